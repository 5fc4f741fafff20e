package unnamed;

/**
 * Told when a score submission is done: null if the score was submitted, otherwise the name given.
 */
public interface SceneRefreshListener {
    /**
     * null means the score went in; a non-null name is the one that was given.
     */
    void onSubmit(String name);
}
