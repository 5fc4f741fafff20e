/*
 * Drives each game mode scene one simulated frame at a time and checks its scoring and the message
 * codes it posts. start mimics the scene switch, and frame repeats the renderer's per-frame call
 * order. slice places still fruits and swipes through them, while runUntilPosted bounds how many
 * frames a scene may take before posting. The posted list keeps the what codes in order, so
 * assertions check both which codes come and how many times.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game modes driven frame by frame the way the game activity drives them. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest extends DrivenWorld {
    /**
     * JUnit builds a fresh instance for each test, so this list starts empty in every test and
     * keeps the order of posting.
     */
    private final List<Integer> posted = new ArrayList<Integer>();

    @Override
    protected void posted(Message msg) {
        posted.add(msg.what);
    }

    /** switchScene: prepare the round, then start it. */
    private void start(BaseScene scene) {
        scene.update();
        scene.pause();
    }

    /** One onDrawFrame of a running scene. */
    private void frame(BaseScene scene) {
        // Clears the recorded GL calls so only the current frame's calls stay in the log.
        gl.calls.clear();
        // Same call order as SceneTest's frame for a running scene: projection, shake, clock,
        // load, render.
        renderer.setProjection(480, 320);
        renderer.shake(world, gl.gl);
        scene.advanceClock(world);
        scene.load(world);
        scene.render(renderer);
    }

    /** Runs frames until the scene posts something, at most max. */
    private void runUntilPosted(BaseScene scene, int max) {
        // The bound is checked before each frame, so at most max frames run; with max 50 the test
        // fails when i reaches 50 without a post.
        for (int i = 0; posted.isEmpty(); i++) {
            assertTrue(i < max);
            frame(scene);
        }
    }

    /** Puts still fruits of the given types at (0, 100), alone on the screen, and swipes through them. */
    private void slice(BaseScene scene, int... types) {
        // Emptying the launcher and spawner first leaves the new fruits as the only targets of the
        // swipe.
        world.launcher.clearActive();
        world.pieceSpawner.clearAll();
        for (int type : types) {
            SpriteObject fruit = world.pieceSpawner.spawnByType(type);
            fruit.launch(0, 0, 0);
            fruit.setPosX(0);
            fruit.setPosY(100);
        }
        world.slicer.clearSlices();
        // As in RenderTest, the blade runs from the touch back along its angle by the length 80,
        // so from (0, 140) it covers y 60..140 at x 0 and crosses the fruits at y 100.
        world.dispatchTouch(0, 140, 80, 0, 80, 0, 0);
        // One frame after the touch lets the scene handle the swipe before slice returns, so
        // callers can check the score right away.
        frame(scene);
    }

    @Test
    public void timeModeEndsWhenItsClockRunsOutAndPostsOnceWithItsScore() {
        CountdownScene zen = new CountdownScene(world);
        start(zen);
        slice(zen, 0);
        assertEquals(1, zen.getScore());
        // Allows up to 2060 frames for the round to post.
        runUntilPosted(zen, 100 * 20 + 60);
        // Sixty more frames after the first post, with the list still exactly [131], show the mode
        // posts only once.
        for (int i = 0; i < 60; i++) {
            frame(zen);
        }
        assertEquals(Arrays.asList(131), posted);
        assertEquals(1, zen.getScore());
    }

    @Test
    public void taskModeConsumesTheRowsFruitsSixFinishedRowsMakeTheNextRoundAndAWavesGaugeFitsItsLevels() {
        FruitGameScene task = new BonusGameScene(world);
        start(task);
        frame(task);
        // getIds is cut to getCount, so only the row's counted entries are sliced.
        int[] row = Arrays.copyOf(task.fruitRow.getIds(), task.fruitRow.getCount());
        slice(task, row[0]);
        // Slicing the first fruit alone leaves the row unfinished; the rest, all at the same spot,
        // go in one swipe.
        assertFalse(task.fruitRow.isComplete());
        slice(task, Arrays.copyOfRange(row, 1, row.length));
        assertTrue(task.fruitRow.isEmpty());
        // Six rounds: wait up to 20 frames for state to leave 0, then up to 200 for it to return;
        // after each of the first five the spawner's step is step + 1 and the next row is sliced
        // whole.
        for (int step = 0; step < 6; step++) {
            for (int i = 0; task.state == 0; i++) {
                assertTrue(i < 20);
                frame(task);
            }
            for (int i = 0; task.state != 0; i++) {
                assertTrue(i < 200);
                frame(task);
            }
            if (step < 5) {
                assertEquals(step + 1, task.spawner.getStep());
                slice(task, Arrays.copyOf(task.fruitRow.getIds(), task.fruitRow.getCount()));
            }
        }
        // After the sixth finished row the wave index is 1 and still nothing has been posted.
        assertEquals(1, task.getWaveIndex());
        assertTrue(posted.isEmpty());

        // A generated wave's gauge: 2000, 1500 or 1000 ms a slot by its level's fruit count (the special
        // slot's level has four), then 7.5 x 4400 ms.
        StageScene.SequenceState wave = task.spawner.new SequenceState();
        // configureWave is run 20 times on the same wave object, each result checked on its own.
        for (int n = 0; n < 20; n++) {
            task.configureWave(wave, 0);
            // Example: cell numbers 5, 3, 1, 2, 4 add 2000 + 1500 + 1000 + 1000 + 1500 = 7000, so
            // timeLimit must be exactly 40000, as the delta is 0.
            float total = 33000;
            for (int i = 0; i < 5; i++) {
                int number = wave.cells[i].number;
                total += number > 4 ? 2000 : number > 2 ? 1500 : 1000;
            }
            assertEquals(total, wave.timeLimit, 0);
        }
    }

    @Test
    public void pipelineModeScoresOnlyTheFrontItemAndEndsWhenTheLanesAreFull() {
        RunnerScene pipeline = new TutorialHints(world);
        start(pipeline);
        frame(pipeline);
        // The front item's slot is the type the next slice must match; slicing the other of types
        // 0 and 1 leaves the score at 0.
        int front = pipeline.activeItems.get(0).slot;
        slice(pipeline, front == 0 ? 1 : 0);
        assertEquals(0, pipeline.getScore());
        slice(pipeline, front);
        assertEquals(1, pipeline.getScore());
        // Up to 2000 frames for the end message 153.
        runUntilPosted(pipeline, 2000);
        assertEquals(Arrays.asList(153), posted);
    }

    @Test
    public void classicModeScoresAFruitAndASlicedBombPostsFortyTwoFortyThenThirtyFive() {
        ClassicScene classic = new ClassicScene(world);
        start(classic);
        slice(classic, 0);
        assertEquals(1, classic.getScore());
        // Type 10 posts 42 within the slice's own frame; up to 100 more frames bring 40 then 35,
        // and the score stays at 1.
        slice(classic, 10);
        assertEquals(Arrays.asList(42), posted);
        for (int i = 0; posted.size() < 3; i++) {
            assertTrue(i < 100);
            frame(classic);
        }
        assertEquals(Arrays.asList(42, 40, 35), posted);
        assertEquals(1, classic.getScore());
    }

    /** Puts a whole fruit just under the screen, falling. */
    private void drop() {
        SpriteObject fruit = world.pieceSpawner.spawnByType(0);
        fruit.launch(0, -30, 0);
        fruit.setPosY(-230);
    }

    @Test
    public void classicModeEndsWithThirtyFiveOnTheThirdMissedFruit() {
        ClassicScene classic = new ClassicScene(world);
        start(classic);
        drop();
        drop();
        // Two drops and five frames leave state at 0, so two misses don't end the round; after the
        // third drop, 35 must come within 50 frames.
        for (int i = 0; i < 5; i++) {
            frame(classic);
        }
        assertEquals(0, classic.state);
        drop();
        runUntilPosted(classic, 50);
        assertEquals(Arrays.asList(35), posted);
    }

    @Test
    public void aTouchOnThePauseButtonPostsEight() {
        RunnerScene pipeline = new RunnerScene(world);
        start(pipeline);
        // A touch with third argument 0 at the centre, then 1 at (-230, -150), posts nothing; 0 at
        // that same point then posts 8 on the next frame.
        pipeline.onTouch(0, 0, 0);
        pipeline.onTouch(-230, -150, 1);
        frame(pipeline);
        assertTrue(posted.isEmpty());
        pipeline.onTouch(-230, -150, 0);
        frame(pipeline);
        assertEquals(Collections.singletonList(8), posted);
    }
}
