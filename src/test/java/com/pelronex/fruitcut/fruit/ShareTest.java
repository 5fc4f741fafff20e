/*
 * Checks the text and attachment the share button sends from the menu, from a time-mode result,
 * and in one-shot mode. Each test turns on the fixed clock step, sets the frame delay to 0, builds
 * a GameDriver and waits up to 100 frames for the scene at layer 80; tearDown turns the flag off
 * again because it lives on the class. share clicks the button and returns the next started
 * intent, and post sends a message to the activity's handler and drains the main looper.
 */
package com.pelronex.fruitcut.fruit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelronex.fruitcut.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameClock;
import unnamed.ScoreTarget;

/** The share button on the menu and on the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareTest {
    private GameDriver driver;
    private Data_GameActivity game;

    @Before
    public void start() {
        GameClock.fixedStep = true;
        driver = new GameDriver();
        game = driver.game;
        game.frameDelay = 0;
        assertTrue(driver.framesUntil(80, 100));
    }

    @After
    public void tearDown() {
        GameClock.fixedStep = false;
    }

    private Intent share() {
        game.findViewById(R.id.share_bt).performClick();
        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** A message as the scenes post it. */
    private void post(int what) {
        game.handler.sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fromTheResultOfATimeModeGameItSendsTheModeTheScoreAndTheShareImage() throws Exception {
        // Swipes at fixed pixels, which fit the 800 by 480 landscape configuration, move the game
        // to layer 85 and then 82, each with up to 200 frames to arrive.
        driver.swipe(400, 330, 400, 420);
        assertTrue(driver.framesUntil(85, 200));
        driver.swipe(429, 335, 429, 425);
        assertTrue(driver.framesUntil(82, 200));
        ScoreTarget mode = (ScoreTarget) game.currentScene;
        // Slices until the score reaches 3 or 500 rounds pass; the score is read afterwards, so
        // the shared text is checked against the real value even if it stayed below 3.
        for (int i = 0; i < 500 && mode.getScore() < 3; i++) {
            driver.sliceAFruit();
            driver.frames(1);
        }
        int score = mode.getScore();
        // Message 131 is posted directly and must leave the result scene at layer 84 current.
        post(131);
        assertEquals(84, game.currentScene.layer);

        Intent send = share();
        assertEquals("I scored " + score + " in Time DataMode of Fruit Cut!", send.getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        InputStream asset = game.getAssets().open("share.png");
        // available() is taken as the whole asset size and one read is expected to fill it; the
        // file behind EXTRA_STREAM must match it byte for byte.
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        asset.close();
        assertArrayEquals(expected, Files.readAllBytes(image.toPath()));
    }

    @Test
    public void fromTheMenuItSendsThePlainInvitation() {
        assertEquals("Come and slice fruit with me in Fruit Cut!", share().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inOneShotModeItCountsTheTasks() {
        post(79);
        post(140);
        // One task gives the singular; after setScore(4) the same button must give the plural with
        // the new count.
        assertEquals("I finished 1 task in One Shot DataMode of Fruit Cut!", share().getStringExtra(Intent.EXTRA_TEXT));
        game.resultScene.setScore(4);
        assertEquals("I finished 4 tasks in One Shot DataMode of Fruit Cut!", share().getStringExtra(Intent.EXTRA_TEXT));
    }
}
