/*
 * Makes the description layout inside a given parent invisible on show and on hide. On reset it
 * shows the layout again and slides it up into place; onHidden does nothing.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

import com.pelronex.fruitcut.R;

public class DescriptionAnimator implements DescriptionAnimationListener {

    @Override
    public void onShow(View parent) {
        if (parent.findViewById(R.id.description_layout) != null) {
            parent.findViewById(R.id.description_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHide(View parent) {
        if (parent.findViewById(R.id.description_layout) != null) {
            parent.findViewById(R.id.description_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHidden(View parent) { }

    @Override
    public void onReset(View parent) {
        View descriptionLayout = parent.findViewById(R.id.description_layout);
        if (descriptionLayout != null) {
            // Animates y from just below to the current position over 500 ms: y 100 and height 40
            // animate from 140 to 100.
            float translation = descriptionLayout.getY();
            parent.findViewById(R.id.description_layout).setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(descriptionLayout, "y", descriptionLayout.getHeight() + translation, translation)
                    .setDuration(500).start();
        }
    }
}
