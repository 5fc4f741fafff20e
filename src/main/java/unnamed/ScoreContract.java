/*
 * Exposes the score content URI built from the static authority; the URI is fixed when
 * ScoreColumns first loads.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ScoreContract {
    /**
     * Set this before ScoreColumns is touched, or the URI will hold the text "null".
     */
    public static String authority;

    public static final class ScoreColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + authority + "/score");
    }	
}
