package com.pelronex.fruitcut.fruit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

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
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.GameClock;

/** The share button on the menu and on the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareTest {
    private GameDriver driver;
    private Data_GameActivity game;

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    @Test
    public void fromTheMenuTheTextIsThePlainInvitationWithTheShareImage() throws Exception {
        Intent send = share();
        assertEquals("Come and slice fruit with me in Fruit Cut!", send.getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        InputStream asset = game.getAssets().open("share.png");
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        assertArrayEquals(expected, Files.readAllBytes(image.toPath()));
    }
}
