package com.pelronex.fruitcut.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;

import com.pelronex.fruitcut.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BaseScene;
import unnamed.GameClock;
import unnamed.NameInputDialog;
import unnamed.PrefsHelper;
import unnamed.ScoreTarget;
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
        driver.swipe(x, y - 45, x, y + 45);
    }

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
        slice(400, 375);
        assertTrue(driver.framesUntil(85, 200));
        slice(281, 240);
        assertTrue(driver.framesUntil(81, 200));
        ScoreTarget mode = (ScoreTarget) game.currentScene;
        for (int i = 0; i < 2000 && game.currentScene == mode; i++) {
            if (mode.getScore() < 3) {
                driver.sliceAFruit();
            }
            driver.frames(1);
        }
        assertEquals(84, game.currentScene.layer);
        int score = game.resultScene.getScore();
        assertTrue(score > 0);
        assertEquals(score, PrefsHelper.getInt2(game, "class_highscore", 0));
        assertEquals(View.VISIBLE, shown(R.id.gameoverview));

        // The high-score fruit submits the result: the name is asked first.
        slice(190, 345);
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            driver.frames(1);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof NameInputDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backInAModeShowsThePauseViewWhoseButtonsResumeRetryAndReturnToTheMenu() {
        slice(400, 375);
        assertTrue(driver.framesUntil(85, 200));
        slice(281, 240);
        assertTrue(driver.framesUntil(81, 200));
        BaseScene mode = game.currentScene;
        driver.frames(5);

        back();
        assertEquals(77, game.currentScene.layer);
        assertEquals(View.VISIBLE, shown(R.id.pauseview));
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, game.glView.getRenderMode());
        game.findViewById(R.id.pauseview_resume).performClick();
        driver.frames(1);
        assertSame(mode, game.currentScene);
        assertEquals(View.GONE, shown(R.id.pauseview));

        back();
        game.findViewById(R.id.pauseview_retry).performClick();
        driver.frames(1);
        assertSame(mode, game.currentScene);
        assertEquals(View.GONE, shown(R.id.option_view));

        back();
        game.findViewById(R.id.pauseview_menu).performClick();
        driver.frames(1);
        assertEquals(80, game.currentScene.layer);
        assertEquals(View.VISIBLE, shown(R.id.option_view));
    }

    @Test
    public void theMusicToggleIsKeptAfterARestart() {
        assertTrue(game.world.hud instanceof SoundEffects);
        game.findViewById(R.id.music_bt).performClick();
        Data_GameActivity again = new GameDriver().game;
        assertEquals(SoundManager.class, again.world.hud.getClass());
        assertEquals(R.drawable.music_close,
                shadowOf(again.findViewById(R.id.music_bt).getBackground()).getCreatedFromResId());
    }
}
