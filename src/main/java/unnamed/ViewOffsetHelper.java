/*
 * Keeps a view shifted by chosen top and left offsets from the position its layout gave it.
 * recordPosition must run after each layout pass to capture that base and reapply the offsets. The
 * setters move the view only when the value actually changes.
 */
package unnamed;

import android.view.View;

class ViewOffsetHelper {

    private final View view;

    private int offsetTop;
    private int offsetLeft;

    private int layoutTop;
    private int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void recordPosition() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();

        applyOffsets();
    }

    private void applyOffsets() {
        // Moves by the gap between the desired offset and the current shift: with layoutTop 100,
        // top 110 and offsetTop 25, it moves 15, so top becomes 125.
        view.offsetTopAndBottom(offsetTop - (view.getTop() - layoutTop));
        view.offsetLeftAndRight(offsetLeft - (view.getLeft() - layoutLeft));
    }

    public boolean setTopOffset(int offset) {
        // Returns true only when the view was moved, so callers can skip redundant work.
        if (offsetTop != offset) {
            offsetTop = offset;
            applyOffsets();
            return true;
        }

        return false;
    }

    public boolean setLeftOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            applyOffsets();
            return true;
        }

        return false;
    }

    public int getTopOffset() {
        return offsetTop;
    }

}
