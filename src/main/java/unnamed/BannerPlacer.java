/*
 * Adds content to an activity's LinearLayout; HighScoreSubmitter keeps the instance it is given.
 */
package unnamed;

import android.app.Activity;
import android.widget.LinearLayout;

public interface BannerPlacer {
    void addToLayout(Activity activity, LinearLayout parent);
}
