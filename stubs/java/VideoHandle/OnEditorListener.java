// Stand-in for EpMedia's VideoHandle.OnEditorListener (an FFmpeg build for Android that no registry serves).
package VideoHandle;

/**
 * What an EpEditor job reports. The calls come from the
 * job's worker thread, not the main thread.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** Share of the job done, 0 to 1. */
    void onProgress(float progress);
}
