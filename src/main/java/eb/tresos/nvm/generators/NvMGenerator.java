package eb.tresos.nvm.generators;

import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.GeneratorWriter;
import dreisoft.tresos.generator.api.generator.ICodeGenerator2;
import dreisoft.tresos.generator.api.generator.ParameterSet;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.nvm.dataextract.NvMConfig;
import eb.tresos.nvm.dataextract.NvMPartition;
import eb.tresos.nvm.generated.operationstatus.NvMGenerationOperationStatus;
import eb.tresos.nvm.writer.NvM_Lcfg_c;
import eb.tresos.nvm.writer.NvM_Lcfg_h;

import java.io.IOException;
import java.util.List;

/**
 * The NvM code generator
 *
 */
public class NvMGenerator implements ICodeGenerator2 {

	private NvMGenContext nvmCtxt;

	@SuppressWarnings("unused")
    public void verifySystemModel(CodeGeneratorContext ccgctx, APIOperationStatus messages) {
		// No checks are done in this step.
		return;
	}

	public String getDefaultMode() {
		return "generate"; //$NON-NLS-1$
	}

	public String[] getAvailableModes(ParameterSet configuration) {
		return new String[]{"verify", "generate"}; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void generate(CodeGeneratorContext cgCtx) {
	    // A new context is built on every call. writeFile reads it through the field, so writeFile
	    // may only run after this assignment.
	    nvmCtxt = new NvMGenContext(cgCtx);
	    String fileName = null;
	    String content = null;
	    NvMConfig nvmConfig = nvmCtxt.getNvMConfig();
	    /* Generate files for all the partitions */
	    List<NvMPartition> partitionsGen = nvmConfig.getPartitions();
	    // An empty partition list writes no files at all.
	    if (partitionsGen.size() > 0) {
            String masterPartition = nvmConfig.getMasterEcucPartitionRef();
	        for (NvMPartition partition : partitionsGen) {
	            /* For master partition no file is generated */
	            if (!masterPartition.equals(partition.getPartitionReference())) {
	                String partitionName = partition.getPartitionName();
	                fileName = "src/NvM_" + partitionName + "_Lcfg.c"; //$NON-NLS-1$ //$NON-NLS-2$
	                content = NvM_Lcfg_c.generate(partition, nvmConfig.isAsr32Enabled(), nvmConfig.isAsr40Enabled(), nvmConfig.isAsr42Enabled(), nvmConfig.getDefaultAsrRevision());
	                writeFile(fileName, content);
	                fileName = "include/NvM_" + partitionName + "_Lcfg.h"; //$NON-NLS-1$ //$NON-NLS-2$
	                content = NvM_Lcfg_h.generate(partition);
	                writeFile(fileName, content);
	            }
	        }
	    }
	}

    /**
     * This function is used to create generated file and write it in the specified file location
     *
     * @param fileName
     *            The file name with relative path to desired location
     * @param content
     *            The content of the file
     */
    private void writeFile(String fileName, String content) {
        GeneratorWriter fileWriter;
        try {
            /* Create a new generator file writer, to build the desired file */
            fileWriter = nvmCtxt.getJavaGenContext().gen.getWriter(fileName);

            try {
                /* Write the generated content in specified file name */
                fileWriter.write(content);
            } finally {
                fileWriter.close();
            }

        } catch (IOException e) {
            // A failure to open or write one file is reported as a message with the IOException
            // text, and generation goes on with the next file.
            nvmCtxt.addMessage(NvMGenerationOperationStatus.FAILED_TO_OPEN_OUTFILE_FILE(e.getMessage()));
        }
    }

}
