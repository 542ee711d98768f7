/*
 * A drawer layout whose main child is ReaderContentView and whose left drawer is the chapter
 * index, either the built-in ReaderIndexView or one the controller supplies. Nothing is built
 * until setController runs, and it may run only once. The drawer is locked closed, so a swipe
 * cannot open it and only showIndex does. While it is open it is unlocked so the user can swipe it
 * shut, and it locks again when closed. Key events are held back from the children while the menu,
 * the loading view or the drawer is visible.
 */
package com.evrovan.booklib.book.page.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.page.view.index.ReaderIndexView;
import com.evrovan.booklib.book.page.view.menu.ReaderMenuView;
import com.evrovan.bqdatacollect.EventTracker;

public class ReaderView extends DrawerLayout {

	private ReaderContentView mReaderContentView;
	private ReaderController.InternalController mController;
	private View mReaderIndexView;
	private PageView mPageView;
	private View mLoadingView;
	private View mMenuView;

	public final static int MENU_AUTO_READ = 1;

	public ReaderView(Context context) {
		this(context, null);
	}

	public ReaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * A second call throws. init builds the content, then the index, and then attaches itself to
	 * the controller.
	 */
	public void setController(ReaderController controller) {
		if (mController != null) {
			throw new IllegalStateException("ReaderController has been set up");
		}

		mController = controller.getInternalController();
		init();
	}

	private void init() {

		if (mController == null) {
			throw new IllegalStateException("Must set ReaderController first");
		}

		setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		initContentView();
		initIndexView();

		// Attaching after the children exist means invoke can use mLoadingView and mMenuView from
		// the first callback onward.
		mController.attachReaderView(this);

		addDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

	}

	private void initContentView() {
		mReaderContentView = new ReaderContentView(getContext());
		mReaderContentView.init(this, mController);
		// The loading, menu and page views are cached from the content view so that the show/hide
		// methods here act on them directly.
		mLoadingView = mReaderContentView.getLoadingView();
		mMenuView = mReaderContentView.getMenuView();
		mPageView = mReaderContentView.getPageView();
		addView(mReaderContentView);
	}

	private void initIndexView() {
		View indexView = mController.generateIndexView(this);
		if (indexView == null) {
			//目录
			mReaderIndexView = new ReaderIndexView(getContext(), mController);
		} else {
			mReaderIndexView = indexView;
		}
		setReaderIndexViewParams();
		addView(mReaderIndexView);
	}

	/**
	 * Portrait keeps MATCH_PARENT. Landscape uses two thirds of the screen width, with the integer
	 * division done first: a width of 1000 gives 1000/3 = 333, then 666. showIndex calls this
	 * again, so the current orientation is used each time the drawer opens. Gravity LEFT marks the
	 * view as the left drawer.
	 */
	private void setReaderIndexViewParams() {
		LayoutParams params = (LayoutParams) generateDefaultLayoutParams();
		if (BookConfig.isScreenLandscape()) {
			PageConfig pageConfig = BookConfig.getPageConfig();
			int screenWidth = pageConfig.getScreenWidth();
			int screenHeight = pageConfig.getScreenHeight();
			params.width = screenWidth / 3 * 2;
			params.height = screenHeight;
		}

		params.gravity = Gravity.LEFT;
		mReaderIndexView.setLayoutParams(params);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void showMenu() {
		showMenu(-1);
	}

	/**
	 * MENU_AUTO_READ only calls showAutoReadMenu on the built-in menu and does not change
	 * visibility. Any other id refreshes the built-in menu and makes the menu view, built-in or
	 * custom, visible.
	 */
	public void showMenu(int menuId) {
		switch (menuId) {
			case MENU_AUTO_READ:
				if (mMenuView instanceof ReaderMenuView) {
					((ReaderMenuView) mMenuView).showAutoReadMenu();
				}
				break;
			default:
				if (mMenuView instanceof ReaderMenuView) {
					((ReaderMenuView) mMenuView).refresh();
				}
				mMenuView.setVisibility(View.VISIBLE);
		}
	}

	public PageView getPageView() {
		return mPageView;
	}

	public void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	public void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * It returns false without dispatching while any overlay is visible, so the key is reported as
	 * unhandled by this view tree.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDrawerVisible = isDrawerVisible();
		boolean isLoadingVisible = isChildVisible(mLoadingView);
		return !isChildVisible(mMenuView) && !isLoadingVisible && !isDrawerVisible
				&& super.dispatchKeyEvent(event);
	}

	/**
	 * The built-in index is prepared and the params are set again before the drawer opens.
	 */
	public void showIndex() {
		if (mReaderIndexView instanceof ReaderIndexView) {
			((ReaderIndexView) mReaderIndexView).beforeShow();
		}
		setReaderIndexViewParams();
		openDrawer(Gravity.LEFT);
		EventTracker.recordEvent("js_7_2_7");
		EventTracker.recordEvent("js_7_7_0");
	}

	public boolean isDrawerVisible() {
		return isDrawerVisible(mReaderIndexView);
	}

	/**
	 * The drawer closes at once. The content views are hidden 100 ms later on the UI thread
	 * through postDelayed.
	 */
	public void hideAll() {
		closeDrawer();
		postDelayed(() -> mReaderContentView.hideAll(), 100);
	}

	public void closeDrawer() {
		closeDrawer(Gravity.LEFT);
	}

	public void refresh() {
		if (mMenuView instanceof ReaderMenuView) {
			((ReaderMenuView) mMenuView).refresh();
		}
		mPageView.refresh();
	}

	/**
	 * This is only true for the built-in menu. A custom menu always gives false, even when it is
	 * visible.
	 */
	public boolean isShowMenuView() {
		return mMenuView instanceof ReaderMenuView && mMenuView.getVisibility() == View.VISIBLE;
	}

	private boolean isChildVisible(View childView) {
		return childView.getVisibility()==View.VISIBLE;
	}

}
