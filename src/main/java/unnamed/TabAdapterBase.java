package unnamed;

public abstract class TabAdapterBase extends PagerAdapterBase{

    public TabAdapterBase(FragmentManager fm) {
        super(fm);
    }
    public abstract String getPageTitle(int paramInt);

    public abstract int getSelectedIconRes(int paramInt);
}
