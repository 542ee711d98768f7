/*
 * Feeds a carousel ViewPager one LunboFragment per page, reusing the app list cyclically.
 */
package app.search.sogou.sgappsearch.module.base.view.lunbo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.search.sogou.sgappsearch.model.AppInfo;

import java.util.List;

public class LunboPagerAdapter extends FragmentPagerAdapter {
	
	private List<AppInfo> appList;

	public LunboPagerAdapter(FragmentManager fm, List<AppInfo> list) {
		super(fm);
		appList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Wraps the position onto the list; for example, position 7 with 3 apps shows index 1. The
		// list must be non-empty, or the modulo throws.
		return LunboFragment.newInstance(appList.get(position % appList.size()));
	}

	// Effectively endless paging; positions wrap around the list in getItem
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

}
