package unnamed;

/**
 * What the score screens take from a session: its score store and achievements, and the title and
 * theme they show.
 */
public class ScoreClient {
    private final SessionState session;

    /**
     * Private, so create is the only way to get one.
     */
    private ScoreClient(SessionState session) {
        this.session = session;
    }

    public static ScoreClient create(SessionState session) {
        return new ScoreClient(session);
    }

    public ScoreStore getScoreStore() {
        // The store is created once with the session, so each call returns that same instance.
        return session.getScoreStore();
    }

    public AchievementManager getAchievementManager() {
        return session.getAchievementManager();
    }

    /** No title asset is set, so the screens show the application's label and icon. */
    public GameTitle getTitle() {
        return null;
    }

    /** No theme is set, so the screens keep their layouts' colours. */
    public HeaderStyle getTheme() {
        return null;
    }
}
