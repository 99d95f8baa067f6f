package eb.tresos.nvm.dataextract;

/**
 * NvM default AUTOSAR revision enum class
 */
public enum NvMDefaultAsrRevisions {
    ASR32,
    ASR40,
    ASR42,
    /**
     * Used when there is no NvM configuration, no partition refs, or an unrecognised default ASR
     * value.
     */
    NONE;
}
