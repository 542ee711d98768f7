package com.evrovan.reader.doggy.ui.view.avatar.parallaxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * The album grid with an optional header view (the camera entry) kept above the pictures.
 */
public class ParallaxGridView extends GridView {
    private View parallaxView;

    public ParallaxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the view above the grid, in place of any earlier one. */
    public void setParallaxView(View view) {
        removeParallaxView();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && view != null) {
            parent.addView(view, parent.indexOfChild(this));
            parallaxView = view;
        }
    }

    public void removeParallaxView() {
        if (parallaxView != null && parallaxView.getParent() != null) {
            ((ViewGroup) parallaxView.getParent()).removeView(parallaxView);
        }
        parallaxView = null;
    }
}
