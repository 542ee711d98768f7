/*
 * Provides a reusable title bar with a centered title, left and right texts and images, a
 * background image and a status-bar spacer. The constructor inflates the bar's layout into itself,
 * reads initial texts and images from XML attributes, then init looks up the child views and
 * applies those values. Every text and drawable setter stores its value and shows the matching
 * view only when the value is non-empty or non-null, hiding it otherwise. setTransParent switches
 * between a transparent look with light controls and a fixed gray look with dark controls.
 */
package com.evrovan.reader.doggy.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.commonlib.base.view.BlankStatusBar;
import com.evrovan.reader.doggy.R;

import java.util.ArrayList;
import java.util.List;

public class TitleBarView extends RelativeLayout {
    private TextView titleTextView, leftTextView, rightTextView;
    private ImageView leftImageView, rightImageView;
    private RelativeLayout contentLayout;
    private BlankStatusBar blankStatusBar;

    private OnClickListener leftTextListener, rightTextListener, leftImageListener, rightImageListener;

    /**
     * Last values applied to each view; leftDrawable is also read by setTransParent to choose the
     * back image.
     */
    private String titleTextValue;
    private String leftTextValue;
    private String rightTextValue;
    private Drawable leftDrawable;
    private Drawable rightDrawable;

    private ImageView bgImageView;
    @SuppressWarnings("unused")
    private List<ImageView> imageViews;

    /**
     * Context kept for inflation, attribute reading and theme lookup in the drawable-resource
     * setters.
     */
    private Context mContext;

    public TitleBarView(Context context) {
        // Bars created in code have no attributes, so all texts and images start empty and their
        // views start hidden.
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_title_bar, this);

        Resources resources = getResources();

        // Attribute values must be read into fields before init, which is where they are applied
        // to the views; the array is recycled once it has been read.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBarView);

        leftTextValue = a.getString(R.styleable.TitleBarView_leftText);
        rightTextValue = a.getString(R.styleable.TitleBarView_rightText);
        titleTextValue = a.getString(R.styleable.TitleBarView_titleText);
        leftDrawable= a.getDrawable(R.styleable.TitleBarView_leftImage);
        rightDrawable = a.getDrawable(R.styleable.TitleBarView_rightImage);

        a.recycle();

        init();
    }

    private void init() {
        imageViews = new ArrayList<>();

        leftTextView = (TextView) findViewById(R.id.left_txt);
        setLeftText(leftTextValue);
        rightTextView = (TextView) findViewById(R.id.right_txt);
        setRightText(rightTextValue);
        leftImageView = (ImageView) findViewById(R.id.left_img);
        setLeftDrawable(leftDrawable);
        rightImageView = (ImageView) findViewById(R.id.right_img);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        bgImageView = (ImageView) findViewById(R.id.image_bg);
        // Each setter here needs its view already looked up, so every call comes after the
        // findViewById for that view.
        setRightDrawable(rightDrawable);
        titleTextView = (TextView) findViewById(R.id.title_text);
        blankStatusBar = (BlankStatusBar) findViewById(R.id.status_bar);
        setTitleText(titleTextValue);
    }

    public ImageView getBgImage() {
        return bgImageView;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public BlankStatusBar getBlankStatusBar() {
        return blankStatusBar;
    }

    public void setLeftImageListener(OnClickListener listener) {
        leftImageListener = listener;
        leftImageView.setOnClickListener(leftImageListener);
    }

    public void setRightImageListener(OnClickListener listener) {
        rightImageListener = listener;
        rightImageView.setOnClickListener(rightImageListener);
    }

    public void setLeftTextListener(OnClickListener listener) {
        leftTextListener = listener;
        leftTextView.setOnClickListener(leftTextListener);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightTextListener = listener;
        rightTextView.setOnClickListener(rightTextListener);
    }

    /**
     * May be called any time after construction; passing null or an empty string hides the text
     * view instead of clearing it.
     */
    public void setLeftText(String text) {
        leftTextValue = text;
        setTextOrHide(leftTextView, text);
    }

    public void setRightText(String text) {
        rightTextValue = text;
        setTextOrHide(rightTextView, text);
    }

    public void setTitleText(String text) {
        titleTextValue = text;
        setTextOrHide(titleTextView, text);
    }


    public void setLeftDrawable(Drawable drawable) {
        leftDrawable = drawable;
        setImageOrHide(leftImageView, leftDrawable);
    }

    public void setRightDrawable(Drawable drawable) {
        rightDrawable = drawable;
        setImageOrHide(rightImageView, rightDrawable);
    }
    
    public void setLeftDrawableRes(int resId){
        // From Lollipop on, the drawable is resolved with the context's theme so theme attributes
        // in it apply; older versions use the overload without a theme.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            leftDrawable = getResources().getDrawable(resId,mContext.getTheme());
        }else{
            leftDrawable = getResources().getDrawable(resId);
        }
        setImageOrHide(leftImageView,leftDrawable);
    }

    public void setRightDrawableRes(int resId){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            rightDrawable = getResources().getDrawable(resId,mContext.getTheme());
        }else{
            rightDrawable = getResources().getDrawable(resId);
        }
        setImageOrHide(rightImageView,rightDrawable);
    }
    
    /**
     * On empty input the view is set GONE and its previous text stays in place, so showing it
     * again needs a new non-empty value.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void setImageOrHide(ImageView img, Drawable drawable) {
        if (drawable == null) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(VISIBLE);
            img.setImageDrawable(drawable);
        }
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public ImageView getLeftImage() {
        return leftImageView;
    }

    public ImageView getRightImage() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }
    
    public void setTransParent(boolean isTrans){
        if(isTrans){
            // true makes the background transparent, hides the title, whitens the left text and
            // uses the stored left drawable, or back_light when none is set.
            setBackgroundColor(Color.TRANSPARENT);
            titleTextView.setVisibility(View.GONE);
            leftTextView.setTextColor(Color.WHITE);
            if(leftDrawable != null){
                leftImageView.setImageDrawable(leftDrawable);
            }else{
                leftImageView.setImageResource(R.drawable.back_light);
            }
        }else{
            // false sets a fixed light-gray background, shows the title, darkens the left text and
            // always uses back_dark, replacing any custom left drawable.
            setBackgroundColor(Color.parseColor("#e4e4e4"));
            titleTextView.setVisibility(View.VISIBLE);
            leftTextView.setTextColor(Color.parseColor("#333333"));
            leftImageView.setImageResource(R.drawable.back_dark);
        }
    }
}
