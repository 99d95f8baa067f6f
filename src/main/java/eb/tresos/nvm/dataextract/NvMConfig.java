/*
 * Reads the NvM configuration once, in the constructor, and keeps the results for the generators:
 * the enabled service-API revisions, the default revision, the master partition reference and one
 * NvMPartition per configured partition. The constructor finds the NvM and Os configurations
 * through getModuleConfigCtxt and sorts the block descriptors by identifier. It then matches each
 * partition reference to an OsApplication and collects that partition's blocks and RTE port needs.
 * Problems are reported as messages on the generation context, not thrown.
 */
package eb.tresos.nvm.dataextract;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;

import eb.tresos.nvm.generated.operationstatus.NvMGenerationOperationStatus;
import eb.tresos.nvm.generators.NvMGenContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Class to hold all the NvM relevant config data that is being used during
 * Code generation.
 *
 */
public class NvMConfig {
    private NvMGenContext nvmGenContext;
    /**
     * Block descriptors sorted by ascending NvMNvramBlockIdentifier; stays null when NvM is
     * missing or has no partition references.
     */
    private DCtxt[] nvmBlocksDCtxt;
    /**
     * Filled only by the constructor, in the order of the configured partition references;
     * partitions without a matching OsApplication are left out.
     */
    private ArrayList<NvMPartition> partitionsCodeGenInfo = new ArrayList<>();
    private final String masterEcucPartitionRef;
    private final boolean asr32Enabled;
    private final boolean asr40Enabled;
    private final boolean asr42Enabled;
    private final NvMDefaultAsrRevisions defaultAsrRevision;
    /**
     * Lookup for NvMDefaultASRServiceAPI values, read only by the constructor, where any value not
     * listed gives NONE.
     */
    private static final HashMap<String, NvMDefaultAsrRevisions> DEFAULT_ASR_MAP;
    static {
        DEFAULT_ASR_MAP = new HashMap<>();
        DEFAULT_ASR_MAP.put("AUTOSAR_32", NvMDefaultAsrRevisions.ASR32);
        DEFAULT_ASR_MAP.put("AUTOSAR_40", NvMDefaultAsrRevisions.ASR40);
        DEFAULT_ASR_MAP.put("AUTOSAR_42", NvMDefaultAsrRevisions.ASR42);
    }

    public NvMConfig(final NvMGenContext nvmGenContext) {
        this.nvmGenContext = nvmGenContext;
        boolean asr32Enabled = false;
        boolean asr40Enabled = false;
        boolean asr42Enabled = false;
        NvMDefaultAsrRevisions defaultAsrRevision = NvMDefaultAsrRevisions.NONE;
        String masterEcucPartitionRef = null;
        String[] partitionsCfg = null;
        final DCtxt nvmDCtxt = this.getModuleConfigCtxt("NvM");
        if (null != nvmDCtxt) {
            partitionsCfg = nvmDCtxt.get("NvMCommon/NvMEcucPartitionRef").ref.getValues();
            // With no partition references none of the remaining settings are read, so the flags
            // stay false, the default revision stays NONE, the master reference stays null and no
            // partitions are built.
            if (partitionsCfg.length > 0) {
                masterEcucPartitionRef = nvmDCtxt.get("NvMCommon/NvMMasterEcucPartitionRef").ref.getValue();
                asr32Enabled = nvmDCtxt.get("NvMCommon/NvMServiceAPI/NvMEnableASR32ServiceAPI").var.getBool();
                asr40Enabled = nvmDCtxt.get("NvMCommon/NvMServiceAPI/NvMEnableASR40ServiceAPI").var.getBool();
                asr42Enabled = nvmDCtxt.get("NvMCommon/NvMServiceAPI/NvMEnableASR42ServiceAPI").var.getBool();
                final String defaultASR = nvmDCtxt.get("NvMCommon/NvMServiceAPI/NvMDefaultASRServiceAPI").var.getValue();
                defaultAsrRevision = DEFAULT_ASR_MAP.getOrDefault(defaultASR, NvMDefaultAsrRevisions.NONE);
                nvmBlocksDCtxt = nvmDCtxt.getChildren("NvMBlockDescriptor").toArray(new DCtxt[0]);
                // Sorting here fixes the block order for every partition, because the filter
                // further down keeps encounter order; identifiers 7, 2, 5 come out as 2, 5, 7.
                Arrays.sort(nvmBlocksDCtxt,
                        (a,b)-> Long.compare(a.var.getInt("NvMNvramBlockIdentifier"),
                                             b.var.getInt("NvMNvramBlockIdentifier")));
                DCtxt osDCtxt = this.getModuleConfigCtxt("Os");
                for(String partitionRef : partitionsCfg) {
                    boolean rteAdmin = false;
                    boolean rteService = false;
                    String osApplicationName = null;
                    List<DCtxt> osApplications = osDCtxt.get("OsApplication").getChildren();
                    // The first OsApplication whose OsAppEcucPartitionRef equals this partition
                    // reference supplies the name; later matches are ignored.
                    for (DCtxt osApplication : osApplications) {
                        if (partitionRef.equals(osApplication.get("OsAppEcucPartitionRef").ref.getValue())) {
                            osApplicationName = osApplication.getName();
                            break;
                        }
                    }
                    if (osApplicationName != null) {
                        // The scan only records whether any block of this partition provides a
                        // service or an admin port, so it stops as soon as both have been seen.
                        for (DCtxt blockDCtxt : nvmBlocksDCtxt) {
                            if (partitionRef.equals(blockDCtxt.get("NvMBlockEcucPartitionRef").ref.getValue())) {
                                if (blockDCtxt.var.getBool("NvMProvideRteServicePort")) {
                                    rteService = true;
                                }
                                if (blockDCtxt.var.getBool("NvMProvideRteAdminPort")) {
                                    rteAdmin = true;
                                }
                                if (rteService && rteAdmin) {
                                    break;
                                }
                            }
                        }
                        // Same partition test as above, run over the whole sorted array so the
                        // partition receives its blocks in identifier order.
                        DCtxt[] partitionBlocks = Arrays.stream(nvmBlocksDCtxt).filter(x -> partitionRef.equals(x.get("NvMBlockEcucPartitionRef").ref.getValue())).toArray(DCtxt[]::new);
                        partitionsCodeGenInfo.add(new NvMPartition(partitionRef, rteAdmin, rteService, osApplicationName, partitionBlocks));
                    } else {
                        // A partition with no OsApplication is reported and skipped rather than
                        // failing construction.
                        nvmGenContext.addMessage(NvMGenerationOperationStatus.OS_APPLICATION_TO_PARTITION_MAPPING(partitionRef));
                    }
                }
            }
        } else {
            nvmGenContext.addMessage(NvMGenerationOperationStatus.CONFIG_DOES_NOT_EXIST("NvM"));
        }
        // Assigning from locals at the end keeps every field final while the branches above may
        // leave them at their defaults.
        this.asr32Enabled = asr32Enabled;
        this.asr40Enabled = asr40Enabled;
        this.asr42Enabled = asr42Enabled;
        this.defaultAsrRevision = defaultAsrRevision;
        this.masterEcucPartitionRef = masterEcucPartitionRef;
    }

    /**
     * Getter for the NvM partitions used in the ECU
     */
    public ArrayList<NvMPartition> getPartitions() {
        // Returns the internal list itself, so changes made by a caller are seen by every later
        // caller.
        return this.partitionsCodeGenInfo;
    }

    /**
     * Takes the first id reported for the short name and the first configuration of that id, and
     * returns null when either set is null or empty; which element comes first depends on the set
     * the context returns.
     */
    private DCtxt getModuleConfigCtxt(final String moduleShortName) {

        DCtxt moduleConfigCtxt = null;
        CodeGeneratorContext context = this.nvmGenContext.getCodeGeneratorContext();
        final Set<String> moduleIds = context.getModuleIds(moduleShortName);
        if((null != moduleIds) && (!moduleIds.isEmpty())) {
            final String moduleId = moduleIds.iterator().next();
            final Set<String> moduleConfigs = context.getModuleConfigurations(moduleId);
            if((null != moduleConfigs) && (!moduleConfigs.isEmpty())) {
                final String moduleConfigName = moduleConfigs.iterator().next();
                moduleConfigCtxt = context.getModuleConfigurationDCtxtVariable(moduleConfigName);
            }
        }
        return moduleConfigCtxt;
    }
    public boolean isAsr32Enabled() {
        return this.asr32Enabled;
    }

    public boolean isAsr40Enabled() {
        return this.asr40Enabled;
    }

    public boolean isAsr42Enabled() {
        return this.asr42Enabled;
    }

    public NvMDefaultAsrRevisions getDefaultAsrRevision() {
        return this.defaultAsrRevision;
    }

    public String getMasterEcucPartitionRef() {
        return this.masterEcucPartitionRef;
    }


}
