package unnamed;

/**
 * Source of the current SessionData snapshot.
 */
public interface SettingsSource {
    /**
     * Retrieves session data element.
     * @return Returns session data element
     */
    public SessionData getSessionData();
}
