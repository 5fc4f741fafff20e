/*
 * Drives the menu, mode-select and result screens through the shared world and checks what a slice
 * makes them post. Each message is recorded as its what code, followed by arg1 and arg2 when
 * either is nonzero. slice starts a screen, waits until the slicer is no longer stopped, and
 * swipes at a point. It then runs frames until the last message is something other than 10.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The controller and screens driven frame by frame the way the game activity drives them. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest extends DrivenWorld {
    private final List<String> posted = new ArrayList<String>();

    @Override
    protected void posted(Message msg) {
        // Example: what 65 with args 123 and 81 becomes "65,123,81"; what 18 with both args 0
        // becomes "18".
        posted.add(msg.what + (msg.arg1 != 0 || msg.arg2 != 0 ? "," + msg.arg1 + "," + msg.arg2 : ""));
    }

    /** One onDrawFrame. */
    private void frame(BaseScene scene) {
        renderer.setProjection(480, 320);
        // A paused scene only renders, with no shake, clock or load.
        if (scene.isPaused()) {
            scene.render(renderer);
        } else {
            renderer.shake(world, gl.gl);
            scene.advanceClock(world);
            scene.load(world);
            scene.render(renderer);
        }
    }

    /** Starts the screen, waits until its fruits are ready, slices the one at (x, y), runs until something is posted. */
    private List<String> slice(BasePlayScene scene, float x, float y) {
        // Cleared per call so the returned copy holds only this slice's posts.
        posted.clear();
        scene.update();
        scene.pause();
        // Frames run while the slicer reports stopped, up to 100, so the touch goes in only once
        // stopped is false.
        for (int i = 0; world.slicer.stopped; i++) {
            assertTrue(i < 100);
            frame(scene);
        }
        world.slicer.clearSlices();
        // Offsetting y by 40 with length 80 makes the blade span y - 40 to y + 40 at x, centred on
        // the target point.
        world.dispatchTouch(x, y + 40, 80, 0, 80, 0, 0);
        // A trailing "10" keeps frames running, so ["10"] continues and ["10", "66"] stops; the
        // bound is 300 frames.
        for (int i = 0; posted.isEmpty() || posted.get(posted.size() - 1).equals("10"); i++) {
            assertTrue(i < 300);
            frame(scene);
        }
        return new ArrayList<String>(posted);
    }

    @Test
    public void slicingAMenuOrModeFruitPostsItsItemOnceItsEffectsAreGone() {
        IntroScene menu = new IntroScene(world, Robolectric.buildActivity(Data_GameActivity.class).get(), 80);
        assertEquals(Arrays.asList("18"), slice(menu, 0, -90));

        ChallengeScene modes = new ChallengeScene(world, 85);
        assertEquals(Arrays.asList("81"), slice(modes, -79, 0));
    }

    @Test
    public void theResultScreenPostsTenOnASliceThenItsItem() {
        BonusScene result = new BonusScene(world, 84);
        // Score 123 and stage 81 come back as arg1 and arg2 of message 65.
        result.setScore(123);
        result.setStage(81);
        assertEquals(Arrays.asList("10", "65,123,81"), slice(result, -140, -70));
        // The same result screen is reused, since slice starts it again with update and pause.
        assertEquals(Arrays.asList("10", "66"), slice(result, 0, -100));
        assertEquals(Arrays.asList("10", "67"), slice(result, 150, -70));
    }
}
