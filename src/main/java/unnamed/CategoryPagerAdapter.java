/*
 * Creates four ListViews up front and keeps them for the adapter's whole life. The pager adds a
 * page's list to its container when the page is shown and removes it when the page is dropped, so
 * each list and its adapter survive page changes.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The catalogue's four category lists as the pager's pages; page i is tab i's list.
 */
public class CategoryPagerAdapter extends PagerAdapter {
	private final ListView[] lists = new ListView[4];

	public CategoryPagerAdapter(Context context) {
		for (int i = 0; i < lists.length; i++)
			lists[i] = new ListView(context);
	}

	public ListView getFirstListView() {
		return lists[0];
	}

	public ListView getSecondListView() {
		return lists[1];
	}

	public ListView getThirdListView() {
		return lists[2];
	}

	public ListView getFourthListView() {
		return lists[3];
	}

	@Override
	public int getCount() {
		return lists.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The ListView itself is the page key, which isViewFromObject then compares by identity.
		container.addView(lists[position]);
		return lists[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
