/*
 * Fragment pager adapter base that also requires each subclass to give a page title and a
 * selected-icon resource for each position.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class TabAdapterBase extends FragmentPagerAdapter{

    public TabAdapterBase(FragmentManager fm) {
        super(fm);
    }
    public abstract String getPageTitle(int position);

    public abstract int getSelectedIconRes(int index);
}
