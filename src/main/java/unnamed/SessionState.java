package unnamed;

import android.content.Context;

/**
 * The player's session: name, mode and the game's mode names. Storing results comes with the score
 * client.
 */
public class SessionState implements GameEventListener {
    private static SessionState instance;

    private final Context context;
    private String playerName = "me";
    private String[] achievementKeys = new String[0];
    private int mode;

    private SessionState(Context context) {
        this.context = context;
    }

    public static synchronized SessionState init(Context context) {
        if (instance == null) {
            instance = new SessionState(context.getApplicationContext());
        }
        return instance;
    }

    public static SessionState getInstance() {
        return instance;
    }

    public static SessionState current() {
        return instance;
    }

    @Override
    public int computeReward(double score, Integer bonus) {
        return -1;
    }

    @Override
    public int computeRewardWithBonus(double score, Integer bonus, int value) {
        return -1;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public void setAchievementKeys(String[] keys) {
        achievementKeys = keys;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setPlayerName(String name) {
        playerName = name;
    }

    @Override
    public void setTitle(int score, String title) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
