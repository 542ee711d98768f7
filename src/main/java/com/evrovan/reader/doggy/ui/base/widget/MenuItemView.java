/*
 * Builds a white menu row from a layout resource: an optional icon, a name, an optional
 * description and a right-hand image. Three XML attributes (name, description, icon) are read into
 * fields first. View setup then copies those fields into the inflated child views. Public setters
 * later change the name and the description line's text, visibility, background, color, drawable,
 * padding and click handling, and most of them ignore empty text.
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

public class MenuItemView extends RelativeLayout {

	private ImageView iconImageView;

	private TextView nameTextView;

	private TextView desTextView;

	private ImageView rightImageView;

	private String itemName;

	private String itemDes;

	private Drawable itemIcon;

	public MenuItemView(Context context) {
		this(context, null);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * parseAttributes must run before initView, because initView copies the parsed fields into the
	 * views it inflates.
	 */
	public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttributes(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.view_menu_item, this);
		setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		// A parent that adds this view with its own params replaces these.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iconImageView = (ImageView) findViewById(R.id.menu_icon_iv);
		nameTextView = (TextView) findViewById(R.id.menu_name_tv);
		desTextView = (TextView) findViewById(R.id.menu_des_tv);
		rightImageView = (ImageView) findViewById(R.id.menu_right_iv);
		// With no icon attribute, the icon view keeps whatever visibility the layout gives it.
		if (itemIcon != null) {
			iconImageView.setImageDrawable(itemIcon);
			iconImageView.setVisibility(VISIBLE);
		}
		if (!TextUtils.isEmpty(itemName)) {
			nameTextView.setText(itemName);
		}
		// An empty description is GONE rather than INVISIBLE, so the line takes no space.
		if (!TextUtils.isEmpty(itemDes)) {
			desTextView.setText(itemDes);
			desTextView.setVisibility(VISIBLE);
		} else {
			desTextView.setVisibility(GONE);
		}
	}

	/**
	 * Uses the MenuItemView styleable with defStyleAttr as the default style; a missing attribute
	 * leaves its field null. The TypedArray is recycled once read.
	 */
	private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView, defStyleAttr, 0);
		if (typedArray != null) {
			itemName = typedArray.getString(R.styleable.MenuItemView_itemName);
			itemDes = typedArray.getString(R.styleable.MenuItemView_itemDes);
			itemIcon = typedArray.getDrawable(R.styleable.MenuItemView_itemSrc);
			typedArray.recycle();
		}
	}

	/**
	 * Null or empty names are ignored, so this cannot clear the name.
	 */
	public void setItemName(String name) {
		if (nameTextView != null && !TextUtils.isEmpty(name)) {
			nameTextView.setText(name);
		}
	}

	public void setItemIcon(String name) {
		if (iconImageView != null && !TextUtils.isEmpty(name)) {
		}
	}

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
	 * Takes effect only while the description is VISIBLE, so call setItemDes or setItemDesDrawable
	 * first; a resId of -1 is skipped.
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
	 * Puts the drawable at the left of the description (0 means none) and shows the line even if
	 * it has no text.
	 */
	public void setItemDesDrawable(int resId) {
		if (desTextView != null) {
			desTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			desTextView.setVisibility(VISIBLE);
		}
	}

	public void setItemDesOnClickListener(OnClickListener listener) {
		if (listener != null && desTextView != null) {
			desTextView.setOnClickListener(listener);
		}
	}

	public void setItemDesPadding(int left, int top, int right, int bottom) {
		if (desTextView != null) {
			desTextView.setPadding(left, top, right, bottom);
		}
	}

}
