/*
 * Builds the C header text that declares the exported configuration symbols for one NvM partition.
 * generate() appends fixed text blocks in order, substituting the partition name into each
 * "<Partition>" placeholder: the header, the include guard, the includes, the memory-mapped
 * scheduler job-call declaration, then optional callback array declarations, and finally the
 * closing guard. The callback arrays are sized by counting the partition's blocks whose callback
 * of each kind is not NONE. The class holds no state and cannot be instantiated.
 */
package eb.tresos.nvm.writer;

import eb.tresos.nvm.dataextract.NvMConstants;
import eb.tresos.nvm.dataextract.NvMPartition;
import eb.tresos.nvm.dataextract.NvMPartition.CallbackType;
import eb.tresos.nvm.dataextract.NvMPartition.NvMBlockExtract;

import java.util.Arrays;

/**
 * Provides the content generation of the NvM_Lcfg.h file
 *
 */
public class NvM_Lcfg_h {

    /**
     * Opens the include guard that EOF closes, so the two must be appended as a pair around all
     * other content.
     */
    private static final String INCLUDE_GUARD = "" +
            "#ifndef  NVM_<Partition>_LCFG_H" +  NvMConstants.NL +
                    "#define  NVM_<Partition>_LCFG_H" + NvMConstants.NL;

    private static final String FILE_INCLUDES = "" +
            "#include <Std_Types.h>     /* AUTOSAR standard types */" + NvMConstants.NL +
            "#include <TSAutosar.h>     /* EB specific standard types */" + NvMConstants.NL +
            "#include \"NvM_Types.h\"" + NvMConstants.NL + NvMConstants.NL;


    /**
     * Starts the unspecified config-data memory section; the extern job-call declaration is
     * emitted inside it, and EXPORTED_CALLBACK_TABLE_END closes it.
     */
    private static final String EXPORTED_SYMBOLS = "" +

    "#define  NVM_1_<Partition>_START_SEC_CONFIG_DATA_UNSPECIFIED" + NvMConstants.NL +
            "#include \"NvM_1_<Partition>_MemMap.h\"" + NvMConstants.NL + NvMConstants.NL;

    //General Callbacks
    private static final String EXPORTED_GENERAL_CALLBACKS = "" +
            "extern CONST( NvM_SchMJobCallsType, NVM_CONST ) NvM_1_<Partition>_SchMJobCalls;" +
            NvMConstants.NL + NvMConstants.NL;


    private static final String EXPORTED_CALLBACK_TABLE_END =
            "#define  NVM_1_<Partition>_STOP_SEC_CONFIG_DATA_UNSPECIFIED" + NvMConstants.NL +
                    "#include \"NvM_1_<Partition>_MemMap.h\"" + NvMConstants.NL + NvMConstants.NL;


    private static final String EOF = NvMConstants.NL + NvMConstants.NL + "#endif  /* End of generated file */" + NvMConstants.NL;

    /**
     * Generate the content of 'NvM_Lcfg.h' in this order: Include guard Includes Exported symbols End of file
     *
     * @param partition
     *            the partition to generate the header for
     * @return the generated file content
     */
    public static String generate(NvMPartition partition) {

        // The partition name fills every "<Partition>" placeholder; FILE_INCLUDES has none, so it
        // is appended unchanged.
        String partitionName = partition.getPartitionName();
        final StringBuilder generatedCode = new StringBuilder();
        generatedCode.append(NvMConstants.EBHEADER);
        generatedCode.append(INCLUDE_GUARD.replace("<Partition>", partitionName));
        generatedCode.append(FILE_INCLUDES);
        generatedCode.append(EXPORTED_SYMBOLS.replace("<Partition>", partitionName));
        generatedCode.append(EXPORTED_GENERAL_CALLBACKS.replace("<Partition>", partitionName));
        generatedCode.append(EXPORTED_CALLBACK_TABLE_END.replace("<Partition>", partitionName));

        // Each of the four filters below keeps blocks whose callback of one kind is not NONE, so
        // one block can be counted in several arrays.
        NvMBlockExtract[] blocksExtracts = partition.getPartitionBlocksExtract();

        //Filter block with custom Init callback
        final NvMBlockExtract[] initBlockCallbacks = Arrays.stream(blocksExtracts).filter(x -> x.getInitBlockCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);

        //Filter block with custom Single block  callback
        final NvMBlockExtract[] singleBlockCallbacks = Arrays.stream(blocksExtracts).filter(x -> x.getSingleBlockCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);

        //Filter block with custom read callback
        final NvMBlockExtract[] readRamFromNvCallbacks = Arrays.stream(blocksExtracts).filter(x -> x.getReadRamFromNvCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);


        //Filter block with custom write callback
        final NvMBlockExtract[] writeRamToNvCallbacks = Arrays.stream(blocksExtracts).filter(x -> x.getWriteRamToNvCallback().callbackType != CallbackType.NONE).toArray(NvMBlockExtract[]::new);

        // The callback memory section is emitted only when at least one array is non-empty, so an
        // empty section pair is never written. For example, three blocks with only two read
        // callbacks yield just the ReadBlockCallbacks declaration.
        if (initBlockCallbacks.length > 0 || singleBlockCallbacks.length > 0 || readRamFromNvCallbacks.length > 0 || writeRamToNvCallbacks.length > 0) {
            generatedCode.append(NvMConstants.NVM_START_SEC_CONFIG.replace("<Partition>", partitionName));

            //Init Block Callbacks declaration
            if (initBlockCallbacks.length > 0) {
                // The declared array length equals the number of filtered blocks; two blocks with
                // init callbacks produce "_InitBlockCallbacks[2];".
                generatedCode.append("extern CONST(NvM_CallbackFctPtr, NVM_CONST) NvM_1_" + partitionName);
                generatedCode.append("_InitBlockCallbacks[" + initBlockCallbacks.length + "];" + NvMConstants.NL);
            }

            //Single Block Callbacks declaration
            if (singleBlockCallbacks.length > 0) {
                generatedCode.append("extern CONST(NvM_CallbackFctPtr,NVM_CONST) NvM_1_" + partitionName);
                generatedCode.append("_SingleBlockCallbacks[" + singleBlockCallbacks.length + "];" + NvMConstants.NL);
            }

            //Read Ram From Nv Callbacks declaration
            if (readRamFromNvCallbacks.length > 0) {
                generatedCode.append("extern CONST(NvM_NvToRamCopyCallbackType, NVM_CONST) NvM_1_" + partitionName);
                generatedCode.append("_ReadBlockCallbacks[" + readRamFromNvCallbacks.length + "];" + NvMConstants.NL);
            }

            //Write Ram To Nv Callbacks declaration
            if (writeRamToNvCallbacks.length > 0) {
                generatedCode.append("extern CONST(NvM_RamToNvCopyCallbackType, NVM_CONST) NvM_1_" + partitionName);
                generatedCode.append("_WriteBlockCallbacks[" + writeRamToNvCallbacks.length + "];" + NvMConstants.NL);
            }

            // Closes the section opened above, keeping the start and stop macros balanced.
            generatedCode.append(NvMConstants.NVM_STOP_SEC_CONFIG.replace("<Partition>", partitionName));
        }


        // Appended last so the #endif closes the guard opened by INCLUDE_GUARD after all
        // declarations.
        generatedCode.append(EOF);
        return generatedCode.toString();

    }

    /**
     * Private so the class is used only through the static generate method.
     */
    private NvM_Lcfg_h(){
    }
}
