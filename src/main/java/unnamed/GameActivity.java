/*
 * Sets up the shared activity state: the screen is kept on, volume keys go to the music stream,
 * and messages posted through postMessage reach the abstract onMessage through an ActivityHandler.
 * updateScreenMetrics fills ScreenConfig with a design space 320 units tall, scaled to the device.
 * throttleFrame paces a loop to about one frame per frameDelay milliseconds.
 */
package unnamed;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity of the game: screen metrics, frame throttling and message
 * handling.
 */
public abstract class GameActivity extends Activity {
	public long elapsed = 0;
	public Handler handler = null;

	public long lastFrameStamp = 0;
	public long frameDelay = 25;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();

		win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.handler = new ActivityHandler(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void updateScreenMetrics() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);

		// The sides are ordered so the values are landscape whatever the current orientation. For
		// example, 1080x1920 becomes 1920 wide and 1080 high.
		int longSide = Math.max(display.widthPixels, display.heightPixels);
		int shortSide = Math.min(display.widthPixels, display.heightPixels);
		display.widthPixels = longSide;
		display.heightPixels = shortSide;

		// Example: a short side of 1080 gives scale 3.375 and scaledWidth (int)(1920/3.375) = 568,
		// so screenScale is 568/320 = 1.775.
		ScreenConfig.scale = ((float) display.heightPixels) / 320;
		ScreenConfig.designWidth = 320;
		ScreenConfig.scaledWidth = (int) (display.widthPixels / ScreenConfig.scale);

		ScreenConfig.screenScale = ((float) ScreenConfig.scaledWidth)
				/ ((float) ScreenConfig.designWidth);
		// The offsets are set equal to screenHeight and screenWidth, which are the values
		// ScreenConfig.setOffset treats as not dirty.
		ScreenConfig.offsetX = ScreenConfig.designWidth;
		ScreenConfig.offsetY = ScreenConfig.scaledWidth;

		// The screen in design units, as the projection, the touch mapping and the scenes use it
		ScreenConfig.screenHeight = ScreenConfig.designWidth;
		ScreenConfig.screenWidth = ScreenConfig.scaledWidth;
		GameConstants.screenShortSide = display.heightPixels;
	}

	public void postMessage(int tag) {
		// Needs the handler created in onCreate. The message is delivered later on the thread
		// whose looper the handler was bound to when it was built.
		this.handler.sendMessage(this.handler.obtainMessage(tag, 0, 0));
	}

	public void throttleFrame() {
		// Sleeps for whatever is left of frameDelay since the last stamp, never less than 2 ms.
		// For example, 10 ms of work sleeps 15 ms, while 40 ms of work still sleeps 2. The stamp
		// is taken after the sleep.
		elapsed = System.currentTimeMillis() - lastFrameStamp;
		try {
			Thread.sleep(Math.max(2, frameDelay - elapsed));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		lastFrameStamp = System.currentTimeMillis();
	}

	public abstract boolean onMessage(Message message);
}
