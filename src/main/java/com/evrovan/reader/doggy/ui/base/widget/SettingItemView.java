/*
 * Builds a white settings row from a layout resource with a name, an optional description and a
 * right-hand image. It reads the same name, description and icon attributes as MenuItemView
 * through that view's styleable, then copies the name and description into the inflated views.
 * Setters adjust the description's text, visibility, background, color, drawable and click
 * listener, and hideRightIcon removes the right image.
 */
package com.evrovan.reader.doggy.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

public class SettingItemView extends RelativeLayout {

	private TextView nameTextView;

	private TextView desTextView;

	private ImageView rightImageView;

	private String itemName;

	private String itemDes;

	private Drawable itemIcon;

	public SettingItemView(Context context) {
		this(context, null);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are parsed first because initView reads the parsed fields.
		parseAttributes(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.view_setting_item, this);
		setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nameTextView = (TextView) findViewById(R.id.setting_item_name_tv);
		desTextView = (TextView) findViewById(R.id.setting_item_des_tv);
		rightImageView = (ImageView) findViewById(R.id.setting_item_right_iv);
		// An empty or missing name leaves the layout's own text in place.
		if (!TextUtils.isEmpty(itemName)) {
			nameTextView.setText(itemName);
		}
		if (!TextUtils.isEmpty(itemDes)) {
			desTextView.setText(itemDes);
			desTextView.setVisibility(VISIBLE);
		} else {
			desTextView.setVisibility(GONE);
		}
	}

	private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView, defStyleAttr, 0);
		if (typedArray != null) {
			itemName = typedArray.getString(R.styleable.MenuItemView_itemName);
			itemDes = typedArray.getString(R.styleable.MenuItemView_itemDes);
			itemIcon = typedArray.getDrawable(R.styleable.MenuItemView_itemSrc);
			typedArray.recycle();
		}
	}

	public void setItemName(String name) {
		if (nameTextView != null && !TextUtils.isEmpty(name)) {
			nameTextView.setText(name);
		}
	}

	/**
	 * Empty text is ignored, so hiding the description needs setItemDesVisibility(false).
	 */
	public void setItemDes(String des) {
		if (desTextView != null && !TextUtils.isEmpty(des)) {
			desTextView.setText(des);
			desTextView.setVisibility(VISIBLE);
		}
	}

	public void setItemDesVisibility(boolean visible) {
		desTextView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Takes effect only while the description is VISIBLE, and -1 is skipped; set the description
	 * before styling it.
	 */
	public void setItemDesBgResId(int resId) {
		if (resId != -1 && desTextView != null && desTextView.getVisibility() == VISIBLE) {
			desTextView.setBackgroundResource(resId);
		}
	}

	public void setItemDesColor(int color) {
		if (desTextView != null && desTextView.getVisibility() == VISIBLE) {
			desTextView.setTextColor(color);
		}
	}

	/**
	 * Unlike MenuItemView, the drawable goes on the right side of the description; the line is
	 * shown even without text.
	 */
	public void setItemDesDrawable(int resId) {
		if (desTextView != null) {
			desTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
			desTextView.setVisibility(VISIBLE);
		}
	}

	public void setItemDesOnClickListener(OnClickListener listener) {
		if (listener != null && desTextView != null) {
			desTextView.setOnClickListener(listener);
		}
	}

	/**
	 * GONE, so the image's space is freed as well.
	 */
	public void hideRightIcon(){
		rightImageView.setVisibility(GONE);
	}
}
