package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the game's score server, kept in the app's memory: it keeps the submitted scores
 * (name, mode, score, day) and answers board pages ranked by score, the daily board holding
 * today's scores and the history board all of them.
 */
public class ScoreServer {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A board page: its scores with their ranks, where it starts, the board's size, the player's best. */
    public static class Page {
        public final List<Score> scores = new ArrayList<Score>();
        public int offset;
        public int total;
        public Score mine;
    }

    private static class Entry {
        final String name;
        final int mode;
        final double score;
        final long day;

        Entry(String name, int mode, double score, long day) {
            this.name = name;
            this.mode = mode;
            this.score = score;
            this.day = day;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    public synchronized void submit(String name, int mode, double score) {
        entries.add(new Entry(name, mode, score, System.currentTimeMillis() / DAY));
    }

    /** With aroundName the page is the one holding that name's best score, when it has one. */
    public synchronized Page getPage(int mode, boolean history, int offset, int count, String name,
            boolean aroundName) {
        long today = System.currentTimeMillis() / DAY;
        List<Entry> board = new ArrayList<Entry>();
        for (Entry e : entries) {
            if (e.mode == mode && (history || e.day == today)) {
                board.add(e);
            }
        }
        Collections.sort(board, new Comparator<Entry>() {
            public int compare(Entry a, Entry b) {
                return Double.compare(b.score, a.score);
            }
        });
        Page page = new Page();
        page.total = board.size();
        for (int i = 0; i < board.size() && page.mine == null; i++) {
            if (board.get(i).name.equals(name)) {
                page.mine = score(board.get(i), i);
            }
        }
        if (aroundName && page.mine != null) {
            offset = (page.mine.getRank() - 1) / count * count;
        }
        page.offset = offset;
        for (int i = offset; i < Math.min(offset + count, board.size()); i++) {
            page.scores.add(score(board.get(i), i));
        }
        return page;
    }

    private static Score score(Entry e, int index) {
        Score s = new Score(e.score, 0, e.name);
        s.setRank(index + 1);
        return s;
    }
}
