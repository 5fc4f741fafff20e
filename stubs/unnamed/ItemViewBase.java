package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the image-slider library's page base: a page with a value, built by createView and
 * telling its listener when it is shown.
 */
public abstract class ItemViewBase {
    public interface PageListener {
        void onPageChanged(ItemViewBase page);

        void onPageStateChanged(boolean isSliding, ItemViewBase page);
    }

    private final Context context;
    protected String value;
    private PageListener pageListener;

    public ItemViewBase(Context context) {
        this.context = context;
    }

    public abstract View createView();

    public Context getContext() {
        return context;
    }

    public String getValue() {
        return value;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public View getView() {
        return createView();
    }

    public boolean isRemovable() {
        return false;
    }

    protected void setupView(View view, ImageView image) {
        if (pageListener != null) {
            pageListener.onPageStateChanged(false, this);
        }
    }
}
