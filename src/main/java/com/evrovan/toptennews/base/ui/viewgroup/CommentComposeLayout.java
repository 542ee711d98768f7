/*
 * Comment compose bar that inflates its own layout and forwards taps on the area, the deploy
 * layout and the more button to one ComposeActionListener. init inflates
 * R.layout.ttns_layout_comment_compose into this vertical LinearLayout and looks up the hint,
 * badge, deploy and more views. It then sets the default hint and registers this view as the click
 * listener of the three targets. onClick dispatches each tap by view id.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.view.StateImageButton;

public class CommentComposeLayout extends LinearLayout implements View.OnClickListener {

    //action listener
    public static interface ComposeActionListener {
        public void onAreaClick();
        public void onDeployClick();
        public void onMoreClick();
    }

    private ComposeActionListener performClickListener;

    public void setOnPerformClickListener(ComposeActionListener listener) {
        performClickListener = listener;
    }

    //view oprations
    public void setHint(String hint) {
        // A null hint is ignored and the current text stays; resetHint restores the default
        // string.
        if(hint != null) hintView.setText(hint);
    }
    
    public void resetHint() {
        hintView.setText(R.string.cmt_btn_text);
    }

    public void setBadgeCount(String count) {
        // The badge text is shown as given; null leaves the old text in place.
        if(count != null) badgeView.setText(count);
    }

    public void setBadgeVisibility(int vis) {
        badgeView.setVisibility(vis);
    }

    //view callback
    @Override
    public void onClick(View view) {
        // Taps are dropped while no listener is set.
        if(performClickListener == null) return;

        int vid = view.getId();
        if(vid == R.id.layout_area)
            performClickListener.onAreaClick();
        else if(vid == R.id.layout_deploy)
            performClickListener.onDeployClick();
        else if(vid == R.id.btn_more)
            performClickListener.onMoreClick();
    }

    public CommentComposeLayout(Context context) {
        // Delegates with null attributes, so both constructors run init.
        this(context, null);
    }

    public CommentComposeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private TextView hintView;
    private TextView badgeView;
    private StateImageButton moreButton;
    private RelativeLayout deployLayout;
    private void init() {
        setOrientation(VERTICAL);
        // Attaches the inflated content to this view so the lookups below can find it; the views
        // must exist with these ids and types, or the casts and later calls fail.
        LayoutInflater.from(getContext()).inflate(R.layout.ttns_layout_comment_compose, this, true);
        
        hintView = (TextView) findViewById(R.id.tv_hint);
        badgeView = (TextView) findViewById(R.id.tv_badge);
        deployLayout = (RelativeLayout) findViewById(R.id.layout_deploy);
        moreButton = (StateImageButton) findViewById(R.id.btn_more);

        resetHint();
        findViewById(R.id.layout_area).setOnClickListener(this);
        deployLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }
}
