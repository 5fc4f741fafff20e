package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the application context for code that has none at hand, and the banner placement the score
 * screens take (null: no banner).
 */
public class AppInitializer {
    private static Context context;

    public static BannerPlacer adsConfig;

    /**
     * Runs from attachBaseContext, where getApplicationContext() may still be null, and again from
     * onCreate; the first context kept stays.
     */
    public static void install(Context app) {
        if (context == null) {
            Context appContext = app.getApplicationContext();
            context = appContext != null ? appContext : app;
        }
    }

    public static void init(Activity activity) {
        install(activity);
    }

    public static Context getContext() {
        return context;
    }
}
