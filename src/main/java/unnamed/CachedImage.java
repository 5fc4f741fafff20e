package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import java.io.InputStream;
import java.net.URL;

/**
 * An icon fetched once from its address on a worker thread (http(s) from the network, other schemes
 * through the content resolver). The handler then gets message 4097, also when the fetch failed
 * and getBitmap stays null.
 */
public class CachedImage {
	public static final int LOADED = 4097;

	private final String url;
	private volatile Bitmap bitmap;
	/**
	 * Not volatile: started is set and read only on the thread that calls needsLoading and load.
	 */
	private boolean started;

	public CachedImage(String url) {
		this.url = url;
	}

	public static void recycle(CachedImage image) {
		// After this, getBitmap returns null, and rows draw no icon unless load runs again.
		if (image != null && image.bitmap != null) {
			image.bitmap.recycle();
			image.bitmap = null;
		}
	}

	/** True while the icon has not been asked for yet. */
	public boolean needsLoading() {
		return !started;
	}

	public void load(final Handler handler) {
		// This is set before the thread starts, so a row drawn again meanwhile does not start a
		// second fetch.
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				try {
					in = url.startsWith("http") ? new URL(url).openStream()
							: AppInitializer.getContext().getContentResolver().openInputStream(Uri.parse(url));
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					PromptImageCache.closeQuietly(in);
				}
				handler.sendEmptyMessage(LOADED);
			}
		}).start();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
