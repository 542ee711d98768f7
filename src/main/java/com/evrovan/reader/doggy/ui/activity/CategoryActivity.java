/*
 * Shows a web page in a screen whose title bar and status bar are set by a presenter. The
 * presenter is started in initPresenter and calls back loadUrl, setTitle, setStatusBarStyle and
 * setTransparentTitleBar. The last of these can install a scroll listener that restyles the title
 * bar while the page scrolls. A back press is tracked from onKeyDown to onKeyUp and is spent on
 * hiding the keyboard, stepping back in the web history, or leaving through exitToMain, in that
 * order. The nested KeyboardResizer sets the content view's height to the visible window height
 * while the soft keyboard covers the bottom.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseMVPActivity;
import com.evrovan.commonlib.base.MvpContract;
import com.evrovan.commonlib.base.view.DoggyWebView;
import com.evrovan.commonlib.util.ScreenUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.detail.WebViewPresenter;
import com.evrovan.reader.doggy.detail.contract.CategoryContract;
import com.evrovan.reader.doggy.ui.base.TitleBarView;
import com.evrovan.reader.doggy.ui.base.widget.WebViewLayout;

public class CategoryActivity extends BaseMVPActivity implements CategoryContract.CategoryView {
    @BindView(R.id.search_button)
    TitleBarView titleBarView;

    @BindView(R.id.search_edit_frame)
    WebViewLayout mWebView;
    @BindView(R.id.search_badge)
    View rootView;

    /**
     * Read from the "back_to_activity_type" extra in initData. The default 0 makes exitToMain only
     * finish, without routing to the main screen.
     */
    protected int backToActivityType = 0;
    /**
     * While true, onKeyDown does not arm backKeyDown and onKeyUp skips exitToMain. Nothing shown
     * here sets it, so it stays false unless changed elsewhere.
     */
    boolean backDisabled;

    /**
     * 软键盘监听标记，true表示软键盘出现
     */
    boolean keyboardVisible;
    /**
     * 仅当页面中按下back键时，才作出反应
     */
    boolean backKeyDown;


    @Override
    protected MvpContract.Presenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Split out from createPresenter so a subclass can supply a different CategoryPresenter. The
     * default builds it from the launching intent.
     */
    protected CategoryContract.CategoryPresenter buildPresenter() {
        return new WebViewPresenter(getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void initPresenter() {
        // start runs after the base setup, so the presenter's view callbacks can reach the views
        // bound by then.
        super.initPresenter();
        ((CategoryContract.CategoryPresenter) presenter).start();
    }

    @Override
    protected void initView() {
        super.initView();
        // One listener serves both the left text and the left image, so either one closes the
        // screen.
        View.OnClickListener back2Parent = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        titleBarView.setLeftTextListener(back2Parent);
        titleBarView.setLeftImageListener(back2Parent);
        // The resizer registers a layout listener on the content view. It needs the content view
        // to be in place, which initView provides.
        KeyboardResizer.attach(this);
    }

    @Override
    protected void initData() {
        super.initData();
        trackNotificationClick();

        Intent intent = getIntent();
        backToActivityType = intent.getIntExtra("back_to_activity_type", 0);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void setTitle(String title) {
        titleBarView.setTitleText(title);
    }

    @Override
    public void setStatusBarStyle(boolean statusBarStyle) {
        if (statusBarStyle) {
            ScreenUtils.setDarkStatusBar(this);
        } else {
            ScreenUtils.setLightStatusBar(this);
        }
    }

    @Override
    public void setTransparentTitleBar(boolean transparentTitleBar) {
        if (transparentTitleBar) {
            // addRule with 0 clears the BELOW rule, so rootView is no longer placed under the
            // title bar and the page starts behind it.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            rl.addRule(RelativeLayout.BELOW, 0);
            rootView.setLayoutParams(rl);
            applyTransparentTitleBar();
            ScreenUtils.setTransparentStatusBar(this, null);

            mWebView.setScrollListener(new DoggyWebView.ScrollListener() {
                @Override
                public void onScrolled(int l, int t, int oldl, int oldt) {
                    // The scroll offset t drives the title bar. Launches from home fade in a
                    // background, and other launches switch between two styles.
                    if (isFromHome()) {
                        updateTitleBarAlpha(t);
                    } else {
                        updateTitleBarForScroll(t);
                    }
                }
            });
        } else {
            applyDarkTitleBar();
            mWebView.setScrollListener(null);
        }
    }

    private void updateTitleBarAlpha(int t) {
        titleBarView.getContentLayout().setBackgroundResource(R.color.transparent);
        titleBarView.getBlankStatusBar().setBackgroundResource(R.drawable.title_bar_bg);
        titleBarView.getBgImage().setVisibility(View.VISIBLE);
        titleBarView.getBgImage().setBackgroundResource(R.drawable.title_bar_bg);
        // The background image fades in over the first 354 pixels of scroll. For example, t = 177
        // gives alpha 0.5 and t = 354 gives 1.
        float alpha = t / 354f;
        titleBarView.getBgImage().setAlpha(alpha);
    }

    private void updateTitleBarForScroll(int t) {
        // Strictly greater than 10, so at t = 10 the bar is still transparent and at t = 11 it
        // turns dark.
        if (t > 10) {
            applyDarkTitleBar();
        } else {
            applyTransparentTitleBar();
        }
    }

    private void applyDarkTitleBar() {
        titleBarView.setBackgroundResource(R.drawable.bottom_background_frame);
        titleBarView.getLeftTextView().setVisibility(View.VISIBLE);
        ScreenUtils.setDarkStatusBar(CategoryActivity.this);
        titleBarView.setLeftDrawable(getResources().getDrawable(R.drawable.back_dark));
        titleBarView.getLeftTextView().setTextColor(Color.parseColor("#333333"));
        titleBarView.getRightTextView().setVisibility(View.VISIBLE);
        titleBarView.getTitleTextView().setVisibility(View.VISIBLE);
        titleBarView.getTitleTextView().setTextColor(Color.parseColor("#333333"));
    }

    private boolean isFromHome() {
        // The launch counts as from home only when the int extra "from" equals 1. A missing extra
        // reads as 0.
        return getIntent().getIntExtra("from", 0) == 1;
    }

    private void applyTransparentTitleBar() {
        titleBarView.setBackgroundResource(R.color.transparent);
        if (isFromHome()) {
            setupStoreTitleBar();
        } else {
            applyStatusBarStyle();
        }
    }

    private void setupStoreTitleBar() {
        // setup title bar for store (home)
        titleBarView.getTitleTextView().setVisibility(View.GONE);
        titleBarView.getLeftTextView().setVisibility(View.GONE);
        titleBarView.getLeftImage().setImageResource(R.drawable.back_light);
        titleBarView.getRightTextView().setVisibility(View.VISIBLE);
        titleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.white));
        titleBarView.getRightTextView().setText(R.string.store);
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 maps to "bookstore" in navigateToTab, so this button opens the store
                // tab, records the event, and closes this screen.
                navigateToTab(1);
                EventTracker.recordEvent("js_24_1_0");
                finish();
            }
        });
    }

    private void applyStatusBarStyle() {
        // The presenter decides which style applies. The normal style uses the light status bar
        // with the back_light icon and white back text; the other uses the dark status bar,
        // back_dark and grey text. In both cases the right text and the title are hidden.
        if (((CategoryContract.CategoryPresenter) presenter).isStatusBarNormal()) {
            ScreenUtils.setLightStatusBar(CategoryActivity.this);
            titleBarView.getLeftImage().setImageResource(R.drawable.back_light);
            titleBarView.getLeftTextView().setTextColor(Color.WHITE);
        } else {
            ScreenUtils.setDarkStatusBar(CategoryActivity.this);
            titleBarView.getLeftImage().setImageResource(R.drawable.back_dark);
            titleBarView.getLeftTextView().setTextColor(Color.parseColor("#333333"));
        }
        titleBarView.getRightTextView().setVisibility(View.GONE);
        titleBarView.getTitleTextView().setVisibility(View.GONE);
    }

    private void navigateToTab(int tabIndex) {
        // Any index outside 0 to 3 leaves the name empty, and the check below then skips
        // navigation.
        String tabName = "";
        switch (tabIndex) {
            case 0:
                tabName = "bookshelf";
                break;
            case 1:
                tabName = "bookstore";
                break;
            case 2:
                tabName = "bookdiscovery";
                break;
            case 3:
                tabName = "bookuser";
                break;
        }
        if (!TextUtils.isEmpty(tabName)) {
            ARouter.getInstance().build("/app/main")
                    .withString("tab", tabName).navigation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed while back is allowed arms the flag, not only back. onKeyUp then decides
        // what to do from the key code.
        if (!backDisabled) {
            // 不禁止返回键时，才去处理返回键。
            backKeyDown = true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Starts true, so a key-up whose key-down was not seen here is reported as handled and
        // never reaches super.onKeyUp.
        boolean result = true;
        if (backKeyDown) {
            backKeyDown = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                boolean consume = false;
                // The keyboard is hidden without setting consume, so this path still falls through
                // to super.onKeyUp. Only going back in the web history returns true at once.
                if (keyboardVisible) {
                    hideKeyboard();
                    keyboardVisible = false;
                }
                else if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    consume = true;
                } else if (!backDisabled) {
                    // exitToMain returns false, so after it finishes the screen the key-up is
                    // still passed to super.onKeyUp.
                    consume = exitToMain();
                }
                if (consume) {
                    return true;
                }
            }
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus, so getWindowToken would
            // throw. The catch below turns that into a printed stack trace.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回到主Activity
     * @return 始终为false
     */
    protected boolean exitToMain() {
        // Type 2 routes to the store tab, 3 to the discovery tab, and any other nonzero value,
        // such as 1, to the bookshelf tab. Type 0 only finishes.
        if (backToActivityType != 0) {
            String tabName ;
            switch (backToActivityType) {
                case 2:
                    tabName = "bookstore";
                    break;
                case 3:
                    tabName = "bookdiscovery";
                    break;
                default:
                    tabName = "bookshelf";
                    break;
            }
            ARouter.getInstance().build("/app/main").withString("tab", tabName).navigation(this);
        }
        finish();
        // The slide animation is applied right after finish so the close animates from left to
        // right.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
        return false;
    }


    private void trackNotificationClick() {
        String from = getIntent().getStringExtra("from_address");
        // Only launches with "from_address" equal to "notification_push" record the two click
        // events; other launches return at once.
        if (!"notification_push".equals(from)) {
            return;
        }

        EventTracker.recordEvent("js_UmengClick_0");
        EventTracker.recordEvent("js_UmengClick_4");

        getIntent().getIntExtra("platform", 0);
    }

    /**
     * Sets the height of the first child of the activity's content frame to the visible window
     * height while the keyboard shows, and back to the full usable height when it hides. It is
     * driven by every global layout pass after attach.
     */
    public static class KeyboardResizer {
        private View contentView;
        /**
         * Starts at 0, so the first layout pass with a nonzero visible height always sets a
         * height.
         */
        private int previousVisibleHeight;
        private FrameLayout.LayoutParams contentLayoutParams;

        public static void attach(Activity activity) {
            new KeyboardResizer(activity);
        }

        private KeyboardResizer(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            ViewTreeObserver observer = contentView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            });
            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        private void onLayoutChanged() {
            int currentVisibleHeight = computeVisibleHeight();
            if (currentVisibleHeight != previousVisibleHeight) {
                // The height reported by the root view is reduced by the difference between the
                // two DeviceUtils2 heights to get the usable height.
                int heightDifference = (DeviceUtils2.getRealHeight() - DeviceUtils2.getScreenHeight());

                int usableHeightNow = contentView.getRootView().getHeight() - heightDifference;
                int keyboardHeight = usableHeightNow - currentVisibleHeight;
                // A gap of more than a quarter of the usable height counts as a keyboard. For
                // example, with usable 1920 and visible 1100, the gap is 820, which is more than
                // 480, so the height becomes 1100. With visible 1900, the gap is 20, so the height
                // resets to 1920.
                if (keyboardHeight > usableHeightNow / 4) {
                    // keyboard probably just became visible
                    contentLayoutParams.height = usableHeightNow - keyboardHeight;
                } else {
                    // keyboard probably just became hidden
                    contentLayoutParams.height = usableHeightNow;
                }
                contentView.requestLayout();
                // The visible height is stored only after a change, so later passes with the same
                // visible height skip the resize.
                previousVisibleHeight = currentVisibleHeight;
            }
        }

        private int computeVisibleHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            // Rect r considers encroachment of navigation bar and insets. So our result considers them as same.
            return r.bottom - r.top;
        }
    }
}
