/*
 * Defines the status messages of the NvM generator. Loading the class first registers the message
 * resource bundle, then registers four codes with the operation status registry, each with a
 * severity of 4 or 2. Statuses are created either through the nested factory, which looks the
 * severity up in the registry by code, or through the static helper methods, which pass the
 * severity directly.
 */
package eb.tresos.nvm.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

public class NvMGenerationOperationStatus extends APIOperationStatus {

	/**
	 * Prefix of each registered message id; the codes below append _1 to _4, so the first id is
	 * NvM_1.
	 */
	public static final String CODEPREFIX = "NvM"; //$NON-NLS-1$

    /**
     * An operation status factory for NvMGenerationOperationStatus objects.
     */
    public static class NvMGenerationOperationStatusFactory implements IOperationStatusFactory<NvMGenerationOperationStatus> {
        @Override
        public NvMGenerationOperationStatus newStatus(String code, Object[] params) {
            // The severity comes from the registry for the given code, so a status built here
            // carries whatever severity that code was registered with.
            return new NvMGenerationOperationStatus(code, OperationStatusRegistry.getSeverity(NvMGenerationOperationStatus.class, code), params, false);
        }

        @Override
        public NvMGenerationOperationStatus newStatus(String code, Object[] params, Date timestamp) {
            return new NvMGenerationOperationStatus(code, OperationStatusRegistry.getSeverity(NvMGenerationOperationStatus.class, code), params, false, timestamp);
        }

        public Class<NvMGenerationOperationStatus> getOperationStatusClass() {
            return NvMGenerationOperationStatus.class;
        }
    }

    static {
        // Static initializers run in textual order, so the bundle is registered before the codes
        // below; its key must equal the name returned by getResourceBundleName.
        ResourceHandler.registerResourceBundle("NvMGenerationOperationStatus", "eb.tresos.nvm.generated.resources.NvMOperationStatus", NvMGenerationOperationStatus.class.getClassLoader());
    }

	/* Severity 4: error, severity 2: debug information */
	public static final String CODE_CONFIG_DOES_NOT_EXIST = OperationStatusRegistry.register(NvMGenerationOperationStatus.class,"CONFIG_DOES_NOT_EXIST",CODEPREFIX + "_1",4);
	public static final String CODE_FAILED_TO_OPEN_OUTFILE_FILE = OperationStatusRegistry.register(NvMGenerationOperationStatus.class,"FAILED_TO_OPEN_OUTFILE_FILE",CODEPREFIX + "_2",4);
	public static final String CODE_OS_APPLICATION_TO_PARTITION_MAPPING = OperationStatusRegistry.register(NvMGenerationOperationStatus.class,"OS_APPLICATION_TO_PARTITION_MAPPING",CODEPREFIX + "_3",4);
	public static final String CODE_DEBUG_INFO = OperationStatusRegistry.register(NvMGenerationOperationStatus.class,"DEBUG_INFO",CODEPREFIX + "_4",2);

    /**
     * Callers outside this package and its subclasses use the factory, the static helpers or the
     * public constructor below that takes a timestamp.
     */
    protected NvMGenerationOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        super(code, severity, parameters, userStatus);
    }

    public NvMGenerationOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
        super(code, severity, parameters, userStatus, timestamp);
    }

    @Override
    public String getResourceBundleName() {
        return "NvMGenerationOperationStatus";
    }

	/**
	 * The severity literal here and in the helpers below repeats the value given at registration;
	 * changing one without the other makes factory-built and helper-built statuses differ.
	 */
	public static final NvMGenerationOperationStatus CONFIG_DOES_NOT_EXIST(String configuration) {
		return new NvMGenerationOperationStatus(CODE_CONFIG_DOES_NOT_EXIST, 4, new Object[] { configuration }, false);
	}

	public static final NvMGenerationOperationStatus FAILED_TO_OPEN_OUTFILE_FILE(String message) {
		return new NvMGenerationOperationStatus(CODE_FAILED_TO_OPEN_OUTFILE_FILE, 4, new Object[] { message }, false);
	}

	public static final NvMGenerationOperationStatus OS_APPLICATION_TO_PARTITION_MAPPING(String partition) {
		return new NvMGenerationOperationStatus(CODE_OS_APPLICATION_TO_PARTITION_MAPPING, 4, new Object[] { partition }, false);
	}

	public static final NvMGenerationOperationStatus DEBUG_INFO(String param1) {
		return new NvMGenerationOperationStatus(CODE_DEBUG_INFO, 2, new Object[] { param1 }, false);
	}

}
