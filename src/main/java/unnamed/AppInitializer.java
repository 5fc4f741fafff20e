package unnamed;

import android.app.Activity;
import android.content.Context;

import com.pelronex.fruitcut.api.scoreclient.ScoreClientProvider;

/**
 * Keeps the application context for code that has none at hand, and the banner placement the score
 * screens take (null: no banner).
 */
public class AppInitializer {
    private static Context context;

    public static BannerPlacer bannerPlacer;

    /**
     * Runs from attachBaseContext, where getApplicationContext() may still be null, and again from
     * onCreate; the first context kept stays. The score provider's authority (the manifest's) is
     * set here, before anything reads ScoreContract.ScoreColumns.
     */
    public static void install(Context app) {
        if (context == null) {
            Context appContext = app.getApplicationContext();
            context = appContext != null ? appContext : app;
        }
        // The null check builds the URI matcher only once, even though install runs at least
        // twice.
        if (ScoreContract.authority == null) {
            ScoreContract.authority = "com.pelronex.fruitcut.api.scoreclient";
            ScoreClientProvider.initUriMatcher();
        }
    }

    public static void init(Activity activity) {
        // install keeps the application context when one exists, so the activity itself is not
        // held.
        install(activity);
    }

    public static Context getContext() {
        return context;
    }
}
