/*
 * Shared text constants for generated C sources: the platform line separator, a file header, and
 * section start and stop blocks that each define a macro and include a header named with a
 * <Partition> placeholder.
 */
package eb.tresos.nvm.dataextract;

/**
 * Common NvM constants holder
 */
public final class NvMConstants {

    /**
     * Taken from the JVM's line.separator property, so generated files use the host's line
     * endings.
     */
    public static final String NL = System.getProperties().getProperty("line.separator");

    //Constants for template handler
    public static final String EBHEADER = "/*--------{ EB Automotive C Source File }-------- */" + NvMConstants.NL + NvMConstants.NL;
    public static final String NVM_START_SEC_CONFIG =
            "#define  NVM_1_<Partition>_START_SEC_CONFIG_DATA_UNSPECIFIED" + NvMConstants.NL +
            "#include \"NvM_1_<Partition>_MemMap.h\"" + NvMConstants.NL + NvMConstants.NL;

    public static final String NVM_STOP_SEC_CONFIG =
            NvMConstants.NL + "#define  NVM_1_<Partition>_STOP_SEC_CONFIG_DATA_UNSPECIFIED" + NvMConstants.NL +
            "#include \"NvM_1_<Partition>_MemMap.h\"" + NvMConstants.NL + NvMConstants.NL;

    private NvMConstants() {
        // not to be instantiated
    }

}
