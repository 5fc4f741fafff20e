package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The high-score screen's data: the mode names, the local board from the score provider, and the
 * last board page loaded from the score server with its offset, total and the player's own score.
 */
public class ScoreStore {
    private final SessionState session;
    private final Context context;
    private final ScoreServer server = new ScoreServer();
    /**
     * Before any board load this is empty, the offset and total are 0 and myScore is null.
     */
    private List<Score> boardScores = new ArrayList<Score>();
    private int pageOffset;
    private int totalCount;
    private Score myScore;

    ScoreStore(SessionState session, Context context) {
        this.session = session;
        this.context = context;
    }

    /** Game scores are whole numbers. */
    public int getScoreDecimals() {
        return 0;
    }

    public List<LabeledCode> getModes() {
        String[] names = session.getAchievementKeys();
        List<LabeledCode> modes = new ArrayList<LabeledCode>();
        // The list index is the mode code, so getScores(i) reads the mode named names[i].
        for (int i = 0; i < names.length; i++) {
            modes.add(new LabeledCode(i, names[i]));
        }
        return modes;
    }

    /** The stored results of a mode, best first, each ranked by its place. */
    public List<Score> getScores(int mode) {
        List<Score> scores = new ArrayList<Score>();
        Cursor c = context.getContentResolver().query(ScoreContract.ScoreColumns.CONTENT_URI,
                new String[] {"score_value", "user_name"}, "mode_id=?",
                new String[] {String.valueOf(mode)}, "score_value DESC");
        // Ranks follow row order, so equal scores still get different ranks.
        while (c.moveToNext()) {
            Score score = new Score(c.getDouble(0), 0, c.getString(1));
            score.setRank(scores.size() + 1);
            scores.add(score);
        }
        // Closed once every row is read; the list holds copies of the values.
        c.close();
        return scores;
    }

    void submit(String name, int mode, double score) {
        server.submit(name, mode, score);
    }

    /**
     * Loads count scores of board 0 (daily) or 1 (history) for the mode from offset, or with
     * aroundMe the page holding the player's best score. Returns the high-score screen's result
     * code: 0, the page is loaded.
     */
    public int loadBoardPage(int mode, int offset, int count, boolean aroundMe, int board) {
        // board 1 asks for the history board; any other value gives the daily one.
        ScoreServer.Page page = server.getPage(mode, board == 1, offset, count,
                session.getPlayerName(), aroundMe);
        // All four fields come from the same page, so the getters stay consistent with each other.
        boardScores = page.scores;
        pageOffset = page.offset;
        totalCount = page.total;
        myScore = page.mine;
        // Always 0 in this code.
        return 0;
    }

    public List<Score> getBoardScores() {
        return boardScores;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** The player's best score on the last board loaded, ranked; null when there is none. */
    public Score getMyScore() {
        return myScore;
    }
}
