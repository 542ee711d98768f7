package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The action strip under an ad item: the advertiser's name and one action button (download, open,
 * install, call, watch) whose background shows the download progress.
 */
public class AdItemView extends LinearLayout {
    public final TextView actionButton;
    private final TextView nameText;
    private final ProgressBar progressBar;
    private int actionId;

    public AdItemView(Context context) {
        this(context, null);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameText = new TextView(context);
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(0xFFE5403B);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setmNameTextViewShowOrHide(int visibility) {
        nameText.setVisibility(visibility);
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /** Label from a string resource; getActionId then tells which action the button stands for. */
    public void setActionText(int resId) {
        actionId = resId;
        actionButton.setText(resId);
    }

    public void setActionText(String text) {
        actionId = 0;
        actionButton.setText(text);
    }

    public int getActionId() {
        return actionId;
    }
}
