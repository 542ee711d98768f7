/*
 * Builds and drives the overlay menu shown over the reader page: a default top and bottom bar,
 * plus submenus for brightness, text style, font, auto-read and sharing. Each submenu is inflated
 * once, detached, and attached on demand with showMenu or jumpMenu; hide() detaches all of them,
 * restores the bars and hides the overlay. User choices are written to BookConfig and passed to
 * the ReaderController.InternalController, which redraws the page through onConfigChange and
 * handles navigation, sharing and activity starts. When BookConfig asks for it, a native ad is
 * loaded into a container inside the menu and reloaded on free chapters.
 */
package com.evrovan.booklib.book.page.view.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jakewharton.rxbinding2.view.RxView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.config.PageStyleFactory;
import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.booklib.book.page.view.ReaderContentView;
import com.evrovan.booklib.book.page.view.ReaderController;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.settings.ThemeSettings;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.novel.adsdk.init.TTAdManagerInitializer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for the page-progress seek bar, for NativeExpressAD callbacks and for font
 * picks from FontAdapter, so those callbacks are the interface methods below.
 */
public final class ReaderMenuView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, NativeExpressAD.NativeExpressADListener, FontAdapter.OnFontSelectedListener {


    /**
     * Default top bar; it is hidden while a submenu is attached and shown again by hide().
     */
    private View mTopContainer;
    /**
     * Default bottom bar, which holds the page seek bar; refresh() only moves that seek bar while
     * this bar is visible.
     */
    private View mBottomContainer;
    /**
     * Text settings submenu; setMenuViewLayout replaces it with a freshly inflated layout each
     * time the overlay is made visible.
     */
    private View mTextSettingMenuLayout;

    private LayoutInflater mInflater;
    private SeekBar mSeekBar;

    private TextView mProgressText;
    private TextView mChapterName;
    private View mProgressTextContainer;

    /**
     * Receives every reader action the menu triggers; it is assigned only after init() has
     * finished, so it is read only from listeners that run later.
     */
    private ReaderController.InternalController mController;
    private View mMoreMenu;
    private View mBrightnessMenu;
    /**
     * Style icons in the order of page style ids 1 to 6; each icon's tag is its index here, and
     * onIconClick relies on that.
     */
    private PageStyleIconView[] mIcons;
    private View mTimingMenu;
    private View mDownloadMenu;
    private View mAutoReadMenu;
    private SeekBar mBrightnessSeekBar;
    private View mListenMenu;
    private FontAdapter mFontAdapter;
    private View mFontMenu;
    private ImageView mNightModeIcon;
    private TextView mNightModeText;
    private TextView mTextOrientation;

    /**
     * The three-argument constructor runs init() first, and only then is the controller stored.
     */
    public ReaderMenuView(@NonNull Context context, ReaderController.InternalController controller) {
        this(context, null, 0);
        mController = controller;
    }

    public ReaderMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the menu layout, builds all submenus and wires their listeners; the text menu must
     * be built before the font menu is used, because the font callbacks write into it.
     */
    private void init() {
        setOnClickListener(v -> {
            {
                hide();
                // Runs after hide() has already removed the submenus and told the controller that
                // the menu closed; auto-read restarts only when the controller says it is active.
                if (mAutoReadMenu.getVisibility() == VISIBLE && mController.isAutoRead()) {
                    mController.startAutoRead();
                }
            }
        });

        // The base layout is inflated straight into this FrameLayout, so the findViewById calls in
        // initDefaultMenu search this view.
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.reader_menu, this);
        initDefaultMenu();
        initBrightnessMenu();
        initShareMenu();
        // Builds the text menu for the current orientation; setVisibility(VISIBLE) repeats this
        // every time the overlay opens.
        setMenuViewLayout();
        initFontMenu();
        initAutoRead();

        // initPangolinAD is the only place that creates mTTAdNative and adSlot, so loadAd depends
        // on this flag having been true here.
        if (BookConfig.isNeedMenuAD()) {
            initPangolinAD();
        }
    }


    /**
     * Builds the auto-read submenu: a radio pair for the mode, a quit button and a speed seek bar
     * whose value is saved only when the user releases it.
     */
    private void initAutoRead() {
        mAutoReadMenu = mInflater.inflate(R.layout.reader_menu_auto, this, false);
        mAutoReadMenu.setOnClickListener(new ConsumeClick());

        RadioGroup radioGroup = mAutoReadMenu.findViewById(R.id.reader_auto_mode_container);
        // Mode 2 is shown as the cover option; any other stored value selects the roll option, and
        // picking roll stores 1.
        if (BookConfig.getAutoMode() == 2) {
            radioGroup.check(R.id.reader_auto_mode_cover);
        } else {
            radioGroup.check(R.id.reader_auto_mode_roll);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.reader_auto_mode_cover) {
                BookConfig.setAutoMode(2);
                EventTracker.onEvent("mj_7_20", "1");
            } else {
                BookConfig.setAutoMode(1);
                EventTracker.onEvent("mj_7_20", "0");
            }
        });
        View quit = mAutoReadMenu.findViewById(R.id.reader_auto_quit);
        quit.setOnClickListener(v -> {
            mController.quitAutoRead();
            hide();
        });

        View brightnessProgressTextContainer = mAutoReadMenu.findViewById(R.id.reader_menu_brightness_auto_text_container);
        TextView autoProgressText = mAutoReadMenu.findViewById(R.id.reader_menu_auto_progress_text);
        SeekBar autoProgress = mAutoReadMenu.findViewById(R.id.reader_menu_auto_progress);
        autoProgress.setProgress(BookConfig.getAutoSpeed());
        autoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, the label shows the speed clamped to 1..100; a drag to 0 shows
                // 1.
                if (fromUser) {
                    if (progress <= 0) progress = 1;
                    else if (progress > 100) progress = 100;
                    autoProgressText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                brightnessProgressTextContainer.setVisibility(VISIBLE);
                autoProgressText.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brightnessProgressTextContainer.setVisibility(GONE);
                // The same clamp applies before saving, so 0 is stored as 1 and nothing above 100
                // is stored.
                int progress = seekBar.getProgress();
                if (progress <= 0) progress = 1;
                else if (progress > 100) progress = 100;

                BookConfig.setAutoSpeed(progress);
                EventTracker.recordEvent("js_7_19_1");
            }
        });
    }


    /**
     * Font picker submenu laid out as a two-column grid; selections come back through onSelected.
     */
    private void initFontMenu() {
        mFontMenu = mInflater.inflate(R.layout.reader_menu_text_font, this, false);
        RecyclerView recyclerView = mFontMenu.findViewById(R.id.reader_menu_text_font_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mFontAdapter = new FontAdapter(getContext());
        mFontAdapter.setListener(this);
        recyclerView.setAdapter(mFontAdapter);
        mFontMenu.findViewById(R.id.reader_menu_text_font_back).setOnClickListener(v -> {
            // Back swaps the font picker for the text menu that is current at the moment of the
            // click.
            jumpMenu(mFontMenu, mTextSettingMenuLayout);
            EventTracker.recordEvent("js_7_17_1");
        });
    }

    /**
     * Inflates the text settings layout given by res and wires style icons, font button, line
     * spacing, text size, auto-read and orientation; the layout is not attached until showMenu.
     */
    private void initTextMenu(int res) {
        mTextSettingMenuLayout = mInflater.inflate(res, this, false);
        mTextSettingMenuLayout.setOnClickListener(new ConsumeClick());

        PageStyleIconView pageStyleIconHawaii = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_style1);
        PageStyleIconView pageStyleIconColor = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_style2);
        PageStyleIconView pageStyleIconGreen = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_style3);
        PageStyleIconView pageStyleIconYellow = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_style4);
        PageStyleIconView pageStyleIconSoda = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_style5);
        PageStyleIconView pageStyleIconNight = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_style6);

        // Style ids 1 to 6 are built in the same order as mIcons, so index i matches style id i +
        // 1.
        PageStyle[] styles = new PageStyle[]{
                PageStyleFactory.getPageStyle(1),
                PageStyleFactory.getPageStyle(2),
                PageStyleFactory.getPageStyle(3),
                PageStyleFactory.getPageStyle(4),
                PageStyleFactory.getPageStyle(5),
                PageStyleFactory.getPageStyle(6)};
        mIcons = new PageStyleIconView[]{pageStyleIconHawaii, pageStyleIconColor, pageStyleIconGreen, pageStyleIconYellow, pageStyleIconSoda, pageStyleIconNight};

        PageStyle pageStyle = BookConfig.getPageConfig().getStyle();
        for (int i = 0; i < mIcons.length; i++) {
            PageStyleIconView icon = mIcons[i];
            PageStyle style = styles[i];

            // Compared with ==, so an icon is marked only when the factory returns the same object
            // the page config holds.
            if (style == pageStyle) {
                icon.setChoose(true);
            }
            // back type 2: the background is a resource, otherwise a color
            if (style.getBackType() == 2) {
                icon.setContentResource(style.getBackground());
            } else {
                icon.setContentColor(style.getBackground());
            }

            // The index tag is what onIconClick reads to pick the style.
            icon.setTag(i);
            icon.setOnClickListener(this::onIconClick);
        }

        TextView fontSetting = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_font_setting);

        String font = BookConfig.getFont();
        FontInfo fontInfo = FontManager.getInstance().getFontInfo(font);
        // Previews a stored custom font on the button; if the file can't be loaded as a typeface,
        // the stored font is reset and the font is deleted through FontManager.
        if (!fontInfo.isSystem() && fontInfo.isExist()) {
            try {
                fontSetting.setTypeface(Typeface.createFromFile(fontInfo.getPath()));
            } catch (Exception e) {
                BookConfig.setFont("系统默认");
                FontManager.getInstance().deleteFont(fontInfo.getName());
            }
        }

        fontSetting.setOnClickListener(v -> {
            mFontAdapter.refreshData();
            jumpMenu(mTextSettingMenuLayout, mFontMenu);
            EventTracker.recordEvent("js_7_12_3");
            EventTracker.recordEvent("js_7_17_0");
        });

        // Opens an activity through the controller with request code 1.
        mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_more).setOnClickListener(v -> mController.onStartActivity(1));

        RadioGroup textSpaceContainer = mTextSettingMenuLayout.findViewById(R.id.space_container);
        // Spacing types 3, 2 and 1 map to the large, medium and small buttons; any other value
        // leaves none checked.
        int lineSpaceType = BookConfig.getSpaceType();
        if (lineSpaceType == 3) {
            textSpaceContainer.check(R.id.space_large);
        } else if (lineSpaceType == 2) {
            textSpaceContainer.check(R.id.space_medium);
        } else if (lineSpaceType == 1) {
            textSpaceContainer.check(R.id.space_small);
        }
        textSpaceContainer.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.space_large) {
                mController.adjustLineSpace(3);
                EventTracker.onEvent("mj_7_14", "0");
            } else if (i == R.id.space_medium) {
                mController.adjustLineSpace(2);
                EventTracker.onEvent("mj_7_14", "1");
            } else if (i == R.id.space_small) {
                mController.adjustLineSpace(1);
                EventTracker.onEvent("mj_7_14", "2");
            }
        });

        mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_zoom_out).setOnClickListener(v -> {
            mController.adjustTextSize(false);
        });
        mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_zoom_in).setOnClickListener(v -> {
            mController.adjustTextSize(true);
        });

        mTextOrientation = mTextSettingMenuLayout.findViewById(R.id.text_orientation);
        mTextSettingMenuLayout.findViewById(R.id.reader_menu_more_auto)
                .setOnClickListener(v -> {
                    hide();
                    // Starts auto-read 100 ms after hide(), which has already detached the menus
                    // and called onHideMenu.
                    postDelayed(() -> mController.startAutoRead(), 100);
                });
        mTextSettingMenuLayout.findViewById(R.id.reader_menu_more_orientation).setOnClickListener(v -> {
            mController.onOrientationChange();
            hide();
        });

        // The orientation label is set only here, when the text menu is built, so a rotation is
        // shown the next time the overlay opens and rebuilds the menu.
        updateTextOrientation();
    }

    /**
     * Picks one of two fixed labels depending on whether the screen is currently landscape.
     */
    private void updateTextOrientation() {
        if (BookConfig.isScreenLandscape()) {
            mTextOrientation.setText("竖屏模式");
        } else {
            mTextOrientation.setText("横屏模式");
        }
    }

    /**
     * Marks only the tapped icon, stores style id tag + 1 and asks the controller to redraw;
     * tapping the fourth icon (tag 3) stores style 4 and sends "3" to the tracker.
     */
    final void onIconClick(View v) {
        Integer tag = (Integer) v.getTag();
        for (int i = 0; i < mIcons.length; i++) {
            PageStyleIconView icon = mIcons[i];
            icon.setChoose(tag == i);
        }
        BookConfig.getPageConfig().setPageStyle(tag + 1);
        mController.onConfigChange();
        EventTracker.onEvent("mj_7_13", String.valueOf(tag));
    }

    /**
     * Builds the "more" submenu; the four share buttons pass channel indices 0 to 3 to the
     * controller, and the other buttons hand bookmarks, error reports and the detail page to it.
     */
    private void initShareMenu() {
        mMoreMenu = mInflater.inflate(R.layout.reader_menu_more, this, false);
        mMoreMenu.setOnClickListener(new ConsumeClick());
        mMoreMenu.findViewById(R.id.reader_menu_more_share_wechat).setOnClickListener(v -> {
            mController.share(0);
        });
        mMoreMenu.findViewById(R.id.reader_menu_more_share_moments).setOnClickListener(v -> {
            mController.share(1);
        });
        mMoreMenu.findViewById(R.id.reader_menu_more_share_qq).setOnClickListener(v -> {
            mController.share(2);
        });
        mMoreMenu.findViewById(R.id.reader_menu_more_share_qzone).setOnClickListener(v -> {
            mController.share(3);
        });
        mMoreMenu.findViewById(R.id.reader_menu_more_close).setOnClickListener(v -> {
            hide();
            EventTracker.recordEvent("js_7_5_4");
        });
        mMoreMenu.findViewById(R.id.reader_menu_more_label).setOnClickListener(v -> {
            mController.addLabel();
        });
        mMoreMenu.findViewById(R.id.reader_menu_more_report).setOnClickListener(v -> {
            mController.reportError();
        });
        mMoreMenu.findViewById(R.id.reader_menu_more_detail).setOnClickListener(v -> {
            mController.toDetail();
        });
    }

    /**
     * Finds the default bars and wires the page seek bar, navigation buttons, the buttons that
     * open submenus and the night-mode toggle.
     */
    private void initDefaultMenu() {
        mTopContainer = findViewById(R.id.reader_menu_top_container);
        mBottomContainer = findViewById(R.id.reader_menu_bottom_container);
        mTopContainer.setOnClickListener(new ConsumeClick());
        mBottomContainer.setOnClickListener(new ConsumeClick());

        mProgressTextContainer = findViewById(R.id.reader_menu_progress_text_container);
        mProgressText = (TextView) findViewById(R.id.reader_menu_progress_text);
        mChapterName = (TextView) findViewById(R.id.reader_menu_progress_text_chapter);

        mSeekBar = (SeekBar) findViewById(R.id.reader_menu_page_progress);
        PageManager pageManager = PageManager.getInstance();

        // The seek bar starts at the page manager's current progress; refresh() updates it later.
        int currentPageProgress = pageManager.getCurrentPageProgress();
        mSeekBar.setProgress(currentPageProgress);
        mSeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.reader_menu_back).setOnClickListener(v -> {
            mController.quit();
        });
        findViewById(R.id.reader_menu_brightness).setOnClickListener(v -> {
            // initDefaultMenu runs before initBrightnessMenu, so this field is still null when the
            // listener is registered; by the time of a click it normally exists and is reset to
            // the stored brightness.
            if (mBrightnessSeekBar != null) {
                mBrightnessSeekBar.setProgress(BookConfig.getBrightness());
            }
            showMenu(mBrightnessMenu);
            EventTracker.recordEvent("js_7_2_8");
            EventTracker.recordEvent("js_7_10_0");
        });
        findViewById(R.id.reader_menu_download)
                .setOnClickListener(v -> {
                    // In landscape the orientation is switched first, and only then is the
                    // activity with code 4 started.
                    if (BookConfig.isScreenLandscape()) {
                        mController.onOrientationChange();
                    }
                    mController.onStartActivity(4);
                });
        findViewById(R.id.reader_menu_more).setOnClickListener(v -> {
            showMenu(mMoreMenu);
            EventTracker.recordEvent("js_7_2_3");
            EventTracker.recordEvent("js_7_5_0");
        });
        findViewById(R.id.reader_menu_text_setting).setOnClickListener(v -> {
            EventTracker.recordEvent("js_7_2_11");
            // The text settings submenu does not open when the current page has type 3; the tap is
            // still tracked.
            if (PageManager.getInstance().getCurrentPage().getPageType() != 3) {
                showMenu(mTextSettingMenuLayout);
                EventTracker.recordEvent("js_7_12_0");
            }
        });
        findViewById(R.id.reader_menu_index).setOnClickListener(v -> {
            mController.showIndex();
        });

        mNightModeIcon = findViewById(R.id.reader_menu_night_icon);
        mNightModeText = findViewById(R.id.reader_menu_night_text);
        // Icon and label show the mode that a tap will switch to, so night mode shows the day
        // icon.
        if (BookConfig.isNightMode()) {
            mNightModeIcon.setImageResource(R.drawable.reader_menu_day);
            mNightModeText.setText("日间");
        } else {
            mNightModeIcon.setImageResource(R.drawable.reader_menu_night);
            mNightModeText.setText("夜间");
        }
        // Flips night mode, stores a matching brightness, updates the app theme and pushes the
        // brightness to the parent reader view before the page is redrawn.
        findViewById(R.id.reader_menu_night).setOnClickListener(v -> {
            boolean nightMode = BookConfig.isNightMode();
            int brightness;
            nightMode = !nightMode;
            BookConfig.setNightMode(nightMode);
            if (nightMode) {
                mNightModeIcon.setImageResource(R.drawable.reader_menu_day);
                mNightModeText.setText("日间");
                // Night uses brightness 35 and day uses 179, the same value the brightness menu
                // divides by to get its percentage.
                brightness = 35;
                BookConfig.setBrightness(brightness);
                ThemeSettings.setNightMode(getContext(), true);
            } else {
                mNightModeIcon.setImageResource(R.drawable.reader_menu_night);
                mNightModeText.setText("夜间");
                brightness = 179;
                BookConfig.setBrightness(brightness);
                ThemeSettings.setNightMode(getContext(), false);
            }
            // The brightness is applied directly only when the parent is a ReaderContentView; it
            // is stored either way.
            ViewParent parent = ReaderMenuView.this.getParent();
            if (parent instanceof ReaderContentView) {
                ((ReaderContentView) parent).setBrightness(brightness);
            }
            EventTracker.recordEvent(nightMode ? "js_7_2_9" : "js_7_2_10");
            mController.onConfigChange();
        });


        // throttleFirst passes the first tap and drops any tap within the next 200 ms, so taps at
        // 0, 150 and 250 ms turn two chapters.
        RxView.clicks(findViewById(R.id.reader_menu_next_chapter))
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mController.turnToNextChapter();
                    }
                });

        RxView.clicks(findViewById(R.id.reader_menu_previous_chapter))
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mController.turnToPreviousChapter();
                    }
                });
    }

    /**
     * Builds the brightness submenu: an eye-care checkbox and a brightness seek bar that previews
     * live and saves on release.
     */
    private void initBrightnessMenu() {
        mBrightnessMenu = mInflater.inflate(R.layout.reader_menu_brightness, this, false);
        CheckBox eyeCare = (CheckBox) mBrightnessMenu.findViewById(R.id.reader_menu_brightness_checkbox);
        eyeCare.setChecked(BookConfig.isEyeshieldMode());
        eyeCare.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unlike the night toggle, this cast assumes the parent is a ReaderContentView and
            // throws if it is not.
            ReaderContentView parent = (ReaderContentView) getParent();
            String param;
            if (isChecked) {
                parent.setEyeshieldMode(true);
                BookConfig.setEyeshieldMode(true);
                param = "0";
            } else {
                parent.setEyeshieldMode(false);
                BookConfig.setEyeshieldMode(false);
                param = "1";
            }
            EventTracker.onEvent("mj_7_11", param);
        });

        View brightnessProgressTextContainer = mBrightnessMenu.findViewById(R.id.reader_menu_brightness_progress_text_container);
        TextView brightnessProgressText = (TextView) mBrightnessMenu.findViewById(R.id.reader_menu_brightness_progress_text);
        mBrightnessSeekBar = (SeekBar) mBrightnessMenu.findViewById(R.id.reader_menu_brightness_progress);

        int brightness = BookConfig.getBrightness();
        mBrightnessSeekBar.setProgress(brightness);
        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The label shows progress as a percentage of 179, truncated: a progress of 90
                    // gives 90 / 179 * 100 = 50.27, shown as 50.
                    brightnessProgressText.setText(getResources().getString(R.string.reader_menu_progress_text, (int) ((progress * 1f / 179) * 100)));

                    ReaderContentView parent = (ReaderContentView) getParent();
                    parent.setBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int progress = (int) ((seekBar.getProgress() * 1f / 179) * 100);
                brightnessProgressText.setText(getResources().getString(R.string.reader_menu_progress_text, progress));
                brightnessProgressTextContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brightnessProgressTextContainer.setVisibility(GONE);
                int brightness = seekBar.getProgress();

                // Releasing at the seek bar's maximum turns night mode off; any lower brightness
                // turns it on.
                if (brightness == seekBar.getMax()) {
                    BookConfig.setNightMode(false);
                    ThemeSettings.setNightMode(getContext(), false);
                } else {
                    BookConfig.setNightMode(true);
                    ThemeSettings.setNightMode(getContext(), true);
                }
                BookConfig.setBrightness(brightness);

                // Keeps the toggle in the default menu in sync with the mode just chosen here.
                if (BookConfig.isNightMode()) {
                    mNightModeIcon.setImageResource(R.drawable.reader_menu_day);
                    mNightModeText.setText("日间");
                } else {
                    mNightModeIcon.setImageResource(R.drawable.reader_menu_night);
                    mNightModeText.setText("夜间");
                }
                EventTracker.recordEvent("js_7_10_1");
                mController.onConfigChange();
            }
        });

        // Clicks on the submenu's own area are swallowed so they don't reach the overlay, which
        // would close the menu.
        mBrightnessMenu.setOnClickListener(new ConsumeClick());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Restores the default bars, detaches every submenu and hides the overlay, then tells the
     * controller; removing a submenu that isn't attached does nothing.
     */
    public void hide() {
        mTopContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        removeViewInLayout(mListenMenu);
        removeViewInLayout(mMoreMenu);
        removeViewInLayout(mTextSettingMenuLayout);
        removeViewInLayout(mTimingMenu);
        removeViewInLayout(mBrightnessMenu);
        removeViewInLayout(mAutoReadMenu);
        removeViewInLayout(mDownloadMenu);
        removeViewInLayout(mFontMenu);
        setVisibility(GONE);

        mController.onHideMenu();
    }

    /**
     * Hides both bars and attaches the given submenu; a submenu already attached to this view
     * would make addView throw, so each one must be removed by hide() or jumpMenu before it is
     * shown again.
     */
    private void showMenu(View view) {
        mTopContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
        addView(view);
    }

    /**
     * Swaps one submenu for another without touching the bars, as the font picker and the text
     * menu do.
     */
    private void jumpMenu(View hide, View show) {
        removeViewInLayout(hide);
        show.setVisibility(VISIBLE);
        addView(show);
    }

    /**
     * Keeps the progress label on the page seek bar in step with its value while it moves.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekBar.setProgress(progress);
            mProgressText.setText(getResources().getString(R.string.reader_menu_progress_text, progress));

    }

    /**
     * When a drag starts, shows the current chapter's name and snaps the bar back to the real page
     * progress before the user moves it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        PageManager pageManager = PageManager.getInstance();
        int chapterIndex = pageManager.getCurrentChapterIndex();
        // Looks up the chapter by the page manager's current index, so the name shown is the
        // chapter being read.
        ChapterListDataResult.ChapterInfo chapterInfo = BookManager.getInstance().getChapterInfo(chapterIndex);
        mChapterName.setText(chapterInfo.name);

        int progress = pageManager.getCurrentPageProgress();
        seekBar.setProgress(progress);
        mProgressText.setText(getResources().getString(R.string.reader_menu_progress_text, progress));
        mProgressTextContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mProgressTextContainer.setVisibility(GONE);
        // Progress is read as a percentage and passed on as a fraction: a release at 37 asks the
        // controller for 0.37.
        mController.turnToProgress(seekBar.getProgress() / 100d);
        EventTracker.recordEvent("js_7_2_6");
    }

    @Override
    public void onSelected(FontInfo fontInfo) {
        BookConfig.setFont(fontInfo.getName());
        mController.onConfigChange();
        TextView textView = mTextSettingMenuLayout.findViewById(R.id.reader_menu_text_font_setting);

        if (!fontInfo.isSystem () && fontInfo.isExist () && textView != null) {
            try {
                textView.setTypeface(Typeface.createFromFile(fontInfo.getPath()));
                textView.setText(fontInfo.getName());
            } catch (Exception e) {
                BookConfig.setFont("系统默认");
            }
        }

        if (fontInfo.isSystem()) {
            textView.setText("字体设置");
        }
    }

    /**
     * Making the overlay visible rebuilds the text menu first, which picks the layout for the
     * current orientation and reads the current style, font and spacing.
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == VISIBLE) {
            setMenuViewLayout();
        }
        super.setVisibility(visibility);
    }

    /**
     * Chooses the landscape or portrait text-menu layout from the stored orientation and rebuilds
     * mTextSettingMenuLayout and mIcons.
     */
    private void setMenuViewLayout() {
        if (BookConfig.isScreenLandscape()) {
            initTextMenu(R.layout.reader_menu_text_layout_lan);
        } else {
            initTextMenu(R.layout.reader_menu_text_layout);
        }
    }

    /**
     * Attaches the auto-read submenu in place of the bars, then shows the overlay; setVisibility
     * also rebuilds the text menu at that point.
     */
    public void showAutoReadMenu() {
        showMenu(mAutoReadMenu);
        setVisibility(VISIBLE);
    }

    /**
     * Moves the page seek bar to the current progress only while the bottom bar is showing.
     */
    public void refresh() {
        if (mBottomContainer.getVisibility() == VISIBLE) {
            int progress = PageManager.getInstance().getCurrentPageProgress();
            mSeekBar.setProgress(progress);
        }
    }

    // Swallows clicks so they don't fall through to the menu background, which hides the menu.
    static class ConsumeClick implements OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * A new ad is requested only for free chapters and only when the config asks for a menu ad.
     */
    public void chapterChanged(boolean free) {
        if (free && BookConfig.isNeedMenuAD()) {
            loadAd();
        }
    }

    private AdSlot adSlot;
    private FrameLayout container;
    private AQuery mAQuery;
    private TTAdNative mTTAdNative;

    /**
     * Finds the ad container, creates the ad loader from the shared initializer and an ad slot for
     * one native ad sized to 360 by 60 dp, then loads the first ad.
     */
    private void initPangolinAD() {
        container = (FrameLayout) findViewById(R.id.menu_ad_container);
        mAQuery = new AQuery(this);
        mTTAdNative = TTAdManagerInitializer.getInstance(getContext()).createAdNative(getContext());
        adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGOLIN_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DeviceUtils2.dpToPx(360), DeviceUtils2.dpToPx(60))
                .setNativeAdType(1)
                .setAdCount(1).build();

        loadAd();
    }

    /**
     * Requests one native ad; load errors are ignored, so the container keeps whatever it showed
     * before.
     */
    private void loadAd() {
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only the first ad in the list is used; it replaces whatever the container held.
                if (list.get(0) != null) {
                    View adView = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_menu, container, false);
                    if (adView != null) {
                        container.removeAllViews();
                        container.addView(adView);
                        setAdData(adView, list.get(0));
                    }
                }
            }
        });
    }

    /**
     * Fills the ad layout with title, description and first valid image, attaches the download
     * listener for download ads, and registers the whole ad view for clicks along with the dislike
     * view.
     */
    private void setAdData(View adView, TTNativeAd ad) {
        TextView tvTitle = adView.findViewById(R.id.tv_native_ad_title);
        tvTitle.setText(ad.getTitle());

        TextView tvDesc = adView.findViewById(R.id.tv_native_ad_desc);
        tvDesc.setText(ad.getDescription());

        ImageView iv_dislike = adView.findViewById(R.id.img_native_dislike);
        bindDislikeAction(ad, iv_dislike);

        // An ad without images, or with an invalid first image, keeps the layout's default image.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                AQuery aQuery = mAQuery.id(adView.findViewById(R.id.iv_native_image));
                aQuery.image(image.getImageUrl());

            }
        }

        // interaction type 4 is an app download ad
        switch (ad.getInteractionType()) {
            case 4:
                ad.setDownloadListener(mDownloadListener);
                break;
            default:
                break;
        }

        // The whole ad layout is the click target, and no views are registered as creative views.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);

        List<View> creativeViewList = new ArrayList<>();

        // Shows and clicks are tracked through the interaction listener; creative clicks do
        // nothing.
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, iv_dislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    EventTracker.recordEvent("click_csj_menu_ad");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    EventTracker.recordEvent("show_csj_menu_ad");
                }
            }
        });
    }

    /**
     * Tapping the dislike view clears the ad container and does nothing else.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (container != null) {
                    container.removeAllViews();
                }
            }
        });

    }

    /**
     * Listener given only to ads of interaction type 4; every callback is empty, so download
     * progress is not shown.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    };

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private String TAG = "ReaderMenuView";

    /**
     * Creates a NativeExpressAD with this view as its listener, 60 dp high, and loads one ad into
     * the shared ad container.
     */
    private void initTencentAD() {

        container = (FrameLayout) findViewById(R.id.menu_ad_container);
        int adHeight = DeviceUtils2.dpToPx(60);
        nativeExpressAD = new NativeExpressAD(getContext(), getMyADSize(-1, adHeight), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
                this);
        nativeExpressAD.loadAD(1);
    }

    /**
     * Loads one more ad only if initTencentAD has already created the loader.
     */
    private void refreshAd() {
        if (nativeExpressAD != null) {
            nativeExpressAD.loadAD(1);
        }
    }

    /**
     * Wraps width and height in an ADSize, in the units the caller gives.
     */
    public ADSize getMyADSize(int w, int h) {
        return new ADSize(w, h);
    }

    /**
     * No ad leaves the container unchanged; only the error code and message are logged.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * Destroys the previously shown ad view, makes sure the container is visible and empty, then
     * adds the first ad in the list and renders it.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        // The previous view is destroyed before being replaced so its resources are released.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if(container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Keeps the shown view so the next load can destroy it.
        nativeExpressADView = adList.get(0);
        container.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    /**
     * A show is tracked only after a successful render, not when the ad loads.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        EventTracker.recordEvent("js_read_show_gdt_ad");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        EventTracker.recordEvent("js_read_click_gdt_ad");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }
}
