/*
 * Bottom settings dialog for one news item, with share buttons, a favorite toggle, a report
 * button, a night-mode switch and a font-size picker. onCreate sets up the window, runs the base
 * init and then initView. initView reads the current skin and font mode from SkinManager to style
 * the views, and attaches every click handler. When setNewsInfo was not called, the click handlers
 * take the news item from a hosting DetailCommentActivity, and user actions go back through the
 * CardCallback. The font-size tip closes when it is tapped, when a font mode is picked or when the
 * dialog is touched; tipClosed and pingbackSent stop the touch handler from reporting that close
 * again.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.CardCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.viewgroup.StateLinearLayout;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.dialog.BottomDialog;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.skin.SkinManager.FontMode;
import com.evrovan.toptennews.common.ui.skin.SkinManager.SkinMode;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.common.ui.view.HighLightableImageView;
import com.evrovan.toptennews.common.ui.view.HighLightableTextView;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.pingback.PingbackExport;

public class ShareSettingDialog extends BottomDialog {

    private TranslateAnimation fontTipAnimation;
    /**
     * Set once the font tip is closed by any path, so onTouchEvent does not report the close a
     * second time.
     */
    private boolean tipClosed;
    /**
     * Makes onTouchEvent send its close pingback at most once across repeated touches.
     */
    private boolean pingbackSent;

    private CardCallback listener;
    /**
     * May stay null; the favorite and share handlers then fetch it from a hosting
     * DetailCommentActivity and keep it.
     */
    private OneNewsInfo newsInfo;

    private ImageView fontSizeTip;

    /**
     * Share cell containers; the one-shot pre-draw pass gives each the favorite cell's width and
     * hides those whose AppInitializer flag is off.
     */
    private final int[] shareAreaIds = new int[] {
        R.id.btn_pengyouquan_area,
        R.id.btn_weixinpengyou_area,
        R.id.btn_weibo_area,
        R.id.btn_qq_area,
        R.id.btn_qzone_area,
    };
    private final int[] shareButtonIds = new int[] {
        R.id.btn_pengyouquan,
        R.id.btn_weixinpengyou,
        R.id.btn_weibo,
        R.id.btn_qq,
        R.id.btn_qzone
    };

    /**
     * Each view listed here is cast to StateLinearLayout in updateSkinAlpha, so every id must name
     * one.
     */
    private final int[] skinnableIds = new int[] {
        R.id.btn_pengyouquan,
        R.id.btn_weixinpengyou,
        R.id.btn_weibo,
        R.id.btn_qq,
        R.id.btn_qzone,
        R.id.addfav,
        R.id.jubao,
        R.id.is_night_mode,
        R.id.btn_font
    };

    /**
     * Order must match the modes array in updateFontModeViews, which pairs the two arrays by
     * index.
     */
    private int[] fontModeIds = new int[] {
        R.id.font_mode_large,
        R.id.font_mode_normal,
        R.id.font_mode_small,
        R.id.font_mode_super_large
    };

    /**
     * listener may be null; the handlers that use it check it first.
     */
    public ShareSettingDialog(Context context, CardCallback listener) {
        super(context, R.style.SettingDialogTheme);

        this.listener = listener;
    }

    /**
     * Window setup is done in onCreate, so this hook does nothing.
     */
    @Override
    protected void initWindow() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getWindow() returns null, none of the views below are wired.
        Window window = getWindow();
        if(window != null){
            // Android only allows requestFeature before the window content is set, so it runs
            // ahead of super.init() and the view lookups.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Clearing these flags lets the dialog window take focus and work with the input
            // method; the soft keyboard starts hidden and resizes the layout when it appears.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = getGravity();
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Calls the base init directly because this class's own init() override is empty.
            super.init();
            initView();

            // Setup font tip image
            fontSizeTip = (ImageView) findViewById(R.id.font_size_tip);
            // Tapping the tip hides it, reports the close and sets tipClosed so a later touch does
            // not report it again.
            fontSizeTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontSizeTip.clearAnimation();
                    fontSizeTip.setVisibility(View.GONE);
                    PingbackExport.pingFontSizeDlgClose(1);
                    tipClosed = true;
                }
            });
        }
    }

    /**
     * Any touch that reaches the dialog dismisses it; if the tip was never closed, the close
     * pingback is sent once, guarded by pingbackSent.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        if (!tipClosed && !pingbackSent) {
            PingbackExport.pingFontSizeDlgClose(1);
            pingbackSent = true;
        }
        tipClosed = true;
        return super.onTouchEvent(event);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ttns_popup_setting;
    }

    /**
     * Needs the content view, so call it after onCreate; the pre-draw pass may hide the Weibo area
     * again when its flag is off.
     */
    public void setWeiboAreaVisibility(int visibility){
        findViewById(R.id.btn_weibo_area).setVisibility(visibility);
    }

    public void setFontLayoutVisibility(int visibility){
        findViewById(R.id.layout_font).setVisibility(visibility);
    }

    /**
     * Left empty; onCreate calls super.init() explicitly.
     */
    @Override
    protected void init() {
    }

    public void setNewsInfo(OneNewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    /**
     * The label shows the mode a tap switches to: the day-mode text while night mode is on,
     * otherwise the night-mode text. The icon is highlighted only in night mode.
     */
    private void updateNightModeIcon(boolean isNightMode) {
        HighLightableImageView isNightImageView = (HighLightableImageView)findViewById(R.id.is_night_image);
        HighLightableTextView isNightTextView = (HighLightableTextView)findViewById(R.id.is_night_text);
        if (isNightMode) {
            isNightImageView.setHighLighted(true);
            isNightTextView.setHighLighted(true);
            isNightTextView.setText("日间模式");
        } else {
            isNightImageView.setHighLighted(false);
            isNightTextView.setHighLighted(false);
            isNightTextView.setText("夜间模式");
        }
    }

    /**
     * A dark skin dims the buttons to 0.5 normal and 0.25 pressed, against 1.0 and 0.5 in the
     * light skin.
     */
    private void updateSkinAlpha(boolean isDarkSkin) {
        for (int skinnableId : skinnableIds) {
            StateLinearLayout skinnableView = (StateLinearLayout)findViewById(skinnableId);
            skinnableView.setAlphaNormal(isDarkSkin ? 0.5f : 1.0f);
            skinnableView.setAlphaPressed(isDarkSkin ? 0.25f : 0.5f);
        }
    }

    /**
     * modes and fontModeIds are parallel arrays walked by index. For example, with FONT_NORMAL
     * current, index 1 (font_mode_normal) is highlighted at 24dip and the other three drop to
     * 15dip.
     */
    private void updateFontModeViews() {
        FontMode[] modes = new FontMode [] {
            FontMode.FONT_LARGE,
            FontMode.FONT_NORMAL,
            FontMode.FONT_SMALL,
            FontMode.FONT_SUPER_LARGE
        };
        FontMode currentMode = SkinManager.getFontMode();
        int index = 0;
        for (FontMode mode : modes) {
            HighLightableTextView modeView = (HighLightableTextView)findViewById(fontModeIds[index]);
            if (currentMode == mode) {
                modeView.setHighLighted(true);
                modeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            } else {
                modeView.setHighLighted(false);
                modeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            index++;
        }
    }

    private void initView() {
        // Declared final so the pre-draw listener below can use it.
        final View contentView = getContentView();
        boolean isDarkSkin = SkinManager.getSkinMode() == SkinMode.NIGHT_MODE;
        updateNightModeIcon(isDarkSkin);
        updateSkinAlpha(isDarkSkin);

        ((HighLightableTextView)findViewById(R.id.font_hint))
            .setHighLighted(true);
        updateFontModeViews();

        findViewById(R.id.quit).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DialogState.enabled = true;
                ShareSettingDialog.this.dismiss();
            }
        });

        // One-shot pre-draw pass: once the favorite cell is measured, each share cell is hidden if
        // its flag is off and given the same width, so all the cells line up.
        final View addFavArea = contentView.findViewById(R.id.add_fav_area);
        addFavArea.getViewTreeObserver()
                                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final int width = addFavArea.getMeasuredWidth();
                for (int i : shareAreaIds) {
                    hideShareArea(i, contentView);
                    contentView.findViewById(i).getLayoutParams().width = width;
                }

                // Removing itself keeps this from running every frame; returning false cancels
                // this draw so the next pass uses the new widths.
                addFavArea.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        // The initial favorite state comes only from the hosting DetailCommentActivity; a newsInfo
        // set through setNewsInfo is not consulted here.
        OneNewsInfo info = null;
        if ((getActivity() instanceof DetailCommentActivity)) {
            info = ((DetailCommentActivity)getActivity()).getNewsInfo();
        }
        if (info != null) {
            updateFavState(NewsDataManager.getInstance().isFavorite(info));
        }

        findViewById(R.id.addfav).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fills newsInfo from the activity if setNewsInfo was not called.
                if (newsInfo == null &&
                    getActivity() instanceof DetailCommentActivity) {
                    newsInfo = ((DetailCommentActivity)getActivity()).getNewsInfo();
                }
                // A commercial item, a missing item or a missing listener falls through to the
                // unsupported toast.
                if ((newsInfo != null) && (listener != null)
                    && !newsInfo.isCommercial()) {
                    // The state is read before the change, so !isFav is the new state passed to
                    // the listener, the pingback and the label.
                    boolean isFav = NewsDataManager.getInstance().isFavorite(
                            newsInfo);
                    listener.setExpanded(!isFav);
                    PingbackExport.pingArticleAddFav(!isFav, newsInfo);
                    updateFavState(!isFav ? true : false);
                } else {
                    ToastHelper.makeTextFromResource(getContext(), R.string.fav_add_unsupport, Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpand();
                }
            }
        });

        // Each share button dismisses the dialog first and sends the share only after dismissal
        // completes, through a one-shot dismiss listener.
        for (final int shareButtonId : shareButtonIds) {
            findViewById(shareButtonId).setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (newsInfo == null &&
                        getActivity() instanceof DetailCommentActivity) {
                        newsInfo = ((DetailCommentActivity)getActivity()).getNewsInfo();
                    }

                    if ((listener != null) && (newsInfo != null)) {
                        final int viewId = view.getId();
                        ShareSettingDialog.this.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing the listener stops a later dismiss of this dialog from
                                // repeating the share.
                                setOnDismissListener(null);
                                // The clicked button's id tells the callback which share target
                                // was chosen.
                                listener.onNewsItemAction(newsInfo, viewId, 0);
                            }
                        });

                        dismiss();
                    }
                }
            });
        }

        findViewById(R.id.is_night_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the app-wide skin and re-skins this dialog's views. It then re-applies
                // this dialog's icon and alpha for the new mode, and the pingback reports the
                // mode's ordinal.
                SkinManager.toggleSkinMode();
                SkinManager.refreshSkin(ShareSettingDialog.this.getContentView());

                updateNightModeIcon(SkinManager.getSkinMode() == SkinMode.NIGHT_MODE);
                updateSkinAlpha(SkinManager.getSkinMode() == SkinMode.NIGHT_MODE);
                PingbackExport.pingSwitchNightMode(SkinManager.getSkinMode().ordinal());
            }
        });

        findViewById(R.id.btn_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE, unlike GONE, keeps the settings content's space reserved while the
                // font selector shows.
                findViewById(R.id.setting_content).setVisibility(View.INVISIBLE);
                findViewById(R.id.font_selector).setVisibility(View.VISIBLE);
            }
        });

        for (int id : fontModeIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns off font tip
                    if (fontSizeTip != null && fontTipAnimation != null && fontSizeTip.getVisibility() == View.VISIBLE) {
                        fontSizeTip.clearAnimation();
                        fontTipAnimation.cancel();
                        fontSizeTip.setVisibility(View.GONE);
                        PingbackExport.pingFontSizeDlgClose(1);
                        tipClosed = true;
                    }

                    HighLightableTextView button = (HighLightableTextView)v;
                    // The highlighted button is the current mode, so tapping it again leaves the
                    // font mode unchanged.
                    if (button.isHighLighted()) {
                        // Do nothing on current mode
                        return;
                    }
                    int id = v.getId();
                    if (id == R.id.font_mode_small) {
                        SkinManager.setFontMode(FontMode.FONT_SMALL);
                    } else if (id == R.id.font_mode_normal) {
                        SkinManager.setFontMode(FontMode.FONT_NORMAL);
                    } else if (id == R.id.font_mode_large) {
                        SkinManager.setFontMode(FontMode.FONT_LARGE);
                    } else if (id == R.id.font_mode_super_large) {
                        SkinManager.setFontMode(FontMode.FONT_SUPER_LARGE);
                    }
                    // Re-highlights the new mode and resizes the labels.
                    updateFontModeViews();
                }
            });
        }
    }

    /**
     * Hides one share area when its AppInitializer flag is off; any id outside the five areas is
     * left untouched. For example, btn_qzone_area becomes GONE when enableUpdate is false.
     */
    private void hideShareArea(int resId, View contentView) {
        if ((resId == R.id.btn_weibo_area) && !AppInitializer.enableAds) {
            contentView.findViewById(resId).setVisibility(View.GONE);
        }

        if ((resId == R.id.btn_pengyouquan_area) &&
            !AppInitializer.enableStatistics) {
            contentView.findViewById(resId).setVisibility(View.GONE);
        }

        if ((resId == R.id.btn_weixinpengyou_area) &&
                !AppInitializer.enableDiskCache) {
            contentView.findViewById(resId).setVisibility(View.GONE);
        }

        if ((resId == R.id.btn_qq_area) &&
                !AppInitializer.enableCrashReport) {
            contentView.findViewById(resId).setVisibility(View.GONE);
        }

        if ((resId == R.id.btn_qzone_area) && !AppInitializer.enableUpdate) {
            contentView.findViewById(resId).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPreShow() {
        super.onPreShow();
    }

    /**
     * Sets the favorite label text and the icon highlight to match isFav.
     */
    private void updateFavState(boolean isFav){
        TextView txtfav = (TextView) findViewById(R.id.txtfav);
        HighLightableImageView iconfav = (HighLightableImageView) findViewById(R.id.iconfav);
        if(isFav){
            txtfav.setText("已收藏");
            iconfav.setHighLighted(true);
        }else{
            txtfav.setText("收藏");
            iconfav.setHighLighted(false);
        }
    }
}
