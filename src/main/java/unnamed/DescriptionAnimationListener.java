package unnamed;

import android.view.View;

/**
 * Callbacks for each visibility stage of a description layout.
 */
public interface DescriptionAnimationListener {
    void onShow(View descriptionLayout);

    void onHide(View descriptionLayout);

    void onHidden(View descriptionLayout);

    void onReset(View descriptionLayout);

}
