/*
 * A stacked reader screen: the page view and a banner ad sit at the bottom, with the menu, the
 * loading screen, an eyeshield tint and a black night-mode overlay added above them. Later
 * children draw over earlier ones. init builds every child and stores the controller, so other
 * methods need it to have run first, because until then the child fields are null. The page height
 * is the usable screen extent minus the banner height, and the banner is placed right under the
 * page. addPageViewAndADView and onOrientationChange both compute this layout. Brightness is shown
 * by changing the alpha of the black overlay instead of changing any display setting.
 */
package com.evrovan.booklib.book.page.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.view.menu.ReaderMenuView;
import com.evrovan.booklib.book.page.view.page.ADBannerView;
import com.evrovan.commonlib.util.DeviceUtils2;

public class ReaderContentView extends FrameLayout {

	private PageView mPageView;
	private ADBannerView mADBannerView;
	private View mEyeshieldView;
	private View mNightModeView;
	private View mMenuView;
	private View mLoadingView;
	/**
	 * Set by init. It supplies the page adapter and the optional custom menu and loading views.
	 */
	private ReaderController.InternalController mController;
	public ReaderContentView(@NonNull Context context) {
		super(context);
	}

	public ReaderContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ReaderContentView(@NonNull Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The controller is stored before addPageViewAndADView runs, because that method reads
	 * mController.getAdapter(). The children are then added from bottom to top: page and ad, menu,
	 * loading, eyeshield, then the night overlay.
	 */
	void init(View readerView, ReaderController.InternalController controller) {
		mController = controller;
		addPageViewAndADView();

		// 书页菜单
		View menuView = mController.generateMenuView(readerView);
		// A null from generateMenuView falls back to the built-in ReaderMenuView. Either way the
		// menu starts hidden.
		if (menuView == null) {
			mMenuView = new ReaderMenuView(getContext(), mController);
		} else {
			mMenuView = menuView;
		}

		mMenuView.setVisibility(View.GONE);
		addView(mMenuView);

		// loading
		View loadingView = mController.generateLoadingView(readerView);
		if (loadingView == null) {
			mLoadingView = LayoutInflater.from(getContext())
					.inflate(R.layout.reader_loading, this, false);
		} else {
			mLoadingView = loadingView;
		}

		// The listener returns true, so the loading view takes every touch while it is visible and
		// taps never reach the menu or page beneath it.
		mLoadingView.setOnTouchListener(((v, event) -> true));
		mLoadingView.setVisibility(View.GONE);
		addView(mLoadingView);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// 护眼模式
		mEyeshieldView = inflater.inflate(R.layout.reader_menu_brightness_eyeshiled_mode, this, false);
		if (BookConfig.isEyeshieldMode()) {
			mEyeshieldView.setVisibility(View.VISIBLE);
		} else {
			mEyeshieldView.setVisibility(View.INVISIBLE);
		}

		addView(mEyeshieldView);

		// 夜间模式
		mNightModeView = inflater.inflate(R.layout.reader_menu_brightness_night_mode, this, false);
		int brightness = BookConfig.getBrightness();
		// Alpha is 255 - 76 - brightness. Brightness 0 gives alpha 179, the darkest overlay, and
		// brightness 179 gives alpha 0, no dimming at all.
		mNightModeView.setBackgroundColor(Color.argb(255 - 76 - brightness, 0, 0, 0));
		addView(mNightModeView);

	}

	public void chapterChanged(boolean isNext) {
		mADBannerView.chapterChanged(isNext);
		// Only a built-in ReaderMenuView is notified; a menu supplied by generateMenuView is
		// skipped.
		if (mMenuView instanceof ReaderMenuView) {
			ReaderMenuView readerMenuView = (ReaderMenuView)mMenuView;
			readerMenuView.chapterChanged(isNext);
		}
	}

	/**
	 * This reads BookConfig.isScreenLandscape(), so the config must already hold the new
	 * orientation. Portrait uses the real screen height, or the screen height minus 24dp when
	 * gesture navigation is on. Landscape uses the real width. For example, a height of 2000 px
	 * and a banner of 150 px give a page 1850 px tall, and the banner's top margin is set to 1850.
	 */
	public void onOrientationChange() {
		if (!BookConfig.isScreenLandscape()) {
			int orientationHeight = DeviceUtils2.getRealHeight();
			if (DeviceUtils2.isGestureNavigationOn()) {
				orientationHeight = DeviceUtils2.getScreenHeight() - DeviceUtils2.dpToPx(24);
			}
			int bottomBannerADViewHeight = BookConfig.getPageConfig().getBottomBannerADViewHeight();
			int pageViewHeight = orientationHeight - bottomBannerADViewHeight;

			// The existing params are changed in place and then set again, so that setLayoutParams
			// asks for a new layout.
			FrameLayout.LayoutParams pageParam = (FrameLayout.LayoutParams) mPageView.getLayoutParams();
			pageParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
			pageParam.height = pageViewHeight;
			mPageView.setLayoutParams(pageParam);

			LayoutParams ADParam = (LayoutParams) mADBannerView.getLayoutParams();
			ADParam.width = LayoutParams.MATCH_PARENT;
			ADParam.height = bottomBannerADViewHeight;
			ADParam.topMargin = pageViewHeight;
			mADBannerView.setLayoutParams(ADParam);

		} else {
			int orientationHeight = DeviceUtils2.getRealWidth();
			int bottomBannerADViewHeight = BookConfig.getPageConfig().getBottomBannerADViewHeight();
			int pageViewHeight = orientationHeight - bottomBannerADViewHeight;

			FrameLayout.LayoutParams pageParam = (FrameLayout.LayoutParams) mPageView.getLayoutParams();
			pageParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
			pageParam.height = pageViewHeight;
			mPageView.setLayoutParams(pageParam);

			LayoutParams ADParam = (LayoutParams) mADBannerView.getLayoutParams();
			ADParam.width = LayoutParams.MATCH_PARENT;
			ADParam.height = bottomBannerADViewHeight;
			ADParam.topMargin = pageViewHeight;
			mADBannerView.setLayoutParams(ADParam);
		}
	}

	/**
	 * It uses the same measurements as onOrientationChange, but it creates new params and adds
	 * both views. The ad is added after the page, so it draws above the page.
	 */
	private void addPageViewAndADView() {
		mPageView = new PageView(getContext());
		mADBannerView = new ADBannerView(getContext());
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 19) {
			mPageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mPageView.setAdapter(mController.getAdapter());

		if (!BookConfig.isScreenLandscape()) {
			int orientationHeight = DeviceUtils2.getRealHeight();
			if (DeviceUtils2.isGestureNavigationOn()) {
				orientationHeight = DeviceUtils2.getScreenHeight() - DeviceUtils2.dpToPx(24);
			}

			int bottomBannerADViewHeight = BookConfig.getPageConfig().getBottomBannerADViewHeight();
			int pageViewHeight = orientationHeight - bottomBannerADViewHeight;

			FrameLayout.LayoutParams pageParam = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, pageViewHeight);
			addView(mPageView, pageParam);

			LayoutParams ADParam = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBannerADViewHeight);
			ADParam.topMargin = pageViewHeight;
			addView(mADBannerView, ADParam);

		} else {

			int orientationHeight = DeviceUtils2.getRealWidth();
			int bottomBannerADViewHeight = BookConfig.getPageConfig().getBottomBannerADViewHeight();
			int pageViewHeight = orientationHeight - bottomBannerADViewHeight;

			FrameLayout.LayoutParams pageParam = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, pageViewHeight);
			addView(mPageView, pageParam);

			LayoutParams ADParam = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBannerADViewHeight);
			ADParam.topMargin = pageViewHeight;
			addView(mADBannerView, ADParam);
		}
	}

	/**
	 * Any progress outside 0..179 is replaced by 179, which means no dimming. So progress 100
	 * gives alpha 79, and progress -5 gives alpha 0.
	 */
	public void setBrightness(int progress) {
		if(progress<0 || progress>255-76) {
			progress=255-76;
		}
		mNightModeView.setBackgroundColor(Color.argb(255 - 76 - progress,0,0,0));
	}

	public void setEyeshieldMode(boolean enable) {
		if (enable) {
			mEyeshieldView.setVisibility(View.VISIBLE);
		} else {
			mEyeshieldView.setVisibility(View.GONE);
		}
	}

	void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Children added without params fill this view.
	 */
	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Returning true consumes any touch that no child handled, so it does not fall through to the
	 * parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return true;
	}

	public View getLoadingView() {
		return mLoadingView;
	}

	public View getMenuView() {
		return mMenuView;
	}

	public PageView getPageView() {
		return mPageView;
	}

	/**
	 * Only the built-in menu is hidden here. A custom menu view keeps its visibility.
	 */
	public void hideAll() {
		hideLoading();
		if (mMenuView instanceof ReaderMenuView) {
			((ReaderMenuView) mMenuView).hide();
		}
	}

}
