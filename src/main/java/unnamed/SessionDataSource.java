package unnamed;

/**
 * Source of the current SessionData snapshot.
 */
public interface SessionDataSource {
    /**
     * Retrieves session data element.
     * @return Returns session data element
     */
    public SessionData getSessionData();
}
