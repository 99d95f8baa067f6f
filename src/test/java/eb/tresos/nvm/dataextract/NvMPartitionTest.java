package eb.tresos.nvm.dataextract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.nvm.dataextract.NvMPartition.Callback;
import eb.tresos.nvm.dataextract.NvMPartition.CallbackType;
import eb.tresos.nvm.dataextract.NvMPartition.NvMBlockExtract;

import org.junit.jupiter.api.Test;

/**
 * The choice of each block's callbacks.
 */
class NvMPartitionTest {

    /**
     * @param parameters name and value pairs of the block Blk
     * @return the block's extract in partition P1
     */
    private static NvMBlockExtract extract(String... parameters) {
        DCtxt block = new DCtxt("Blk"); //$NON-NLS-1$
        for (int i = 0; i < parameters.length; i += 2) {
            block.create(parameters[i]).setValue(parameters[i + 1]);
        }
        return new NvMPartition("/EcuC/P1", false, false, "OsApp_P1", new DCtxt[] { block }).getPartitionBlocksExtract()[0]; //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static void assertCallback(CallbackType type, String name, Callback callback) {
        assertEquals(type, callback.callbackType);
        assertEquals(name, callback.callbackName);
    }

    @Test
    void rteCallbackNameAndTypeFollowTheRevision() {
        assertCallback(CallbackType.ASR42, "Rte_Call_NvM_P1_PNInitBlock_ASR42_Blk_InitBlock", //$NON-NLS-1$
                extract("NvMProvideRteInitBlockPort", "true", "NvMRPortInterfacesASRVersion", "AUTOSAR_42").getInitBlockCallback()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertCallback(CallbackType.DEFAULT, "Rte_Call_NvM_P1_PNJobFinished_Blk_JobFinished", //$NON-NLS-1$
                extract("NvMProvideRteJobFinishedPort", "true", "NvMRPortInterfacesASRVersion", "DEFAULT").getSingleBlockCallback()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertCallback(CallbackType.NONE, "Rte_Call_NvM_P1_PNInitBlock_Blk_InitBlock", //$NON-NLS-1$
                extract("NvMProvideRteInitBlockPort", "true", "NvMRPortInterfacesASRVersion", "AUTOSAR_99").getInitBlockCallback()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        NvMBlockExtract override = extract("NvMProvideRteInitBlockPort", "true", "NvMProvideRteJobFinishedPort", "true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "NvMRPortInterfacesASRVersion", "AUTOSAR_40", "ASR2011CallbackEnabled", "true"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertCallback(CallbackType.ASR2011, "Rte_Call_NvM_P1_PNInitBlock_ASR2011_Blk_InitBlock", override.getInitBlockCallback()); //$NON-NLS-1$
        assertCallback(CallbackType.ASR2011, "Rte_Call_NvM_P1_PNJobFinished_ASR2011_Blk_JobFinished", override.getSingleBlockCallback()); //$NON-NLS-1$
    }

    @Test
    void bswCallbackOnlyWhenThePortIsOff() {
        assertCallback(CallbackType.BSW, "App_Init", extract("NvMInitBlockCallback", "App_Init").getInitBlockCallback()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertCallback(CallbackType.BSW, "App_Done", extract("NvMSingleBlockCallback", "App_Done").getSingleBlockCallback()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertCallback(CallbackType.NONE, "", extract("NvMInitBlockCallback", "").getInitBlockCallback()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The port is on but names no revision: neither an RTE nor the BSW callback
        assertCallback(CallbackType.NONE, "", //$NON-NLS-1$
                extract("NvMProvideRteInitBlockPort", "true", "NvMInitBlockCallback", "App_Init").getInitBlockCallback()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    @Test
    void mirrorCallbacksOnlyWithSyncMechanism() {
        NvMBlockExtract noSync = extract("NvMReadRamBlockFromNvCallback", "App_Read", "NvMWriteRamBlockToNvCallback", "App_Write"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertCallback(CallbackType.NONE, "", noSync.getReadRamFromNvCallback()); //$NON-NLS-1$
        assertCallback(CallbackType.NONE, "", noSync.getWriteRamToNvCallback()); //$NON-NLS-1$
        NvMBlockExtract bsw = extract("NvMBlockUseSyncMechanism", "true", //$NON-NLS-1$ //$NON-NLS-2$
                "NvMReadRamBlockFromNvCallback", "App_Read", "NvMWriteRamBlockToNvCallback", "App_Write"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertCallback(CallbackType.BSW, "App_Read", bsw.getReadRamFromNvCallback()); //$NON-NLS-1$
        assertCallback(CallbackType.BSW, "App_Write", bsw.getWriteRamToNvCallback()); //$NON-NLS-1$
        // No ASR2011 override for the mirror
        NvMBlockExtract rte = extract("NvMBlockUseSyncMechanism", "true", "NvMProvideRteMirrorPort", "true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "NvMRPortInterfacesASRVersion", "AUTOSAR_40", "ASR2011CallbackEnabled", "true"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertCallback(CallbackType.ASR40, "Rte_Call_NvM_P1_PMirror_ASR40_Blk_ReadRamBlockFromNvm", rte.getReadRamFromNvCallback()); //$NON-NLS-1$
        assertCallback(CallbackType.ASR40, "Rte_Call_NvM_P1_PMirror_ASR40_Blk_WriteRamBlockToNvm", rte.getWriteRamToNvCallback()); //$NON-NLS-1$
    }
}
