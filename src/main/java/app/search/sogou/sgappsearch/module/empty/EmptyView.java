/*
 * A frame layout that inflates one empty-state panel (icon, text and reload button) and switches
 * it among fixed states. Each state method sets the icon and the text together. The set* methods
 * also show the reload button and store a retry listener, while the show* methods hide the button.
 * The button's own click handler forwards to whichever listener was stored last.
 */
package app.search.sogou.sgappsearch.module.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

public class EmptyView extends FrameLayout {
    private ImageView iconView;
    private TextView descriptionView;
    private Button reloadButton;
    private OnClickListener retryListener;

    public EmptyView(Context context) {
        super(context);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * All three constructors end here. The panel is inflated with no parent and then added as this
     * layout's only child, so the child views exist before any state method runs.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.view_empty, null);
        iconView = (ImageView) emptyView.findViewById(R.id.empty_kawaii_icon);
        descriptionView = (TextView) emptyView.findViewById(R.id.empty_des);
        reloadButton = (Button) emptyView.findViewById(R.id.empty_reload);
        // The click goes through the retryListener field rather than being bound once, so a later
        // set*Status call can swap the retry action without touching the button. Nothing happens
        // if no listener was stored.
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        addView(emptyView);
    }

    public void showNoJobStatus() {
        iconView.setImageResource(R.mipmap.kawaii_nojob);
        descriptionView.setText(R.string.empty_nojob);
        reloadButton.setVisibility(GONE);
    }

    public void setNoWifiStatus(OnClickListener retryListener) {
        iconView.setImageResource(R.mipmap.kawaii_nowifi);
        descriptionView.setText(R.string.empty_nowifi);
        reloadButton.setVisibility(VISIBLE);
        this.retryListener = retryListener;
    }

    /**
     * Uses the same icon and text as setNotFoundStatus but hides the reload button; any retry
     * listener stored earlier is kept.
     */
    public void showNotFoundHiddenStatus() {
        iconView.setImageResource(R.mipmap.kawaii_notfound);
        descriptionView.setText(R.string.empty_notfound);
        reloadButton.setVisibility(GONE);
    }

    public void setNotFoundStatus(OnClickListener retryListener) {
        iconView.setImageResource(R.mipmap.kawaii_notfound);
        descriptionView.setText(R.string.empty_notfound);
        reloadButton.setVisibility(VISIBLE);
        this.retryListener = retryListener;
    }
    
    public void showAllNewStatus() {
        iconView.setImageResource(R.mipmap.kawaii_allnew);
        descriptionView.setText(R.string.empty_allnew);
        reloadButton.setVisibility(GONE);
    }
}
