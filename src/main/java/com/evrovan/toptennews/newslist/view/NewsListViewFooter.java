/*
 * Inflates a footer layout into itself and switches the visibility of its content, loading,
 * fail-hint and end views according to an integer state. setState only stores the value, and the
 * views change when refreshState is called afterwards. showLoading applies the loading arrangement
 * directly and also makes the footer itself visible. Click handlers can be attached to a child
 * with id clicktotop and to the fail-hint text.
 */
package com.evrovan.toptennews.newslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.skin.SkinManager;

public class NewsListViewFooter extends LinearLayout {

    /**
     * Read by getState; refreshState handles the values 0 to 4, and any other value leaves the
     * views as they are.
     */
    public int mState;
    private View mContentView;
    private View mLoadingView;
    private View endView;
    private TextView failHintView;

    public NewsListViewFooter(final Context context) {
        this(context, null);
    }

    public NewsListViewFooter(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setFooterClickListener(OnClickListener clickListener) {
        // Looks the view up on every call; if the layout has no view with that id, findViewById
        // returns null and this throws a NullPointerException.
        findViewById(R.id.clicktotop).setOnClickListener(clickListener);
    }

    public void setFooterFailListener(OnClickListener clickListener) {
        failHintView.setOnClickListener(clickListener);
    }

    public int getState() {
        return mState;
    }

    public void setState(final int state) {
        mState = state;
    }

    public void showLoading() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        endView.setVisibility(GONE);
        mContentView.setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        failHintView.setVisibility(GONE);
    }

    /**
     * Changes only child views, never the footer's own visibility. States 2 and 3 use INVISIBLE,
     * which keeps the hidden view's space, while GONE removes it. States 0, 3 and 4 leave the
     * loading view and hint untouched, so they keep whatever an earlier state set.
     */
    public void refreshState() {
        switch (mState) {
            case 0:
                mContentView.setVisibility(GONE);
                endView.setVisibility(GONE);
                break;

            case 1:
                endView.setVisibility(GONE);
                mContentView.setVisibility(VISIBLE);
                mLoadingView.setVisibility(VISIBLE);
                failHintView.setVisibility(GONE);
                break;

            case 2:
                endView.setVisibility(GONE);
                mContentView.setVisibility(VISIBLE);
                mLoadingView.setVisibility(INVISIBLE);
                failHintView.setVisibility(VISIBLE);
                break;

            case 3:
                mContentView.setVisibility(INVISIBLE);
                endView.setVisibility(GONE);
                break;

            case 4:
                endView.setVisibility(VISIBLE);
                mContentView.setVisibility(GONE);
                break;

            default:
                break;
        }
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and then added, which is why its layout params are set after
        // addView.
        View layout = inflater.inflate(R.layout.ttns_news_list_footer, null);

        SkinManager.applySkin(layout);

        addView(layout);
        layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = layout.findViewById(R.id.news_list_footer_content);
        // Searched from the footer rather than from layout; this finds the end view only because
        // layout was already added above.
        endView = findViewById(R.id.end);
        endView.setVisibility(GONE);
        failHintView = (TextView) layout.findViewById(R.id.news_list_footer_hint_textview);
        mLoadingView = layout.findViewById(R.id.news_list_footer_loading);
    }
}
