/*
 * Android view animation helpers: a fade-in through the view's property animator and a circular
 * reveal, both reporting progress through ViewCallback. In fadeIn, a callback that returns false
 * from onStart or onEnd leaves drawing-cache handling to the helper.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

public class ViewAnimations {
    public static int SHORT_DURATION = 150;
    public static int MEDIUM_DURATION = 400;
    public static int LONG_DURATION = 800;

    /**
     * Shows the view at alpha 0 and animates alpha to 1 over duration. With no callback the
     * listener passed is null, which clears any listener left on the view's animator.
     */
    public static void fadeIn(final View view, int duration, final ViewCallback callback) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        Animator.AnimatorListener listener = null;
        if (callback != null) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Unless the callback reports that it handled the start, the drawing cache is
                    // turned on for the fade and turned off again at the end.
                    if (!callback.onStart(view)) {
                        view.setDrawingCacheEnabled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!callback.onEnd(view)) {
                        view.setDrawingCacheEnabled(false);
                    }
                }
            };
        }
        view.animate().alpha(1.0f).setDuration(duration).setListener(listener);
    }

    /**
     * Only fadeIn reads the return values, and circularReveal ignores them.
     */
    public interface ViewCallback {
        boolean onStart(View view);
        boolean onEnd(View view);
        boolean onCancel(View view);
    }

    /**
     * Needs API 21 or later and a non-null callback. The view must already be laid out, because a
     * zero size gives a zero end radius.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void circularReveal(final View view, final ViewCallback callback) {
        // The reveal center is 24dp in from the right edge at half height, and the radius grows
        // from 0 to the larger side. For a 300×100 px view at density 2, the center is (252, 50)
        // and the radius ends at 300.
        int centerInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics()); // 24dp
        int xClearance = view.getWidth() - centerInset;
        final int yClearance = view.getHeight() / 2;
        int maxRadius = Math.max(view.getWidth(), view.getHeight());
        Animator anim =
                ViewAnimationUtils.createCircularReveal(view, xClearance, yClearance, 0, maxRadius);
        view.setVisibility(View.VISIBLE);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onCancel(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }
}
