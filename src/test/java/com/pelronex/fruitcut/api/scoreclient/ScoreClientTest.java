/*
 * Tests the score client under Robolectric. It covers UsernameEdit storing a finished game and
 * renaming it, the rows this leaves in the score provider, the high-score screen's local board,
 * its daily board and paging, and the achievement screen's header. SessionState.getInstance is
 * used without any call to init, so the tests rely on the application having set the session up at
 * start.
 */
package com.pelronex.fruitcut.api.scoreclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronex.fruitcut.R;
import com.pelronex.fruitcut.api.scoreclient.ui.AchievementListActivity;
import com.pelronex.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.pelronex.fruitcut.api.scoreclient.widget.UsernameEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import unnamed.Score;
import unnamed.ScoreContract;
import unnamed.SessionState;

/** The score client as the result screen's name field, the submit path and the high-score screen use it. */
@RunWith(RobolectricTestRunner.class)
public class ScoreClientTest {
    /**
     * Builds and starts the screen with the intent's extras, then waits until its board has
     * loaded.
     */
    private static HighScoresActivity open(Intent intent) throws InterruptedException {
        HighScoresActivity screen = Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();
        awaitBoard(screen);
        return screen;
    }

    /** The boards load on worker threads; their result arrives on the main looper. */
    private static void awaitBoard(Activity screen) throws InterruptedException {
        // network_progress turning GONE marks the load as finished; up to 500 tries of 10 ms each.
        View progress = screen.findViewById(R.id.network_progress);
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListAdapter board(Activity screen) {
        return ((ListView) screen.findViewById(R.id.highscores_list)).getAdapter();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedGameIsStoredUnderItsModeAndTheNameTypedRenamesIt() {
        UsernameEdit edit = new UsernameEdit(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // After setScore, the click and the typed text leave exactly one row with score 1234, mode
        // 2 and name "Ann", and the session's player name is also "Ann".
        edit.setScore(1234, 2);
        edit.performClick();
        edit.setText("Ann");

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ScoreContract.ScoreColumns.CONTENT_URI, new String[] {"score_value", "mode_id", "user_name"},
                null, null, null);
        // A single row shows that renaming updated the stored row and added none.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(1234.0, c.getDouble(0), 0);
        assertEquals(2, c.getInt(1));
        assertEquals("Ann", c.getString(2));
        c.close();
        assertEquals("Ann", SessionState.getInstance().getPlayerName());
        // A name made only of spaces is refused.
        assertFalse(edit.submitName("  "));
    }

    @Test
    public void nameSubmittedBeforeAnyScoreRenamesNoStoredScore() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Row id 0 is inserted beforehand, so if the edit, holding no stored score, renamed row 0,
        // the check below would catch it.
        ContentValues row = new ContentValues();
        row.put("_id", 0);
        row.put("user_name", "Bo");
        resolver.insert(ScoreContract.ScoreColumns.CONTENT_URI, row);

        UsernameEdit edit = new UsernameEdit(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // The name itself is accepted even though no score was stored.
        assertTrue(edit.submitName("Ann"));
        Cursor c = resolver.query(ScoreContract.ScoreColumns.CONTENT_URI, new String[] {"user_name"},
                null, null, null);
        c.moveToFirst();
        assertEquals("Bo", c.getString(0));
        c.close();
    }

    @Test
    public void localBoardShowsTheChosenModesScoresBestFirst() throws InterruptedException {
        SessionState session = SessionState.getInstance();
        // Two mode-1 scores stored out of order and one mode-0 score; ScoreStore.getScores sorts
        // by score_value descending, so mode 1 lists 900 then 300.
        session.storeScore(300, 1);
        session.storeScore(900, 1);
        session.storeScore(500, 0);

        HighScoresActivity screen = open(new Intent().putExtra("mode", 1));
        // mode_B_btn is the button for mode index 1.
        assertEquals("Time", text(screen, R.id.mode_B_btn));
        assertEquals(2, board(screen).getCount());
        assertEquals(900.0, ((Score) board(screen).getItem(0)).getScore(), 0);
        assertEquals(300.0, ((Score) board(screen).getItem(1)).getScore(), 0);

        // Switching to mode A reloads the local board with only the mode-0 score.
        screen.findViewById(R.id.mode_A_btn).performClick();
        assertEquals(1, board(screen).getCount());
        assertEquals(500.0, ((Score) board(screen).getItem(0)).getScore(), 0);
    }

    @Test
    public void submittedScoreIsOnTheDailyBoardWithItsRankAndPagesMoveBy20() throws InterruptedException {
        SessionState session = SessionState.getInstance();
        // 25 players submit 10, 20 and so on up to 250 to board 0, the daily board, of mode 0;
        // each score goes under the player name set just before it.
        for (int i = 1; i <= 25; i++) {
            session.setPlayerName("p" + i);
            session.submitScore(i * 10, 0, 0);
        }
        session.setPlayerName("Ann");

        // With submit set, the screen submits 245 as Ann, which falls between 250 and 240, so Ann
        // ranks 2 of 26.
        HighScoresActivity screen = open(new Intent().putExtra("mode", 0).putExtra("submit", true)
                .putExtra("score", 245.0));
        assertEquals("2", text(screen, R.id.my_score_rank));
        assertEquals("Ann", text(screen, R.id.my_name));
        assertEquals("245", text(screen, R.id.my_score));
        // The page around Ann holds ranks 1 to 20, the count submitScore asks for, and row 20 is
        // the one holding the page tip.
        assertEquals(21, board(screen).getCount());
        assertEquals("Ann", ((Score) board(screen).getItem(1)).getPlayerName());

        ListView list = screen.findViewById(R.id.highscores_list);
        // The tip loads the page that starts at offset 20, which holds the remaining 6 of the 26
        // scores, ranks 21 to 26, plus one more row.
        board(screen).getView(20, null, list).findViewById(R.id.page_tip).performClick();
        awaitBoard(screen);
        assertEquals(1 + 6, board(screen).getCount());
        assertEquals(21, ((Score) board(screen).getItem(0)).getRank());
    }

    @Test
    public void achievementsScreenShowsItsHeaderAndCount() {
        // "Fruit Cut" is the application's label, shown because ScoreClient gives no title.
        Activity screen = Robolectric.buildActivity(AchievementListActivity.class).setup().get();
        assertEquals("Fruit Cut", text(screen, R.id.game_title));
        assertEquals("0/0", text(screen, R.id.achievement_count));
    }
}
