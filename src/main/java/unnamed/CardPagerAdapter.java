/*
 * Keeps an ordered list of page objects and feeds their views to a ViewPager, using each page's
 * view as the item key. Each page gets the adapter as its listener when added. A removable page
 * that reports it is no longer sliding is then dropped from the list.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CardPagerAdapter extends PagerAdapter implements ItemViewBase.PageListener {

    private Context context;
    private ArrayList<ItemViewBase> pages;

    public CardPagerAdapter(Context context) {
        this.context = context;
        this.pages = new ArrayList<>();
    }

    public <T extends ItemViewBase> void addPage(T itemView) {
        itemView.setPageListener(this);
        this.pages.add(itemView);
        notifyDataSetChanged();
    }

    public ItemViewBase getPage(int position) {
        if (position >= 0 && position < pages.size()) {
            return pages.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every item as gone after notifyDataSetChanged, so
        // all views are rebuilt and removed pages disappear.
        return POSITION_NONE;
    }

    public <T extends ItemViewBase> void removePage(T itemView) {
        if (pages.contains(itemView)) {
            pages.remove(itemView);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemViewBase itemView = pages.get(position);
        View view = itemView.getView();
        // The returned view is the key, which is why isViewFromObject compares identity and
        // destroyItem casts it back to View.
        container.addView(view);
        return view;
    }

    @Override
    public void onPageChanged(ItemViewBase page) {
    }

    @Override
    public void onPageStateChanged(boolean isSliding, ItemViewBase page) {
        if (page.isRemovable() && !isSliding) {
            for (ItemViewBase itemView : pages) {
                if (itemView.equals(page)) {
                    removePage(page);
                    // Leaving the loop right after removal keeps the for-each from advancing an
                    // iterator over a list it has just changed.
                    break;
                }
            }
        }
    }

}
