package eb.tresos.nvm.writer;

import eb.tresos.nvm.dataextract.NvMConstants;
import eb.tresos.nvm.dataextract.NvMDefaultAsrRevisions;
import eb.tresos.nvm.dataextract.NvMPartition;
import eb.tresos.nvm.dataextract.NvMPartition.CallbackType;
import eb.tresos.nvm.dataextract.NvMPartition.NvMBlockExtract;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

/**
 * This class is responsible to generate the Link time configuration c file with the queue and services for the BSW run time component
 *
 */
public final class NvM_Lcfg_c {
    /**
     *  A constant containing the MISRA deviation list and the include section for the NvM_Lcfg.c file
     */
    private static final String FILE_INCLUDES =
            "/*  MISRA-C:2012 Deviation List" + NvMConstants.NL + //$NON-NLS-1$
            " *" + NvMConstants.NL + //$NON-NLS-1$
            " *  MISRAC2012-1) Deviated Rule: 8.3 (required)" + NvMConstants.NL + //$NON-NLS-1$
            " * All declarations of an object or function shall use the same names and type qualifiers." + NvMConstants.NL + //$NON-NLS-1$
            " *" + NvMConstants.NL + //$NON-NLS-1$
            " * Reason: Needed a typedef in SchM generation. In the end it's the same base type." + NvMConstants.NL + //$NON-NLS-1$
            " *" + NvMConstants.NL + //$NON-NLS-1$
            " *  MISRAC2012-2) Deviated Rule 11.1 (required)" + NvMConstants.NL + //$NON-NLS-1$
            " * Conversions shall not be performed between a pointer to a function and any other type." + NvMConstants.NL + //$NON-NLS-1$
            " *" + NvMConstants.NL + //$NON-NLS-1$
            " * Reason: The conversion is done to exactly the configured version of callback." + NvMConstants.NL + //$NON-NLS-1$
            " *" + NvMConstants.NL + //$NON-NLS-1$
            " */" + NvMConstants.NL + //$NON-NLS-1$
            NvMConstants.NL +
            "#include <Std_Types.h>                           /* AUTOSAR standard types */" + NvMConstants.NL + //$NON-NLS-1$
            "#include <TSAutosar.h>                           /* EB specific standard types */" + NvMConstants.NL + //$NON-NLS-1$
            NvMConstants.NL +
            "#if (defined NVM_INTERNAL_USE)" + NvMConstants.NL + //$NON-NLS-1$
            "#error NVM_INTERNAL_USE is already defined" + NvMConstants.NL + //$NON-NLS-1$
            "#endif" + NvMConstants.NL + //$NON-NLS-1$
            "#define NVM_INTERNAL_USE" + NvMConstants.NL + //$NON-NLS-1$
            "#include <NvM_BSW.h>                             /* Declaration of Nvm BSW APIs */" + NvMConstants.NL + //$NON-NLS-1$
            "#if (NVM_INCLUDE_RTE == STD_ON)" + NvMConstants.NL + //$NON-NLS-1$
            "#include <Rte_NvM_<Partition>.h>                 /* Declaration of Nvm APIs visible to RTE  */" + NvMConstants.NL + //$NON-NLS-1$
            "#endif" + NvMConstants.NL + //$NON-NLS-1$
            "#include <SchM_NvM_1_<Partition>.h>" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_UsrHdr.h\"" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_Types.h\"" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_DataIntern.h\"" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_FunctionIntern.h\"" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_<Partition>_Lcfg.h\"" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_Queue.h\"" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM.h\"" + NvMConstants.NL + //$NON-NLS-1$
            NvMConstants.NL;

    /**
     * The start and stop markers must be emitted as a pair around the API section. With "P1" the
     * start marker defines NVM_1_P1_START_SEC_CODE.
     */
    private static final String NVM_START_SEC_CODE =
            "#define NVM_1_<Partition>_START_SEC_CODE" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_1_<Partition>_MemMap.h\"" + NvMConstants.NL + NvMConstants.NL; //$NON-NLS-1$

    private static final String NVM_STOP_SEC_CODE =
            "#define NVM_1_<Partition>_STOP_SEC_CODE" + NvMConstants.NL + //$NON-NLS-1$
            "#include \"NvM_1_<Partition>_MemMap.h\"" + NvMConstants.NL + NvMConstants.NL; //$NON-NLS-1$

    /**
     * Private constructor, this class only has static members
     */
    private NvM_Lcfg_c() {
        /* being private */
    }

    /**
     * This function is responsible to generate the Link time configuration c File with the queue and services for the BSW run time component
     *
     * @param partition
     *            The partition
     * @param asr32Enabled
     *            Generate the ASR 3.2 APIs
     * @param asr40Enabled
     *            Generate the ASR 4.0 APIs
     * @param asr42Enabled
     *            Generate the ASR 4.2 APIs
     * @param nvmDefaultAsrRevisions
     *            Generate wrapper version: NONE, ASR 3.2, ASR 4.0, ASR 4.2
     * @return the generated file content
     */
    public static String generate(NvMPartition partition,  boolean asr32Enabled, boolean asr40Enabled, boolean asr42Enabled, NvMDefaultAsrRevisions nvmDefaultAsrRevisions) {
        /* Header, includes, variables and callbacks section */
        String partitionName = partition.getPartitionName();
        // Sections are appended in a fixed order: header, includes, variables, callback tables,
        // and then the APIs inside the code memory section.
        StringBuilder generatedCode = new StringBuilder();
        generatedCode.append(NvMConstants.EBHEADER);
        // Every "<Partition>" in the include list is replaced. For example,
        // "Rte_NvM_<Partition>.h" becomes "Rte_NvM_P1.h".
        generatedCode.append(NvM_Lcfg_c.FILE_INCLUDES.replace("<Partition>", partitionName)); //$NON-NLS-1$
        String variables = getResourceFileContent("/resources/variables.txt"); //$NON-NLS-1$
        variables = variables.replace("<Partition>", partitionName); //$NON-NLS-1$
        generatedCode.append(variables);
        generatedCode.append(getCallbacksSection(partition));

        /* RTE Service APIs section */
        generatedCode.append(NVM_START_SEC_CODE.replace("<Partition>", partitionName)); //$NON-NLS-1$
        generatedCode.append(getPartitionApis(partition, asr32Enabled, asr40Enabled, asr42Enabled, nvmDefaultAsrRevisions));
        generatedCode.append(NVM_STOP_SEC_CODE.replace("<Partition>", partitionName)); //$NON-NLS-1$
        generatedCode.append(NvMConstants.NL);
        return generatedCode.toString();
    }

    /**
     * This method generates the Callback functions in the Partition
     * @param partition The partition
     * @return the StringBuilder of the callbacks section
     */
    private static StringBuilder getCallbacksSection(NvMPartition partition) {
        // When no block has any callback, this returns an empty builder, and no config section
        // markers are written.
        StringBuilder generatedCode = new StringBuilder();
        String partitionName = partition.getPartitionName();
        NvMBlockExtract[] partitionBlocksExtract = partition.getPartitionBlocksExtract();
        // Each table keeps the block order of getPartitionBlocksExtract and drops blocks whose
        // callbackType is NONE. So a block's position in a table is its rank among the blocks with
        // that callback, not its index in the partition. For blocks A (init), B (none) and C
        // (init), the init table has length 2 and C is at index 1.
        NvMBlockExtract[] initBlockCallbacks =
                Arrays.stream(partitionBlocksExtract).filter(x -> x.getInitBlockCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);
        NvMBlockExtract[] singleBlockCallbacks =
                Arrays.stream(partitionBlocksExtract).filter(x -> x.getSingleBlockCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);
        NvMBlockExtract[] readRamFromNvCallbacks =
                Arrays.stream(partitionBlocksExtract).filter(x -> x.getReadRamFromNvCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);
        NvMBlockExtract[] writeRamToNvCallbacks =
                Arrays.stream(partitionBlocksExtract).filter(x -> x.getWriteRamToNvCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);
        // The config section is opened only if at least one table is non-empty, and each table is
        // written only when it has entries. This avoids zero-length C arrays.
        if (initBlockCallbacks.length > 0 || singleBlockCallbacks.length > 0 || readRamFromNvCallbacks.length > 0 || writeRamToNvCallbacks.length > 0) {
            generatedCode.append(NvMConstants.NVM_START_SEC_CONFIG.replace("<Partition>", partitionName)); //$NON-NLS-1$
            if (initBlockCallbacks.length > 0) {
                generatedCode.append("CONST(NvM_CallbackFctPtr, NVM_CONST) NvM_1_" + partitionName); //$NON-NLS-1$
                // The array size is the filtered count, so it always equals the number of entries
                // appended in the loop below.
                generatedCode.append("_InitBlockCallbacks[" + initBlockCallbacks.length + "]=" + NvMConstants.NL + "{" + NvMConstants.NL + "/* Deviation MISRAC2012-2 */" + NvMConstants.NL); //$NON-NLS-1$ //$NON-NLS-2$
                for (NvMBlockExtract blockExtract : initBlockCallbacks) {
                    // Each entry is cast to the table's pointer type, which the MISRAC2012-2
                    // deviation in the file header covers. The block name follows as a C comment.
                    generatedCode.append("  (NvM_CallbackFctPtr)" + blockExtract.getInitBlockCallback().callbackName + ", /*" + blockExtract.getBlockName() + "*/" + NvMConstants.NL); //$NON-NLS-1$ //$NON-NLS-2$
                }
                generatedCode.append("};" + NvMConstants.NL + NvMConstants.NL); //$NON-NLS-1$
            }
            if (singleBlockCallbacks.length > 0) {
                generatedCode.append("CONST(NvM_CallbackFctPtr,NVM_CONST) NvM_1_" + partitionName); //$NON-NLS-1$
                generatedCode.append("_SingleBlockCallbacks[" + singleBlockCallbacks.length + "]=" + NvMConstants.NL + "{" + NvMConstants.NL + "/* Deviation MISRAC2012-2 */" + NvMConstants.NL); //$NON-NLS-1$ //$NON-NLS-2$
                for (NvMBlockExtract blockExtract : singleBlockCallbacks) {
                    generatedCode.append("  (NvM_CallbackFctPtr)" + blockExtract.getSingleBlockCallback().callbackName + ", /*" + blockExtract.getBlockName() + "*/" + NvMConstants.NL); //$NON-NLS-1$ //$NON-NLS-2$
                }
                generatedCode.append("};" + NvMConstants.NL + NvMConstants.NL); //$NON-NLS-1$
            }
            if (readRamFromNvCallbacks.length > 0) {
                // The read table uses NvM_NvToRamCopyCallbackType and the write table uses
                // NvM_RamToNvCopyCallbackType, unlike the generic pointer type of the first two
                // tables.
                generatedCode.append("CONST(NvM_NvToRamCopyCallbackType, NVM_CONST) NvM_1_" + partitionName); //$NON-NLS-1$
                generatedCode.append("_ReadBlockCallbacks[" + readRamFromNvCallbacks.length + "]=" + NvMConstants.NL + "{" + NvMConstants.NL + "/* Deviation MISRAC2012-2 */" + NvMConstants.NL); //$NON-NLS-1$ //$NON-NLS-2$
                for (NvMBlockExtract blockExtract : readRamFromNvCallbacks) {
                    generatedCode.append("  (NvM_NvToRamCopyCallbackType)" + blockExtract.getReadRamFromNvCallback().callbackName + ", /*" + blockExtract.getBlockName() + "*/" + NvMConstants.NL); //$NON-NLS-1$ //$NON-NLS-2$
                }
                generatedCode.append("};" + NvMConstants.NL + NvMConstants.NL); //$NON-NLS-1$
            }
            if (writeRamToNvCallbacks.length > 0) {
                generatedCode.append("CONST(NvM_RamToNvCopyCallbackType, NVM_CONST) NvM_1_" + partitionName); //$NON-NLS-1$
                generatedCode.append("_WriteBlockCallbacks[" + writeRamToNvCallbacks.length + "]=" + NvMConstants.NL + "{" + NvMConstants.NL+ "/* Deviation MISRAC2012-2 */" +  NvMConstants.NL ); //$NON-NLS-1$ //$NON-NLS-2$
                for (NvMBlockExtract blockExtract : writeRamToNvCallbacks) {
                    generatedCode.append("  (NvM_RamToNvCopyCallbackType)" + blockExtract.getWriteRamToNvCallback().callbackName + ", /*" + blockExtract.getBlockName() + "*/" + NvMConstants.NL); //$NON-NLS-1$ //$NON-NLS-2$
                }
                generatedCode.append("};" + NvMConstants.NL + NvMConstants.NL); //$NON-NLS-1$
            }
            generatedCode.append(NvMConstants.NVM_STOP_SEC_CONFIG.replace("<Partition>", partitionName)); //$NON-NLS-1$
        }
        return generatedCode;
    }

    /**
     * This method generates the partition APIs section
     * @param partition The partition
     * @param asr32Enabled      Generate the ASR 3.2 APIs
     * @param asr40Enabled      Generate the ASR 4.0 APIs
     * @param asr42Enabled      Generate the ASR 4.2 APIs
     * @param nvmDefaultAsrRevisions ASR revision used for the APIs without revision suffix
     *
     * @return the StringBuilder of the partition APIs section
     */
    private static StringBuilder getPartitionApis(NvMPartition partition, boolean asr32Enabled, boolean asr40Enabled, boolean asr42Enabled, NvMDefaultAsrRevisions nvmDefaultAsrRevisions) {
        StringBuilder generatedCode = new StringBuilder();
        String partitionName = partition.getPartitionName();
        String osApplication = partition.getOsApplicationSymbolicName();
        // The multicore template needs both the partition name and the OS application symbolic
        // name.
        String multicoreFunctions = getResourceFileContent("/resources/multicore.txt"); //$NON-NLS-1$
        multicoreFunctions = multicoreFunctions.replace("<Partition>", partitionName); //$NON-NLS-1$
        multicoreFunctions = multicoreFunctions.replace("<OsApplicationSymbolicName>", osApplication); //$NON-NLS-1$
        generatedCode.append(multicoreFunctions);
        generatedCode.append(NvMConstants.NL);

        // All six templates are read on every call, whatever the flags.
        String asr32Admin = getResourceFileContent("/resources/asr32_admin.txt"); //$NON-NLS-1$
        String asr32Service = getResourceFileContent("/resources/asr32_service.txt"); //$NON-NLS-1$
        String asr40Admin = getResourceFileContent("/resources/asr40_admin.txt"); //$NON-NLS-1$
        String asr40Service = getResourceFileContent("/resources/asr40_service.txt"); //$NON-NLS-1$
        String asr42Admin = getResourceFileContent("/resources/asr42_admin.txt"); //$NON-NLS-1$
        String asr42Service = getResourceFileContent("/resources/asr42_service.txt"); //$NON-NLS-1$
        // Admin APIs are written only when the partition needs them. Each enabled revision is
        // appended with its own placeholders.
        if (partition.isRteAdminNeeded()) {
            if (asr32Enabled) {
                generatedCode.append(asr32Admin.replace("<Partition>", partitionName)); //$NON-NLS-1$
            }

            if (asr40Enabled) {
                generatedCode.append(asr40Admin.replace("<Partition>", partitionName)); //$NON-NLS-1$
            }

            if (asr42Enabled) {
                generatedCode.append(asr42Admin.replace("<Partition>", partitionName)); //$NON-NLS-1$
            }

            // The default revision is appended a second time with its suffix dropped. The suffixed
            // placeholder must be replaced first: "<Partition>_ASR32" becomes "P1", not
            // "P1_ASR32".
            switch (nvmDefaultAsrRevisions) {
            case ASR32:
                generatedCode.append(asr32Admin.replace("<Partition>_ASR32", partitionName).replace("<Partition>", partitionName)); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case ASR40:
                generatedCode.append(asr40Admin.replace("<Partition>_ASR40", partitionName).replace("<Partition>", partitionName)); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case ASR42:
                generatedCode.append(asr42Admin.replace("<Partition>_ASR42", partitionName).replace("<Partition>", partitionName)); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            // Any other revision value adds no copy without a suffix.
            default:
                break;

            }
        }

        if (partition.isRteServiceNeeded()) {
            if (asr32Enabled) {
                generatedCode.append(asr32Service.replace("<Partition>", partitionName)); //$NON-NLS-1$
            }

            if (asr40Enabled) {
                generatedCode.append(asr40Service.replace("<Partition>", partitionName)); //$NON-NLS-1$
            }

            if (asr42Enabled) {
                generatedCode.append(asr42Service.replace("<Partition>", partitionName)); //$NON-NLS-1$
            }

            // Service APIs follow the same rules as the admin APIs above, including the order of
            // replacements for the default revision.
            switch (nvmDefaultAsrRevisions) {
            case ASR32:
                generatedCode.append(asr32Service.replace("<Partition>_ASR32", partitionName).replace("<Partition>", partitionName)); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case ASR40:
                generatedCode.append(asr40Service.replace("<Partition>_ASR40", partitionName).replace("<Partition>", partitionName)); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case ASR42:
                generatedCode.append(asr42Service.replace("<Partition>_ASR42", partitionName).replace("<Partition>", partitionName)); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            default:
                break;
            }
        }
        return generatedCode;
    }

    /**
     * This method reads the resources file into a Strings
     *
     * @param resourceFilePath
     *            resource file path
     * @return the Content of the File as String
     */
    private static String getResourceFileContent(String resourceFilePath) {
        String fileContent = null;
        InputStream inputStream = NvM_Lcfg_c.class.getResourceAsStream(resourceFilePath);
        // Closing the Scanner also closes the stream. For an empty resource, next() throws
        // NoSuchElementException, so templates must not be empty.
        try (Scanner scanner = new Scanner(inputStream);) {
            /* The delimiter \A makes the whole resource content one single token */
            fileContent = scanner.useDelimiter("\\A").next(); //$NON-NLS-1$
        }
        return fileContent;
    }
}
