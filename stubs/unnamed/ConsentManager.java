package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ads consent SDK: it keeps the application context once initialised and answers
 * the consent kept in the "consent" preferences (given unless it was withdrawn there).
 */
public class ConsentManager {
    private static ConsentManager instance;

    private final Context context;

    private ConsentManager(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context.getApplicationContext());
        }
    }

    public static void init(Activity activity) {
        initialize(activity);
    }

    public static void ensureReady(Activity activity) {
        initialize(activity);
    }

    public static ConsentManager getInstance() {
        return instance;
    }

    public static boolean isConsentGiven(Context context) {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE).getBoolean("given", true);
    }
}
