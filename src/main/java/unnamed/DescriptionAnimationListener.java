/*
 * Callbacks for showing, hiding, hidden and resetting a description inside a parent view.
 */
package unnamed;

import android.view.View;

public interface DescriptionAnimationListener {
    void onShow(View parent);

    void onHide(View parent);

    void onHidden(View parent);

    void onReset(View parent);

}
