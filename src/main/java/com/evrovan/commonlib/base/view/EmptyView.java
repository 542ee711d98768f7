/*
 * Shows a placeholder for empty data. It inflates a fixed icon, title and button layout into this
 * vertical LinearLayout, and its setters forward to those three child views.
 */
package com.evrovan.commonlib.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.commonlib.R;

/**
 * @简要说明 空数据页
 */
public class EmptyView extends LinearLayout{
    private Context mContext;
    private ImageView iconView;
    private TextView titleView;

    private TextView buttonView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        // Inflating with this as root makes the layout's views children here, so the findViewById
        // calls below can reach them.
        inflate(mContext, R.layout.empty_view_layout, this);
        iconView = findViewById(R.id.ll_img);
        titleView = findViewById(R.id.ll_tv);
        buttonView = findViewById(R.id.ll_btn);

    }

    public void setImageResId(int id) {
        iconView.setImageResource(id);
    }

    public void setImagePaddingTop(int px) {
        iconView.setPadding(0, px, 0, 0);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    /**
     * Null or empty text is ignored, so the previous title stays.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) titleView.setText(text);
    }

    public void setTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setClickBtnText(int resid) {
        buttonView.setText(resid);
    }

    /**
     * Only the button gets the listener, so taps elsewhere on the placeholder do not reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        buttonView.setOnClickListener(onClickListener);
    }

}
