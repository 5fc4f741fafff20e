package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics kit: init starts nothing (no analytics service is reached), and its
 * logger writes to the Android log.
 */
public class AdsInitializer {
    private static final Logger LOGGER = new Logger();

    public static void init(Activity activity, ConsentProvider consent, EventTracker tracker) {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /** The kit's logger. */
    public static class Logger {
        public void log(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
