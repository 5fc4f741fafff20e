package unnamed;

import android.util.Log;

/**
 * Stand-in for the analytics kit: for now only its logger, which writes to the Android log.
 */
public class AdsInitializer {
    private static final Logger LOGGER = new Logger();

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
