package unnamed;

/**
 * Callbacks for reward calculation and player and mode state.
 */
public interface GameEventListener {
    int storeScore(double score, Integer bonus);

    int submitScore(double score, Integer bonus, int value);

    String getPlayerName();

    void setAchievementKeys(String[] keys);

    void setMode(int mode);

    void setPlayerName(String name);

    void renameScore(int score, String title);

    boolean isEnabled();

}
