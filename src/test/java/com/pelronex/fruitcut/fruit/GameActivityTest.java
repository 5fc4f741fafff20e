/*
 * Drives the real game activity through GameDriver on an 800x480 landscape screen. GameClock steps
 * in fixed frames and there is no frame delay, so each driver frame advances the game by exactly
 * one step. Scenes are told apart by their layer number: 78 at start, 80 for the menu, 81 in a
 * mode, 84 for the result and 77 when paused. Slices at screen coordinates pick menu items, play a
 * mode to its result, submit the score through the name dialog, drive the pause view and the exit
 * page, and toggle the music. GameClock.fixedStep is static, so it is switched off after each
 * test.
 */
package com.pelronex.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.support.exitpage.ExitActivity;
import com.pelronex.fruitcut.R;
import com.pelronex.fruitcut.api.scoreclient.ui.HighScoresActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BaseScene;
import unnamed.GameClock;
import unnamed.NameInputDialog;
import unnamed.PrefsHelper;
import unnamed.ScoreTarget;
import unnamed.SessionState;
import unnamed.SoundEffects;
import unnamed.SoundManager;

/** The game activity from its start, driven frame by frame on an 800x480 screen as a device runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {
    private GameDriver driver;
    private Data_GameActivity game;

    @Before
    public void start() {
        // Fixed steps and a zero frame delay make frame counts repeatable; each test begins only
        // after layer 78 has become the menu, layer 80, within 100 frames.
        GameClock.fixedStep = true;
        driver = new GameDriver();
        game = driver.game;
        game.frameDelay = 0;
        assertEquals(78, game.currentScene.layer);
        assertTrue(driver.framesUntil(80, 100));
    }

    @After
    public void tearDown() {
        GameClock.fixedStep = false;
    }

    private int shown(int id) {
        return game.findViewById(id).getVisibility();
    }

    /** Slices the object at (x, y) in screen pixels with a stroke from above to below it. */
    private void slice(float x, float y) {
        // A vertical 90-pixel stroke, from 45 above the point to 45 below it.
        driver.swipe(x, y - 45, x, y + 45);
    }

    /**
     * A full press, down then up, followed by one frame so the game acts on it.
     */
    private void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.frames(1);
    }

    @Test
    public void theLoadingScreenHandsOverToTheMenuWithItsOptions() {
        assertEquals(View.VISIBLE, shown(R.id.option_view));
        assertEquals(View.INVISIBLE, shown(R.id.gameoverview));
        assertEquals(View.GONE, shown(R.id.pauseview));
    }

    @Test
    public void aModeChosenFromTheMenuEndsOnTheResultScreenWithItsScoreStoredAsTheBest() {
        // The first slice leads to layer 85, and the second, at (281, 240), starts the mode at
        // layer 81.
        slice(400, 375);
        assertTrue(driver.framesUntil(85, 200));
        slice(281, 240);
        assertTrue(driver.framesUntil(81, 200));
        ScoreTarget mode = (ScoreTarget) game.currentScene;
        // Runs up to 2000 frames until the scene changes, slicing fruit only while the score is
        // below 3, so the result has a small positive score.
        for (int i = 0; i < 2000 && game.currentScene == mode; i++) {
            if (mode.getScore() < 3) {
                driver.sliceAFruit();
            }
            driver.frames(1);
        }
        // The result score is stored under "class_highscore" as the best, since no earlier best
        // exists.
        assertEquals(84, game.currentScene.layer);
        int score = game.resultScene.getScore();
        assertTrue(score > 0);
        assertEquals(score, PrefsHelper.getInt(game, "class_highscore", 0));
        assertEquals(View.VISIBLE, shown(R.id.gameoverview));

        // The high-score fruit submits the result: the name is asked first, and an empty one is refused.
        slice(190, 345);
        // The dialog appears through the frame loop, so frames run until Robolectric records a
        // dialog, up to 300.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            driver.frames(1);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NameInputDialog);
        assertTrue(dialog.isShowing());
        EditText name = dialog.findViewById(R.id.username_edit);
        // A blank name leaves the dialog open.
        name.setText("  ");
        dialog.findViewById(R.id.name_submit).performClick();
        assertTrue(dialog.isShowing());

        // "Ann" closes the dialog and becomes the player name, and the high-score screen is
        // started with mode 0 and the result's score.
        name.setText("Ann");
        dialog.findViewById(R.id.name_submit).performClick();
        driver.frames(1);
        assertFalse(dialog.isShowing());
        assertEquals("Ann", SessionState.getInstance().getPlayerName());
        Intent board = shadowOf(game).getNextStartedActivity();
        assertEquals(HighScoresActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(0, board.getIntExtra("mode", -1));
        assertEquals(score, board.getDoubleExtra("score", 0), 0);

        // Once named, the fruit opens the board at once.
        driver.frames(100);
        // Once the name is no longer the default, the same slice opens the board at once and no
        // new dialog is created.
        slice(190, 345);
        for (int i = 0; i < 300 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            driver.frames(1);
        }
        assertEquals(score, shadowOf(game).getNextStartedActivity().getDoubleExtra("score", 0), 0);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backInAModeShowsThePauseViewWhoseButtonsResumeRetryAndReturnToTheMenu() {
        slice(400, 375);
        assertTrue(driver.framesUntil(85, 200));
        slice(281, 240);
        assertTrue(driver.framesUntil(81, 200));
        // The running scene is kept so the test can check that resume and retry return to that
        // same object.
        BaseScene mode = game.currentScene;
        driver.frames(5);

        back();
        // The pause scene is layer 77, and while paused the GL view draws only when it is dirty.
        assertEquals(77, game.currentScene.layer);
        assertEquals(View.VISIBLE, shown(R.id.pauseview));
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, game.glView.getRenderMode());
        game.findViewById(R.id.pauseview_resume).performClick();
        driver.frames(1);
        assertSame(mode, game.currentScene);
        assertEquals(View.GONE, shown(R.id.pauseview));

        // Retry keeps the same scene object and leaves the menu options hidden.
        back();
        game.findViewById(R.id.pauseview_retry).performClick();
        driver.frames(1);
        assertSame(mode, game.currentScene);
        assertEquals(View.GONE, shown(R.id.option_view));

        back();
        // Menu goes back to layer 80 and shows the options again.
        game.findViewById(R.id.pauseview_menu).performClick();
        driver.frames(1);
        assertEquals(80, game.currentScene.layer);
        assertEquals(View.VISIBLE, shown(R.id.option_view));
    }

    @Test
    public void backOnTheMenuOpensTheExitPageWhoseAnswersRateTheGameOrFinishIt() {
        // Back on the menu starts the exit page and waits for its result.
        back();
        ShadowActivity.IntentForResult exit = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());

        // Result code 39999 opens the game's store page and keeps the activity running; 29999
        // finishes it.
        shadowOf(game).receiveResult(exit.intent, 39999, null);
        assertEquals("market://details?id=com.pelronex.fruitcut", shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(game.isFinishing());
        shadowOf(game).receiveResult(exit.intent, 29999, null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theMusicToggleIsKeptAfterARestart() {
        // The toggle moves sound from SoundEffects to SoundManager, and a second activity starts
        // with SoundManager and the music_close background, so the setting was kept.
        assertTrue(game.world.sound instanceof SoundEffects);
        game.findViewById(R.id.music_bt).performClick();
        Data_GameActivity again = new GameDriver().game;
        assertEquals(SoundManager.class, again.world.sound.getClass());
        assertEquals(R.drawable.music_close,
                shadowOf(again.findViewById(R.id.music_bt).getBackground()).getCreatedFromResId());
    }
}
