/*
 * Checks the drawing side without a running scene. setUp builds the models, plus the 480x320
 * sprite sheet and a renderer on the recording GL proxy. Each test draws or lays out objects, then
 * counts the GL calls recorded or checks which sheet regions were loaded. The last two tests also
 * build a controller to exercise the launcher's layout, the spawner's trail pool and the slicer's
 * listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sheet, the models, drawing through GlRenderer with the GL10 stand-in, and slicing. */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /**
     * Fresh per test instance, so the call counts below are totals since this test's initGl, not
     * across tests.
     */
    private final RecordingGL10 gl = new RecordingGL10();
    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private FruitSpriteSheet sheet;
    private GlRenderer renderer;

    @Before
    public void setUp() {
        MathPool.init();
        VectorPool.init(40, false);
        GameConstants.screenWidth = 480;
        GameConstants.screenHeight = 320;
        GameConstants.designWidth = 320;
        GameConstants.scaledWidth = 480;
        // The registry object is not kept; the tests reach models through ModelRegistry.current.
        new ModelRegistry().initModels(res);
        // 167 is also the number of regions checked one by one in the first test.
        sheet = new FruitSpriteSheet(res, "imgs_480_320/", 167);
        sheet.loadSprites();
        renderer = new GlRenderer(sheet);
        renderer.initGl(gl.gl, 480, 320);
    }

    @Test
    public void bothSheetsLoadEveryImageFromTheAssets() {
        // FruitSheetLoader goes into the same FruitSpriteSheet array, so both sheets run through
        // one loop with an 800x480 GL setup.
        FruitSheetLoader big = new FruitSheetLoader(res, "imgs_800_480/", 167);
        big.loadSprites();
        for (FruitSpriteSheet s : new FruitSpriteSheet[] { sheet, big }) {
            GlRenderer r = new GlRenderer(s);
            r.initGl(gl.gl, 800, 480);
            // loadResources is called until it returns true, at most 200 times.
            for (int frames = 0; !r.loadResources(res); frames++) {
                assertTrue(frames < 200);
            }
            for (int i = 0; i < 167; i++) {
                // The file name is the assertion message, so a failure names the image that did
                // not load.
                assertTrue(s.getRegion(i).fileName, s.getRegion(i).loaded);
            }
        }
    }

    @Test
    public void aSpriteAndAWholeAndASlicedFruitDraw() {
        renderer.setProjection(480, 320);
        new BufferedSprite(sheet, 131).draw(renderer);
        assertTrue(sheet.getRegion(131).loaded);
        // Counts are cumulative since setUp: the sprite draw is the only glDrawElements so far.
        assertEquals(1, gl.count("glDrawElements"));

        SpriteObject fruit = new SpriteObject();
        fruit.setModel(ModelRegistry.current.getModel(3));
        fruit.draw(renderer, new MatrixStack());
        // The whole fruit adds one glDrawArrays and loads region 98.
        assertEquals(1, gl.count("glDrawArrays"));
        assertTrue(sheet.getRegion(98).loaded);

        fruit.startDying();
        fruit.draw(renderer, new MatrixStack());
        // After startDying the same fruit adds two more glDrawArrays, for 3 in all, and
        // glMultMatrixf totals 2 over both fruit draws.
        assertEquals(3, gl.count("glDrawArrays"));
        assertEquals(2, gl.count("glMultMatrixf"));
    }

    @Test
    public void aQuadTakesItsColourAndAReloadedOrOverlaidStripDraws() {
        // The second constructor argument, 0.5, lands at index 1 of scratchBuffer.
        assertEquals(0.5f, new FadingQuad(1, 0.5f, 0.25f, 1, 10, 10).scratchBuffer.get(1), 0);

        FrameListSprite anim = new FrameListSprite(sheet, new int[] { 98, 99, 100 });
        anim.setFrameIndex(2);
        // The reload shrinks the list to one frame while the index is 2; the draw afterwards must
        // not throw, as nothing else is asserted here.
        anim.reload(sheet, new int[] { 98 });
        anim.draw(renderer);

        // Three digits fill a three-cell strip, leaving no cell for the overlay glyph.
        MaskedStrip strip = new MaskedStrip(sheet.getRegion(156), -2, 3);
        strip.setOverlayValue(10);
        strip.setIndex(123);
        assertEquals(18, strip.drawCount);
    }

    @Test
    public void aTwoStreamLaysOutItsOwnLeadersAndASpawnLeavesTheTrailPool() {
        // A plain main-looper Handler: messages go to the looper instead of being captured as in
        // DrivenWorld.
        GameController world = new GameController(Robolectric.buildActivity(Data_GameActivity.class).get(),
                new Handler(Looper.getMainLooper()), ModelRegistry.current, sheet);
        CacheableQueue<ParticleState> queue = new CacheableQueue<ParticleState>(6);
        for (int i = 0; i < 6; i++) {
            queue.add(new ParticleState());
        }
        // After layout, element 0 has gravity 0 and element 2 has gravity -0.8.
        world.launcher.layoutTwoStream(queue, 2, 4, -240, -160, 480, 320, 9);
        assertEquals(0, queue.get(0).gravity, 0);
        assertEquals(-0.8f, queue.get(2).gravity, 0);

        // One trail is taken and recycled, putting it back in the pool; getting that same object
        // after the spawn shows the spawn did not take it.
        SpinningSprite trail = world.pieceSpawner.trailPool.obtain();
        trail.recycle();
        world.pieceSpawner.spawn(queue.get(2));
        assertTrue(world.pieceSpawner.trailPool.obtain() == trail);
    }

    @Test
    public void aBladeSlicesTheFruitItCrossesAndNotTheOneBesideIt() {
        GameController world = new GameController(Robolectric.buildActivity(Data_GameActivity.class).get(),
                new Handler(Looper.getMainLooper()), ModelRegistry.current, sheet);
        // final so the anonymous listener can add to it.
        final List<SpriteObject> sliced = new ArrayList<SpriteObject>();
        world.slicer.setListener(new TrailRecorder() {
            @Override
            public void onSlice(SpriteObject o, CollisionData d) {
                sliced.add(o);
            }
        });
        SpriteObject round = world.pieceSpawner.spawnByType(0);
        round.setPosX(-100);
        SpriteObject banana = world.pieceSpawner.spawnByType(4);
        banana.setPosX(100);

        // A point's blade runs from it back along its angle by the swipe length: here x=-100, y -40..40.
        world.dispatchTouch(-100, 40, 80, 0, 80, 0, 0);
        // The slicer handles the touch in update, and the listener sees only the fruit at x -100.
        world.slicer.update(world);
        assertEquals(1, sliced.size());
        assertTrue(sliced.get(0) == round && round.dying && !banana.dying);

        // With the blade moved to x 100, only the banana is added, so the round, already dying, is
        // not reported again.
        world.dispatchTouch(100, 40, 80, 0, 80, 0, 0);
        world.slicer.update(world);
        assertEquals(2, sliced.size());
        assertTrue(sliced.get(1) == banana && banana.dying);
    }
}
