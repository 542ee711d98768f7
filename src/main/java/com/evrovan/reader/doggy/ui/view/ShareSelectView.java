/*
 * Bottom share sheet that inflates its layout, wraps itself in a PopupWindow, and routes taps on
 * the QQ, QZONE, two WEIXIN rows and cancel to one ShareClickListener. Callers must call
 * setShareWebMedia before a tap, because the listener reads shareMedia, mContext and popupWindow
 * directly from this view.
 */
package com.evrovan.reader.doggy.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.novel.loginsdk.share_media.ShareWebMedia;
import com.evrovan.reader.doggy.R;

public class ShareSelectView extends FrameLayout {
    private TextView cancelBtn;
    /**
     * Package-private so ShareClickListener and ShareResultListener can read the context, the
     * popup and the media.
     */
    Context mContext;
    PopupWindow popupWindow;
    ShareWebMedia shareMedia;
    private RelativeLayout friendCircleLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout qzoneLayout;
    private RelativeLayout weixinLayout;
    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * init attaches it to the rows.
     */
    private View.OnClickListener clickListener = new ShareClickListener(this);

    public ShareSelectView(@NonNull Context context) {
        this(context, null);
    }

    public ShareSelectView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShareSelectView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        init();
    }

    public void setShareWebMedia(ShareWebMedia shareWebMedia) {
        this.shareMedia = shareWebMedia;
    }

    private void init() {
        inflate(this.mContext, R.layout.share_select_pop_layout, this);
        // The popup shows this view at full width (-1, MATCH_PARENT) and content height (-2,
        // WRAP_CONTENT), and is focusable.
        this.popupWindow = new PopupWindow(this, -1, -2, true);
        this.qzoneLayout = (RelativeLayout) findViewById(R.id.share_qzone_relativelayout);
        this.qzoneLayout.setOnClickListener(this.clickListener);
        this.qqLayout = (RelativeLayout) findViewById(R.id.share_qq_relativelayout);
        this.qqLayout.setOnClickListener(this.clickListener);
        this.weixinLayout = (RelativeLayout) findViewById(R.id.share_weixin_relativelayout);
        this.weixinLayout.setOnClickListener(this.clickListener);
        this.friendCircleLayout = (RelativeLayout) findViewById(R.id.share_friend_circle_relativelayout);
        this.friendCircleLayout.setOnClickListener(this.clickListener);
        this.cancelBtn = (TextView) findViewById(R.id.share_cancel);
        this.cancelBtn.setOnClickListener(this.clickListener);
        // Lets touches outside the sheet reach the popup so it can dismiss. The background
        // drawable uses the translucent colour.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_trans_background)));
        this.popupWindow.setAnimationStyle(R.style.share_pop_anim_style);
    }

    public void showAtBottom(View view) {
        // 80 is Gravity.BOTTOM and both offsets are zero, so the sheet sits at the bottom of the
        // window that holds the given view.
        this.popupWindow.showAtLocation(view, 80, 0, 0);
    }
}
