/*
 * Bottom tab bar inflated from a layout whose navigation container holds one child per tab; each
 * child is tagged with its index and sends its clicks here. A click moves the selected state to
 * the tapped child, records its index in a static field and tells the listener the index and
 * whether that tab was already selected. Selecting index 2, by click or through setDefault, hides
 * the discovery red dot and records that in preferences and in the flag manager.
 */
package com.evrovan.reader.doggy.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.RedDotPrefs;
import com.evrovan.reader.doggy.utils.FlagManager;

public class NavigationBar extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private LinearLayout navLayout;
	private OnNavigationListener navListener;
	
	protected RelativeLayout novelLayout;
	protected ImageView novelRedDot;
	
	protected RelativeLayout storeLayout;
	protected ImageView storeRedDot;
	
	protected RelativeLayout discoveryLayout;
	protected ImageView discoveryRedDot;
	
	/**
	 * Static, so it is shared by every NavigationBar and readable through getSelected without an
	 * instance; only onClick writes it, and only when a listener is set.
	 */
	private static int selectedIndex = 0;
	
	protected RelativeLayout mineLayout;
	protected ImageView mineRedDot;
	
	private View currentView = null;
	
	public NavigationBar(Context context) {
		super(context);
		init(context);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.navigation_bar_layout, this, true);
 		navLayout = (LinearLayout) this.findViewById(R.id.navigation_layout);
 		
 		novelLayout = (RelativeLayout) this.findViewById(R.id.navigation_bar_rlayout_novel);
 		novelRedDot = (ImageView) this.findViewById(R.id.navigation_bar_novel_red_dot);
 		
 		storeLayout = (RelativeLayout) this.findViewById(R.id.navigation_bar_rlayout_store);
 		storeRedDot = (ImageView) this.findViewById(R.id.navigation_bar_store_red_dot);
 		
 		discoveryLayout = (RelativeLayout) this.findViewById(R.id.navigation_bar_rlayout_discovery);
 		discoveryRedDot = (ImageView) this.findViewById(R.id.navigation_bar_discovery_red_dot);
 		
 		mineLayout = (RelativeLayout) this.findViewById(R.id.navigation_bar_rlayout_mine);
 		mineRedDot = (ImageView) this.findViewById(R.id.navigation_bar_mine_red_dot);
 		
 		// Tags hold the child index that onClick reads back as an Integer; child 0 starts
 		// selected.
 		for(int i=0; i<navLayout.getChildCount(); i++){
 			View v = navLayout.getChildAt(i);
 			v.setTag(i);
 			v.setOnClickListener(this);
 			if(i==0){
 				currentView = v;
 				currentView.setSelected(true);
 			}
 		}
	}
	
	private void markDiscoveryRead() {
		// Runs only while the dot is showing, so repeated selection of the tab writes the
		// preferences once.
		if (discoveryRedDot != null && discoveryRedDot.getVisibility() == View.VISIBLE) {
			RedDotPrefs.setLastStatus("5", false);
			RedDotPrefs.setWriteTime("5", System.currentTimeMillis());
			discoveryRedDot.setVisibility(View.GONE);
			FlagManager.getInstance().applyFlag("5", false, false);
		}
	}

	@Override
	public void onClick(View v) {
		if(v != null) {
			// Compared before currentView is reassigned, so tapping the already selected tab gives
			// repeatClick true.
			boolean repeatClick = currentView.equals(v);
			currentView.setSelected(false);
			v.setSelected(true);
	 		currentView = v;

			if (navListener != null) {
	 			int idx = (Integer) currentView.getTag();
				selectedIndex = idx;
				if (selectedIndex == 2) {
					markDiscoveryRead();
				}
				navListener.onTabSelected(idx, repeatClick);
			}
		}
	}
	
	/**
	 * Moves the selection without notifying the listener or changing selectedIndex; out-of-range
	 * indexes are ignored.
	 */
	public void setDefault(int index) {
		
		if(index>=0 && index<navLayout.getChildCount()){
			View v = navLayout.getChildAt(index);
	 		currentView.setSelected(false);
	 		v.setSelected(true);
	 		currentView = v;
			if (index == 2) {
				markDiscoveryRead();
			}
		}
	}
	
	public void setOnNavigationListener(OnNavigationListener listener) {
		navListener = listener;
	}
	
	
	public interface OnNavigationListener {
		public void onTabSelected(int index, boolean repeatClick);
	}
	
	public static int getSelected() {
		return selectedIndex;
	}


}
