/*
 * Checks that the status factory rebuilds a status from a code and its parameters, with the
 * severity registered for that code, the same message text the named constructor builds, and a
 * timestamp only when one is passed.
 */
package eb.tresos.nvm.generated.operationstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import eb.tresos.nvm.generated.operationstatus.NvMGenerationOperationStatus.NvMGenerationOperationStatusFactory;

import java.util.Date;

import org.junit.jupiter.api.Test;

class NvMGenerationOperationStatusTest {

    @Test
    void factoryRebuildsStatusWithRegisteredSeverity() {
        NvMGenerationOperationStatusFactory factory = new NvMGenerationOperationStatusFactory();
        NvMGenerationOperationStatus error = factory.newStatus("NvM_3", new Object[] { "/EcuC/P1" }); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(4, error.getSeverity());
        // The two-argument newStatus leaves the timestamp null, while the three-argument form used
        // for NvM_4 carries the given one through unchanged.
        assertNull(error.getTimestamp());
        assertEquals(NvMGenerationOperationStatus.OS_APPLICATION_TO_PARTITION_MAPPING("/EcuC/P1").getMessage(), error.getMessage()); //$NON-NLS-1$
        Date timestamp = new Date(0);
        NvMGenerationOperationStatus debug = factory.newStatus("NvM_4", new Object[] { "x" }, timestamp); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(2, debug.getSeverity());
        assertEquals(timestamp, debug.getTimestamp());
    }
}
