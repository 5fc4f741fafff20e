package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The player's session: name, mode and the game's mode names; it stores each result in the score
 * provider and submits scores to the score server.
 */
public class SessionState implements GameEventListener {
    /**
     * null until init runs; getInstance returns null before then.
     */
    private static SessionState instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final ScoreStore scoreStore;
    private final AchievementManager achievementManager;
    /**
     * Empty until set, so getModes returns an empty list before then.
     */
    private String[] achievementKeys = new String[0];
    private int mode;

    private SessionState(Context context) {
        this.context = context;
        // Name and score prefs live in the file "scoreclient".
        prefs = context.getSharedPreferences("scoreclient", Context.MODE_PRIVATE);
        scoreStore = new ScoreStore(this, context);
        achievementManager = new AchievementManager(context);
    }

    /** Runs once per process, from the application's onCreate. */
    public static synchronized SessionState init(Context context) {
        // Keeps the application context, not an activity; a second call would replace the instance
        // and its stores.
        instance = new SessionState(context.getApplicationContext());
        return instance;
    }

    public static SessionState getInstance() {
        return instance;
    }

    /**
     * Stores a finished game's score under its mode index and the current name. Returns the row id,
     * which renameScore takes, or -1 when nothing was stored.
     */
    @Override
    public int storeScore(double score, Integer mode) {
        ContentValues values = new ContentValues();
        values.put("score_value", score);
        values.put("mode_id", mode);
        values.put("user_name", getPlayerName());
        Uri row = context.getContentResolver().insert(ScoreContract.ScoreColumns.CONTENT_URI, values);
        // parseId gives a long, cut to int here. -1 when the provider returns no row uri.
        return row == null ? -1 : (int) ContentUris.parseId(row);
    }

    /**
     * Sends the score under the player's name to the score server, then loads the page of board
     * (0 daily, 1 history) that holds it. Returns the high-score screen's result code.
     */
    @Override
    public int submitScore(double score, Integer mode, int board) {
        scoreStore.submit(getPlayerName(), mode, score);
        // Loads a page of 20 from offset 0 around the player's own best score.
        return scoreStore.loadBoardPage(mode, 0, 20, true, board);
    }

    @Override
    public String getPlayerName() {
        // "me" is the default that shouldAskForName checks; changing one needs changing both.
        return prefs.getString("player_name", "me");
    }

    @Override
    public void setAchievementKeys(String[] keys) {
        achievementKeys = keys;
    }

    String[] getAchievementKeys() {
        return achievementKeys;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setPlayerName(String name) {
        // apply writes in the background, but getPlayerName sees the new name right away.
        prefs.edit().putString("player_name", name).apply();
    }

    /** Renames the stored result with the given row id. */
    @Override
    public void renameScore(int rowId, String name) {
        ContentValues values = new ContentValues();
        values.put("user_name", name);
        context.getContentResolver().update(
                ContentUris.withAppendedId(ScoreContract.ScoreColumns.CONTENT_URI, rowId), values, null, null);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /** The default name "me" was never changed, so a submit asks for one first. */
    public boolean shouldAskForName() {
        return "me".equals(getPlayerName());
    }

    ScoreStore getScoreStore() {
        return scoreStore;
    }

    AchievementManager getAchievementManager() {
        return achievementManager;
    }
}
