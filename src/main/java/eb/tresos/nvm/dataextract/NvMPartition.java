/*
 * Builds per-partition data for code generation: each NvMPartition keeps the partition reference,
 * its OsApplication name, whether RTE admin and service ports are needed, and one NvMBlockExtract
 * per block. Each NvMBlockExtract resolves four callbacks for its block once, at construction
 * (init, job finished, read RAM from NV, write RAM to NV), into a Callback holding a type and a
 * function name. A name is either built from an RTE call template, using the partition name and a
 * release fragment looked up from the block's configured version, or taken verbatim from the
 * block's configured BSW callback.
 */
package eb.tresos.nvm.dataextract;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Class that holds all the Partition dependent config info
 *
 */
public class NvMPartition {
    /**
     * Callback types
     */
    public static enum CallbackType{
        /**
         * NONE marks that no callback applies, BSW marks a name taken directly from the
         * configuration, and the other values come from the RTE release lookup.
         */
        DEFAULT, ASR2011, ASR32, ASR40, ASR42, BSW, NONE
    }

    /**
     * Callback class containing all the needed information.
     */
    public static class Callback{
        /**
         * Fields are public and mutable; the constructor is package-private, so only code in this
         * package can create one.
         */
        public CallbackType callbackType;
        public String callbackName;
        Callback(final CallbackType callbackType, final String callbackName){
            this.callbackType = callbackType;
            this.callbackName = callbackName;
        }
    }

    /**
     * This blockExtract class is to be used to save all intermediate data for a NvM block that is later on used in the generation
     */
    public static class NvMBlockExtract{

        /**
         * RteCallback class containing the callbackType and the ASRRelease version part of the rte callback function call
         */
        private static class RteCallback{
            private CallbackType callbackType;
            /**
             * Text that replaces '_<ASR>' in a template, including its leading underscore, so an
             * empty fragment removes the separator as well.
             */
            private String asrReleaseCallbackNameFragment;
            RteCallback(final CallbackType callbackType, final String asrVersion){
                this.callbackType = callbackType;
                this.asrReleaseCallbackNameFragment = asrVersion;
            }
        }

        /**
         * Keyed by the configured NvMRPortInterfacesASRVersion value; the AUTOSAR_2011 entry is
         * also used directly when ASR2011CallbackEnabled is set.
         */
        private static final HashMap<String, RteCallback> ASR_RELEASE_RTE_CBK_MAP;
        static {
            ASR_RELEASE_RTE_CBK_MAP = new HashMap<>();
            ASR_RELEASE_RTE_CBK_MAP.put("", new RteCallback(CallbackType.NONE, ""));
            ASR_RELEASE_RTE_CBK_MAP.put("DEFAULT", new RteCallback(CallbackType.DEFAULT, ""));
            ASR_RELEASE_RTE_CBK_MAP.put("AUTOSAR_32", new RteCallback(CallbackType.ASR32, "_ASR32"));
            ASR_RELEASE_RTE_CBK_MAP.put("AUTOSAR_40", new RteCallback(CallbackType.ASR40, "_ASR40"));
            ASR_RELEASE_RTE_CBK_MAP.put("AUTOSAR_42", new RteCallback(CallbackType.ASR42, "_ASR42"));
            ASR_RELEASE_RTE_CBK_MAP.put("AUTOSAR_2011", new RteCallback(CallbackType.ASR2011, "_ASR2011"));
        }
        /**
         * Fallback for versions missing from the map: no type and no fragment.
         */
        private static final RteCallback DEFAULT_RTE_CBK = new RteCallback(CallbackType.NONE,"");

        /**
         * Placeholders are filled in this order: <Partition>, then '_<ASR>', then <BlockName>.
         * With partition P1, block B and version AUTOSAR_40 this gives
         * Rte_Call_NvM_P1_PNInitBlock_ASR40_B_InitBlock; with DEFAULT it gives
         * Rte_Call_NvM_P1_PNInitBlock_B_InitBlock.
         */
        private static final String INIT_BLOCK_RTE_CBK_TEMPLATE      = "Rte_Call_NvM_<Partition>_PNInitBlock_<ASR>_<BlockName>_InitBlock";
        private static final String SINGLE_BLOCK_RTE_CBK_TEMPLATE    = "Rte_Call_NvM_<Partition>_PNJobFinished_<ASR>_<BlockName>_JobFinished";
        private static final String READ_RAM_FROM_NV_RTE_CBK_TEMPLATE = "Rte_Call_NvM_<Partition>_PMirror_<ASR>_<BlockName>_ReadRamBlockFromNvm";
        private static final String WRITE_RAM_TO_NV_RTE_CBK_TEMPLATE   = "Rte_Call_NvM_<Partition>_PMirror_<ASR>_<BlockName>_WriteRamBlockToNvm";

        private final String blockName;
        private final Callback initBlockCallback;
        private final Callback singleBlockCallback;
        private final Callback readRamFromNvCallback;
        private final Callback writeRamToNvCallback;

        /**
         * All four callbacks are resolved here; partitionName is the part of the reference after
         * its last slash, as given by getPartitionName.
         */
        NvMBlockExtract(final DCtxt block, final String partitionName) {
            this.blockName = block.getName();
            this.initBlockCallback = this.getInitCbk(block, partitionName);
            this.singleBlockCallback = this.getSingleBlockCbk(block, partitionName);
            this.readRamFromNvCallback = this.getMirrorFromNvCbk(block, partitionName);
            this.writeRamToNvCallback = this.getMirrorToNvCbk(block, partitionName);
        }

        public String getBlockName(){
            return this.blockName;
        }
        public Callback getInitBlockCallback() {
            return this.initBlockCallback;
        }

        public Callback getSingleBlockCallback() {
            return this.singleBlockCallback;
        }

        public Callback getReadRamFromNvCallback() {
            return this.readRamFromNvCallback;
        }

        public Callback getWriteRamToNvCallback() {
            return this.writeRamToNvCallback;
        }

        private Callback getInitCbk(final DCtxt block, final String partitionName) {
            CallbackType callbackType = CallbackType.NONE;
            String callbackName = "";
            // The RTE port setting takes precedence: when it is true the configured BSW callback
            // is never read, even if no name can be built.
            if(block.var.getBool("NvMProvideRteInitBlockPort")){
                RteCallback rteVersionCallback = null;
                // Without NvMRPortInterfacesASRVersion the result stays NONE with an empty name.
                if(block.isExisting("NvMRPortInterfacesASRVersion")) {
                    // ASR2011CallbackEnabled overrides whatever release
                    // NvMRPortInterfacesASRVersion names.
                    if(block.var.getBool("ASR2011CallbackEnabled")) {
                        //Hardcoded to ASR2011
                        rteVersionCallback = ASR_RELEASE_RTE_CBK_MAP.get("AUTOSAR_2011");
                    } else {
                        rteVersionCallback = ASR_RELEASE_RTE_CBK_MAP.getOrDefault(block.var.getValue("NvMRPortInterfacesASRVersion"), DEFAULT_RTE_CBK);
                    }
                    callbackType = rteVersionCallback.callbackType;
                    callbackName =  INIT_BLOCK_RTE_CBK_TEMPLATE
                            .replace("<Partition>", partitionName)
                            .replace("_<ASR>", rteVersionCallback.asrReleaseCallbackNameFragment)
                            .replace("<BlockName>", block.getName());
                }
            } else if (block.isExisting("NvMInitBlockCallback") && !block.var.getValue("NvMInitBlockCallback").isEmpty()) {
                    callbackName = block.var.getValue("NvMInitBlockCallback");
                    callbackType = CallbackType.BSW;
            }
            return new Callback(callbackType, callbackName);
        }

        private Callback getSingleBlockCbk(final DCtxt block, final String partitionName) {
            CallbackType callbackType = CallbackType.NONE;
            String callbackName = "";
            // Same precedence as getInitCbk, applied to the job-finished port and
            // NvMSingleBlockCallback; here too ASR2011CallbackEnabled overrides the configured
            // release.
            if(block.var.getBool("NvMProvideRteJobFinishedPort")){
                if(block.isExisting("NvMRPortInterfacesASRVersion")) {
                    RteCallback rteVersionCallback = null;
                    if(block.var.getBool("ASR2011CallbackEnabled")) {
                        rteVersionCallback = ASR_RELEASE_RTE_CBK_MAP.get("AUTOSAR_2011");
                    } else {
                        rteVersionCallback = ASR_RELEASE_RTE_CBK_MAP.getOrDefault(block.var.getValue("NvMRPortInterfacesASRVersion"), DEFAULT_RTE_CBK);
                    }
                    callbackName =  SINGLE_BLOCK_RTE_CBK_TEMPLATE
                            .replace("<Partition>", partitionName)
                            .replace("_<ASR>", rteVersionCallback.asrReleaseCallbackNameFragment)
                            .replace("<BlockName>", block.getName());
                    callbackType = rteVersionCallback.callbackType;
                }
            } else if (block.isExisting("NvMSingleBlockCallback") && !block.var.getValue("NvMSingleBlockCallback").isEmpty()) {
                callbackName = block.var.getValue("NvMSingleBlockCallback");
                callbackType = CallbackType.BSW;
            }
            return new Callback(callbackType, callbackName);
        }

        private Callback getMirrorFromNvCbk(final DCtxt block, final String partitionName) {
            CallbackType callbackType = CallbackType.NONE;
            String callbackName = "";
            // Mirror callbacks exist only for blocks using the sync mechanism; otherwise the
            // result is NONE with an empty name. Unlike the init and job-finished callbacks,
            // ASR2011CallbackEnabled is not consulted, so the release comes only from
            // NvMRPortInterfacesASRVersion.
            if(block.var.getBool("NvMBlockUseSyncMechanism")) {
                // The existence check makes a missing NvMProvideRteMirrorPort fall through to the
                // BSW callback.
                if(block.isExisting("NvMProvideRteMirrorPort") && block.var.getBool("NvMProvideRteMirrorPort")){
                    RteCallback rteVersionCallback = null;
                    if(block.isExisting("NvMRPortInterfacesASRVersion")) {
                        rteVersionCallback = ASR_RELEASE_RTE_CBK_MAP.getOrDefault(block.var.getValue("NvMRPortInterfacesASRVersion"), DEFAULT_RTE_CBK);
                        callbackName =  READ_RAM_FROM_NV_RTE_CBK_TEMPLATE
                                .replace("<Partition>", partitionName)
                                .replace("_<ASR>", rteVersionCallback.asrReleaseCallbackNameFragment)
                                .replace("<BlockName>", block.getName());
                        callbackType = rteVersionCallback.callbackType;
                    }
                } else if(block.isExisting("NvMReadRamBlockFromNvCallback") && !block.var.getValue("NvMReadRamBlockFromNvCallback").isEmpty()) {
                    callbackName = block.var.getValue("NvMReadRamBlockFromNvCallback");
                    callbackType = CallbackType.BSW;
                }
            }
            return new Callback(callbackType, callbackName);
        }
        /**
         * Same selection as getMirrorFromNvCbk, using the write template and
         * NvMWriteRamBlockToNvCallback.
         */
        private Callback getMirrorToNvCbk(final DCtxt block, final String partitionName) {
            CallbackType callbackType = CallbackType.NONE;
            String callbackName = "";
            if(block.var.getBool("NvMBlockUseSyncMechanism")) {
                 if(block.var.getBool("NvMProvideRteMirrorPort")){
                    // As on the read side, a provided mirror port without
                    // NvMRPortInterfacesASRVersion leaves NONE and an empty name, and the BSW
                    // callback is not used.
                    if(block.isExisting("NvMRPortInterfacesASRVersion")) {
                        RteCallback rteVersionCallback = ASR_RELEASE_RTE_CBK_MAP.getOrDefault(block.var.getValue("NvMRPortInterfacesASRVersion"), DEFAULT_RTE_CBK);
                        callbackName =  WRITE_RAM_TO_NV_RTE_CBK_TEMPLATE
                                .replace("<Partition>", partitionName)
                                .replace("_<ASR>", rteVersionCallback.asrReleaseCallbackNameFragment)
                                .replace("<BlockName>", block.getName());
                        callbackType = rteVersionCallback.callbackType;
                    }
                } else if(block.isExisting("NvMWriteRamBlockToNvCallback") && !block.var.getValue("NvMWriteRamBlockToNvCallback").isEmpty()) {
                     callbackName = block.var.getValue("NvMWriteRamBlockToNvCallback");
                     callbackType = CallbackType.BSW;
                }
            }
            return new Callback(callbackType, callbackName);
        }
    }


    /**
     * Blocks in the order of the array passed in, which NvMConfig supplies sorted by block
     * identifier.
     */
    private final NvMBlockExtract[] partitionBlocksExtract;
    private final String partitionRef;
    /**
     * True when at least one block of this partition has NvMProvideRteAdminPort set, as computed
     * by NvMConfig.
     */
    private final boolean rteAdminNeeded;
    private final boolean rteServiceNeeded;
    private final String osApplicationSymbolicName;

    public NvMPartition(final String partitionRef, final boolean rteAdmin, final boolean rteService, final String osApplicationSymbolicName, final DCtxt[] partitionBlocks) {
        final ArrayList<NvMBlockExtract> partitionBlocksExtract = new ArrayList<>();
        this.partitionRef = partitionRef;
        this.rteAdminNeeded = rteAdmin;
        this.rteServiceNeeded = rteService;
        this.osApplicationSymbolicName = osApplicationSymbolicName;
        for (DCtxt block : partitionBlocks) {
            // getPartitionName can be called here because partitionRef is assigned above, before
            // the loop.
            final NvMBlockExtract blockExtract = new NvMBlockExtract(block, this.getPartitionName());
            partitionBlocksExtract.add(blockExtract);
        }
        this.partitionBlocksExtract = partitionBlocksExtract.toArray(new NvMBlockExtract[0]);
    }

    public final String getPartitionName() {
        // Returns the text after the last '/': '/A/B/P1' gives 'P1'. A reference with no slash is
        // returned whole, since lastIndexOf gives -1 and the substring starts at 0.
        return this.partitionRef.substring(this.partitionRef.lastIndexOf("/") + 1);
    }

    public NvMBlockExtract[] getPartitionBlocksExtract() {
        // Returns a fresh array on each call, so callers can reorder or replace entries without
        // affecting the partition; the NvMBlockExtract objects themselves are shared.
        return Arrays.stream(this.partitionBlocksExtract).toArray(NvMBlockExtract[]::new);
    }
    public String getPartitionReference() {
        return this.partitionRef;
    }

    public boolean isRteAdminNeeded() {
        return this.rteAdminNeeded;
    }

    public boolean isRteServiceNeeded() {
        return this.rteServiceNeeded;
    }

    public String getOsApplicationSymbolicName() {
        return this.osApplicationSymbolicName;
    }

}
