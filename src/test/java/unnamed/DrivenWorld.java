/*
 * Builds, before each test, the world that scene tests drive frame by frame. Static pools and
 * screen sizes are set first, then the 480x320 sheet and a renderer on the recording GL proxy.
 * Next comes a Handler that passes each message it is asked to send straight to posted, and last
 * the controller. Subclasses use world, renderer and gl between their own frames.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The controller, sheet, models and renderer on a 480x320 design screen with the GL10 stand-in, as the
 * game activity sets them up; each message a scene posts goes to posted.
 */
abstract class DrivenWorld {
    protected final RecordingGL10 gl = new RecordingGL10();
    protected GlRenderer renderer;
    protected GameController world;

    protected abstract void posted(Message msg);

    @Before
    public void setUp() {
        MathPool.init();
        VectorPool.init(40, false);
        // fixedStep is static and outlives the test, so tearDown sets it back to false.
        GameClock.fixedStep = true;
        GameConstants.screenWidth = 480;
        GameConstants.screenHeight = 320;
        GameConstants.designWidth = 320;
        GameConstants.scaledWidth = 480;
        Resources res = RuntimeEnvironment.getApplication().getResources();
        FruitSpriteSheet sheet = new FruitSpriteSheet(res, "imgs_480_320/", 167);
        sheet.loadSprites();
        renderer = new GlRenderer(sheet);
        renderer.initGl(gl.gl, 480, 320);
        // Overriding sendMessageAtTime without calling super keeps messages off the main looper,
        // so a scene's post reaches posted during the same frame call that made it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted(msg);
                return true;
            }
        };
        ModelRegistry models = new ModelRegistry();
        models.initModels(res);
        world = new GameController(Robolectric.buildActivity(Data_GameActivity.class).get(), handler, models, sheet);
        world.sound = SoundManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        GameClock.fixedStep = false;
    }
}
