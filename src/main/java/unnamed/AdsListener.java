package unnamed;

/**
 * Told when the name dialog closes, so the paused scene can go on.
 */
public interface AdsListener {
    /**
     * Runs from the dialog's dismiss listener, however the dialog was closed.
     */
    void onResumeScene();
}
