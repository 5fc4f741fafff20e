/*
 * Draws a loading screen with its own textures. The constructor lays out sprites for seven images,
 * loadTextures uploads one GL texture per image and must run before render, and render draws
 * background, logo and an animated row of one image plus one of four frames. Once the activity
 * reports its resources loaded, render calls the listener, which the constructor sets to the
 * activity, with this screen and its child. advanceTime drives the animation from System.nanoTime.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class LoadingScreen extends SceneWrapper {
	/**
	 * Indices matter: 0 to 3 are animation frames, 4 is drawn beside them, 5 is the background and
	 * 6 the logo.
	 */
	private static ImageRegion loadingImages[] = {
			new ImageRegion("loading/loading_0.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new ImageRegion("loading/loading_1.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new ImageRegion("loading/loading_2.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new ImageRegion("loading/loading_3.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new ImageRegion("loading/loading_c.png", 60.666603f, 60.666603f, 85.333244f, 85.333244f)
			, new ImageRegion("imgs_480_320/game_background.jpg", 480f, 320f, 512, 512)
			, new ImageRegion("imgs_480_320/logo.png", 252f, 150f, 256, 256)
	};

	private Bitmap loadBitmap(AssetManager assets, String name) {
		Bitmap bitmap = null;
		try {
			InputStream is = assets.open(name);
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is, 8192));
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private boolean texturesPending;
	private float spinTime = 0f;
	private float frame = 0f;
	private long lastNanos = 0;
	private int[] textureIds;

	private TexturedSprite[] sprites;

	public LoadingScreen(Data_GameActivity activity) {
		super(activity, 78, activity);

		this.activity = activity;

		textureIds = new int[loadingImages.length];
		sprites = new TexturedSprite[loadingImages.length];
		for (int i = 0; i < loadingImages.length; ++i)
			sprites[i] = new TexturedSprite(loadingImages[i]);
		sprites[6].setPosition(0, 40);
		// Scales the background by the ratio of design width to its height, but never
		// narrower than the scaled screen width.
		float bgSize = loadingImages[5].width * (ScreenConfig.designWidth / loadingImages[5].height);
		if(bgSize < ScreenConfig.scaledWidth)
			bgSize = ScreenConfig.scaledWidth;

		sprites[5].setSize(bgSize, sprites[5].getPivotY());
		sprites[5].updateBuffers();
		sprites[5].centerOrigin();
		// The row's width is sprite 4's pivot X plus sprite 0's plus a 5-unit gap; sprite 4's x
		// and the frames' start are both measured from minus half that width.
		float bubbleWidth = sprites[4].getPivotX() + sprites[0].getPivotX() + 5;
		sprites[4].x = -bubbleWidth / 2 + sprites[4].getPivotX() / 2;
		{
			float ofs = -bubbleWidth / 2 + sprites[4].getPivotX() + 5;
			for (int i = 0; i < 4; ++i) {
				sprites[i].setPosition(ofs, 0);
				sprites[i].setOrigin(0, -0.5f);
			}
		}
	}

	public void loadTextures(GL10 gl, Resources res) {
		AssetManager assets = res.getAssets();
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// textureIds shares indices with loadingImages and sprites.
		gl.glGenTextures(loadingImages.length, textureIds, 0);

		for (int i = 0; i < loadingImages.length; ++i) {
			Bitmap bitmap = loadBitmap(assets, loadingImages[i].fileName);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
		// clears any pending GL error
		gl.glGetError();
		frame = 0f;

		// Makes the next advanceTime restart the clock, so upload time is not counted as
		// animation.
		texturesPending = true;
	}

	@Override
	public void render(GlRenderer renderer) {
		advanceTime();

		sprites[5].draw(renderer.activeGl, textureIds[5]);
		sprites[6].draw(renderer.activeGl, textureIds[6]);

		GL10 gl = renderer.activeGl;
		gl.glPushMatrix();
		// The row is drawn 80 units lower inside a pushed matrix, which later draws do not
		// inherit.
		gl.glTranslatef(0, -80, 0);
		sprites[4].draw(renderer.activeGl, textureIds[4]);
		// A frame of 5.6 rounds to 6 and wraps to loading_2.
		int frameIndex = Math.round(frame);
		if (frameIndex < 0) frameIndex = 0;
		frameIndex = frameIndex % 4;
		sprites[frameIndex].draw(renderer.activeGl, textureIds[frameIndex]);
		gl.glPopMatrix();
		if (activity.hasLoadedResources())
			listener.onChanged(this, child);
	}

	public void advanceTime() {
		if (texturesPending) {
			frame = 0;
			spinTime = 0;
			lastNanos = System.nanoTime();
			texturesPending = false;
		} else {
			long currentNanos = System.nanoTime();
			long elapsedNanos = currentNanos - lastNanos;
			// Per 50 ms, frame grows 0.15 and spinTime 15, so frames advance 3 a second and a
			// four-frame cycle takes about 1.33 s.
			frame += elapsedNanos / (50000f * 1000f) * 0.15f;
			spinTime += elapsedNanos / (50000f * 1000f) * 15;
			// Equals currentNanos.
			lastNanos = elapsedNanos + lastNanos;
		}
	}
}
