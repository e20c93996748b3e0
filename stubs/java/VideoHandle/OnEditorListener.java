package VideoHandle;

/**
 * Stands in for EpMedia's OnEditorListener: what an EpEditor job reports. The calls come from the
 * job's worker thread, not the main thread.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** Share of the job done, 0 to 1. */
    void onProgress(float progress);
}
