/*
 * Builds a title bar from XML attributes, with left, close, title and right views, and lets code
 * change texts, drawables, colours and visibility later. Left and close clicks go to one
 * LeftClickListener, or finish the hosting Activity when none is set; right clicks go to the
 * RightClickListener. Only the constructor that takes an AttributeSet inflates the layout and
 * binds the child views, and every other method relies on those bindings.
 */
package com.evrovan.commonlib.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.commonlib.R;
import com.evrovan.commonlib.util.EmptyUtils;

/**
 * @简要说明 统一设置导航栏左右按钮点击事件,点击实现事件时需要实现LeftClickListener/RightClickListener接口。
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Bound once in initAttributes; they stay null with the context-only constructor.
     */
    private TextView tvLeft, tvTitle, tvRight, closeView;

    private RelativeLayout titleContentLayout;
    private String leftText, rightText, titleText, closeText;//左右文字/中间的标题
    private Drawable leftDrawable, rightDrawable;//左右图片
    private boolean leftVisible, rightVisible;//是否显示左右按钮
    /**
     * 0 means not set, so the close view keeps the layout's colour; a fully transparent colour
     * (also 0) is treated the same way.
     */
    private int textColor = 0; //关闭按钮颜色
    private RightClickListener rightListener;
    private LeftClickListener leftListener;

    public interface LeftClickListener {
        void onClick();
    }

    public interface RightClickListener {
        void onClick();
    }

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 通过xml属性实现
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Every attribute is read before recycle, since the TypedArray must not be used after it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        leftText = typedArray.getString(R.styleable.TitleBar_leftText);
        rightText = typedArray.getString(R.styleable.TitleBar_rightText);
        titleText = typedArray.getString(R.styleable.TitleBar_titleText);
        closeText = typedArray.getString(R.styleable.TitleBar_closeText);
        leftDrawable = typedArray.getDrawable(R.styleable.TitleBar_leftImage);
        rightDrawable = typedArray.getDrawable(R.styleable.TitleBar_rightImage);
        leftVisible = typedArray.getBoolean(R.styleable.TitleBar_leftVisible, false);
        rightVisible = typedArray.getBoolean(R.styleable.TitleBar_rightVisible, false);
        rightVisible = typedArray.getBoolean(R.styleable.TitleBar_rightVisible, false);
        textColor = typedArray.getColor(R.styleable.TitleBar_textColor, 0);
        typedArray.recycle();
        // Inflating with this as root lets the find calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this);
        //和XML文件绑定
        tvLeft = (TextView) findViewById(R.id.left_button);
        closeView = (TextView) findViewById(R.id.close);
        tvRight = (TextView) findViewById(R.id.right_button);
        tvTitle = (TextView) findViewById(R.id.title);
        titleContentLayout = findViewById(R.id.title_content_layout);

        // The visibility flags are applied first because text or a drawable set later forces a
        // button visible; e.g. leftVisible false with leftText set still shows the left button.
        if (!leftVisible) {
            tvLeft.setVisibility(GONE);
        }
        if (!rightVisible) {
            tvRight.setVisibility(GONE);
        }
        if (!EmptyUtils.isBlank(titleText)) {
            tvTitle.setText(titleText);
        }
        if (!EmptyUtils.isBlank(leftText)) {
            tvLeft.setText(leftText);
            tvLeft.setVisibility(View.VISIBLE);
        }
        if (!EmptyUtils.isBlank(rightText)) {
            tvRight.setText(rightText);
            tvRight.setVisibility(View.VISIBLE);
        }
        // The close view is made visible here only when closeText is given; otherwise it keeps the
        // layout's visibility.
        if (!EmptyUtils.isBlank(closeText)) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setText(closeText);
        }
        // The drawable becomes the button's background, not a compound icon, so it scales to the
        // view's bounds.
        if (!EmptyUtils.isNull(leftDrawable)) {
            tvLeft.setBackgroundDrawable(leftDrawable);
            tvLeft.setVisibility(View.VISIBLE);
        }
        if (!EmptyUtils.isNull(rightDrawable)) {
            tvRight.setBackgroundDrawable(rightDrawable);
            tvRight.setVisibility(View.VISIBLE);
        }
        if (textColor != 0) {
            closeView.setTextColor(textColor);
        }

        // All three views share this click handler, and onClick tells them apart by id.
        tvLeft.setOnClickListener(this);
        closeView.setOnClickListener(this);
        tvRight.setOnClickListener(this);

    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLeftListener(LeftClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(RightClickListener rightListener) {
        this.rightListener = rightListener;
    }

    @Override
    public void onClick(View v) {
        // With no left listener, the context must be an Activity, since it is cast and finished.
        if (v.getId() == R.id.left_button) {
            if (!EmptyUtils.isNull(leftListener)) {
                leftListener.onClick();
            } else {
                Activity act = (Activity) this.getContext();
                act.finish();
            }
        } else if (v.getId() == R.id.close) {
            // The close view shares the left listener, so one handler covers both back actions.
            if (!EmptyUtils.isNull(leftListener)) {
                leftListener.onClick();
            } else {
                ((Activity) this.getContext()).finish();
            }
        } else if (v.getId() == R.id.right_button) {
            // Calls the right listener directly, with no finish fallback like the left side has.
            rightListener.onClick();
        }
    }

    /**
     * Shows or hides the left button and the close view together.
     */
    public void setLeftBtnVisiable(boolean show) {
        if (show) {
            tvLeft.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
        }
    }

    public void setRightBtnVisiable(boolean show) {
        if (show) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    public void setLeftDrawableResId(int id) {
        tvLeft.setBackgroundResource(id);
    }

    /**
     * Puts the drawable as a compound icon left of the text, sized intrinsic width by minimum
     * height, unlike setLeftDrawableResId, which replaces the background; a null drawable changes
     * nothing.
     */
    public void setRightDrawableResId(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            tvRight.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public void setLeftText(int id) {
        this.tvLeft.setText(getContext().getString(id));
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setRightText(int id) {
        tvRight.setText(getContext().getString(id));
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightBtnClickable(boolean clickable) {
        tvRight.setClickable(clickable);
    }

    /**
     * Transparent mode hides the title and uses white text with the light back icon. Opaque mode
     * restores the framed background, #333333 text, the visible title and the dark back icon. The
     * right button's style is left alone in both modes.
     */
    public void setTransParent(boolean transparent) {
        if (transparent) {
            this.setBackgroundColor(Color.TRANSPARENT);
            tvTitle.setVisibility(GONE);
            tvTitle.setTextColor(Color.WHITE);
            tvLeft.setTextColor(Color.WHITE);
            closeView.setTextColor(Color.WHITE);
            tvLeft.setBackgroundResource(R.drawable.back_light);
        } else {
            this.setBackgroundResource(R.drawable.bottom_background_frame);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            tvLeft.setTextColor(Color.parseColor("#333333"));
            closeView.setTextColor(Color.parseColor("#333333"));
            tvLeft.setBackgroundResource(R.drawable.back_dark);
        }
    }

    /**
     * 设置标题的显示
     */
    public void setTitleVisible(int visible){
        // Any value other than VISIBLE, INVISIBLE included, hides the title with GONE.
        if(visible == VISIBLE){
            tvTitle.setVisibility(VISIBLE);
        }else{
            tvTitle.setVisibility(GONE);
        }
    }
}
