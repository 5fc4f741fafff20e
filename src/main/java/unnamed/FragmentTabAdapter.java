/*
 * Pager adapter that serves fragments and titles from two caller-supplied lists matched by
 * position, plus a fixed selected-icon resource per tab. The page count follows the fragment list,
 * so the tab list must be at least as long.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelronex.fruitcut.R;

import java.util.ArrayList;

public class FragmentTabAdapter extends TabAdapterBase {

    private ArrayList<Fragment> fragments;
    private ArrayList<Tab> tabs;

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<Tab> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @Override
    public String getPageTitle(int position) {
        return this.tabs.get(position).getTitle();
    }

    @Override
    public int getSelectedIconRes(int index) {
        // Indexes 0 to 2 map to the first three icons, and any other index, including a negative
        // one, gets the fourth.
        return index == 0 ? R.drawable.lib_exit_tab_1_selected : (((index == 1) ? R.drawable.lib_exit_tab_2_selected : ((index == 2) ? R.drawable.lib_exit_tab_3_selected : R.drawable.lib_exit_tab_4_selected)));
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
