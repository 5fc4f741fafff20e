package unnamed;

/**
 * Stores, renames and submits scores, and keeps the player's name and mode.
 */
public interface GameEventListener {
    int storeScore(double score, Integer mode);

    int submitScore(double score, Integer mode, int board);

    String getPlayerName();

    void setAchievementKeys(String[] keys);

    void setMode(int mode);

    void setPlayerName(String name);

    void renameScore(int rowId, String name);

    boolean isEnabled();

}
