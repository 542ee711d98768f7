package app.search.sogou.sgappsearch.module.main.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

/**
 * A pager adapter that makes each page's fragment once, through createFragment, and hands the same
 * fragment back on later asks.
 */
public abstract class FragmentCachePagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
