/*
 * Uses the small-picture row with a layout that places the picture on the right.
 */
package com.evrovan.toptennews.newsitem.view;

import com.evrovan.toptennews.R;

public class RightSmallPicItemFactory extends SmallPicItemFactory {
	@Override
	protected int getLayoutId() {
		return R.layout.ttns_newslist_item_onesmallpic_right;
	}
}
