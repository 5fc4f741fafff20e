package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Bridges Android's message loop with the activity's message callbacks.
 */
public class ActivityHandler extends Handler {
	protected GameActivity activity = null;

	public ActivityHandler(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every message on this handler's thread goes to the activity; its boolean result is ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		this.activity.onMessage(msg);
	}
}
