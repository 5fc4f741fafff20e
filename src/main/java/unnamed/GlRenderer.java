/*
 * Holds the GL context used for drawing. initGl stores it, optionally behind an error-checking
 * wrapper, and sets fixed state for blended 2D textured drawing. setProjection, loadResources and
 * shake then use activeGl, which stays null until initGl runs. Texture loading and binding are
 * passed to the sprite sheet, and a countdown drives a screen-shake jitter.
 */
package unnamed;

import android.content.res.Resources;

import java.io.IOException;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GlRenderer {
    public static boolean debugMode = false;
    private GL10 gl = null;
    public GL10 activeGl = null;
    private FruitSpriteSheet spriteSheet = null;
    public GlErrorChecker debugWrapper = null;
    private float shakeTime = 0f;
    private Random random = new Random();

    public GlRenderer(FruitSpriteSheet spriteSheet) {
        this.spriteSheet = spriteSheet;
    }
    
    public void setShakeTime(int shakeTime) {
        this.shakeTime = shakeTime;
    }
    
    public boolean loadResources(Resources res) {
        boolean allLoaded = true;
        try {
            // An IOException is printed and not rethrown.
            allLoaded = spriteSheet.loadWithinBudget(res, activeGl);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return allLoaded;
    }
    
    public void initGl(GL10 gl, float width, float height) {
        this.gl = gl;
        // Only initGl chooses between the raw context and the checking wrapper, so debugMode must
        // be set before it runs.
        if (debugMode) {
            debugWrapper = new GlErrorChecker(this.gl);
            activeGl = debugWrapper;
        } else {
            activeGl = this.gl;
        }

        activeGl.glClearDepthf(1f);
        // With depth testing off, draw order alone decides overlap and glDepthFunc has no effect.
        activeGl.glDisable(GL10.GL_DEPTH_TEST);
        activeGl.glEnable(GL10.GL_BLEND);
		activeGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        activeGl.glDepthFunc(GL10.GL_LEQUAL);
        activeGl.glShadeModel(GL10.GL_SMOOTH);
		activeGl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        activeGl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        
        activeGl.glEnable(GL10.GL_POLYGON_SMOOTH_HINT);
        activeGl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        activeGl.glEnable(GL10.GL_TEXTURE_2D);
        
        activeGl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        activeGl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        spriteSheet.reallocateTextures(gl); 
    }
    
    public void setViewport(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }
    
    public void setProjection(float width, float height) {
        float wid2 = width / 2f;
        float hgt2 = height / 2f;
        activeGl.glMatrixMode(GL10.GL_PROJECTION);
        activeGl.glLoadIdentity();
        // Puts the origin at the screen centre, so 800x480 gives x from -400 to 400 and y from
        // -240 to 240.
        activeGl.glOrthof(-wid2, wid2, -hgt2, hgt2, -2000f, 210f);
        activeGl.glMatrixMode(GL10.GL_MODELVIEW);
        activeGl.glLoadIdentity();
    }
    
    public void bindTexture(int regionIndex) {
        // Binding passes the raw context, not activeGl, so the checking wrapper does not see these
        // calls.
        spriteSheet.bindIndex(regionIndex, gl);
    }
    
    public void bindTexture(ImageRegion region) {
        spriteSheet.bindRegion(region, gl);
    }
    
    public void shake(GameController engine, GL10 gl) {
        // shakeTime counts down by the engine's delta each call; the jitter is applied on top of
        // the current modelview matrix.
        if (shakeTime > 0f) {
            activeGl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
            // random jitter of up to 5 units in each direction
            activeGl.glTranslatef(random.nextFloat() * 10f - 5f, random.nextFloat() * 10f - 5f, 0f);
            
            // glTranslatef multiplies into the current modelview, so each call's jitter adds to
            // earlier ones unless the matrix is reset in between. Shaking stops once the countdown
            // reaches zero or below.
            shakeTime -= engine.getSpeed();
        }
    }
}
