/*
 * Clickable tile showing an icon, a label and an optional check mark, all configured from XML
 * attributes. A click flips an integer status and redraws the mark; setStatus sets the status
 * directly.
 */
package com.evrovan.reader.doggy.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

public class TypeCheckBox extends FrameLayout implements View.OnClickListener {
	
	private Drawable src;
	private CharSequence text;
	/**
	 * Status 1 shows the checked image; 2, the default 0 and any other value show the unchecked
	 * one.
	 */
	private int status = 0;
	private boolean showCheckBox;
	private ImageView typeIcon;
	private ImageView statusIcon;
	private TextView typeText;
	private ImageView fadeCover;

	
	public TypeCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypeCheckBox);
		src = a.getDrawable(R.styleable.TypeCheckBox_src);
		text = a.getText(R.styleable.TypeCheckBox_text);
		status = a.getInteger(R.styleable.TypeCheckBox_select_status, 0);//1:selected 2:unselected
		// The check mark is shown unless show_check_box is false; the status is still tracked
		// while it is hidden.
		showCheckBox = a.getBoolean(R.styleable.TypeCheckBox_show_check_box, true);
		a.recycle();
		initView(context);
	}
	
	public TypeCheckBox(Context context) {
		this(context, null);
	}

	public TypeCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.type_checkbox_layout, this);
		typeIcon = (ImageView) this.findViewById(R.id.type_iv);
	    statusIcon = (ImageView) this.findViewById(R.id.status_cb);
	    typeText = (TextView) this.findViewById(R.id.type_tv);
	    fadeCover = (ImageView) this.findViewById(R.id.fade_cover);
	    
	    typeIcon.setImageDrawable(src);
		typeText.setText(text);
		
		if(!showCheckBox){
			statusIcon.setVisibility(GONE);
		}
		
		// Draws the mark for the initial status, then makes the whole tile its own click target.
		updateStatusIcon();
		setOnClickListener(this);
	}
	
	private void updateStatusIcon() {
		switch (status) {
		case 1:
			statusIcon.setImageResource(R.drawable.type_checked);
			break;
		case 2:
			statusIcon.setImageResource(R.drawable.type_unchecked);
			break;
		default:
			statusIcon.setImageResource(R.drawable.type_unchecked);
			break;
		}
	}
	
	/**
	 * Any int is stored as given; 5, for example, draws unchecked, and a click turns it into 2,
	 * which is still unchecked.
	 */
	public void setStatus(int status){
		this.status = status;
		updateStatusIcon();
	}
	
	/**
	 * 0 and 2 become 1 and every other value becomes 2, so after the first click, clicks alternate
	 * between 1 and 2.
	 */
	private void toggleStatus() {
		if (status == 2|| status == 0) 
			status = 1;
		else
			status = 2;
	}

	@Override
	public void onClick(View v) {
		// Toggles status and then refreshes the icon. No listener is notified; a click listener
		// set from outside replaces this one.
		toggleStatus();
		updateStatusIcon();
	}
}
