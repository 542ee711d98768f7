/*
 * Defers building a fragment's content until the fragment is first shown, when a subclass sets
 * lazyEnabled in prepareLazyLoad. onBaseCreate either builds the content at once or, for a hidden
 * fragment, installs an empty placeholder. onHiddenChanged then builds it on the first unhide.
 * Showing and hiding map to onResumeContent and onPauseContent, and onStart and onStop do the same
 * while visible. isInit records that content exists, and resumed stops a second resume or pause.
 * onDestroyView clears isInit so a recreated view builds its content again.
 */
package com.evrovan.toptennews.main.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class LazyFragment extends BaseFragment {

    protected boolean lazyEnabled;

    private FrameLayout lazyContainer;

    private boolean isInit;

    private boolean resumed;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        prepareLazyLoad();

        if (lazyEnabled) {
            final boolean isVisible = !isHidden();
            // A hidden fragment gets an empty full-size FrameLayout as its view, and its layout is
            // inflated into it when first shown. isInit is false here, as onDestroyView resets it.
            if (isInit || !isVisible) {
                lazyContainer = new FrameLayout(getApplicationContext());
                lazyContainer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                super.setContentView(lazyContainer);
            }
            // A fragment that is visible at creation builds its content right away, with no
            // placeholder, so lazyContainer stays null in that case.
            if (!isInit && !isHidden()) {
                onCreateContent(savedInstanceState);
                isInit = true;
            }
        } else {
            onCreateContent(savedInstanceState);
            isInit = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Checking resumed and visibility keeps a fragment that was already paused by being hidden
        // from being paused again.
        if (isInit && resumed && !isHidden()) {
            onPauseContent(savedState);
            resumed = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && !resumed && !isHidden()) {
            onResumeContent(savedState);
            resumed = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }


    protected abstract void prepareLazyLoad();

    protected void onCreateContent(Bundle savedInstanceState) {

    }

    protected void onResumeContent(Bundle savedInstanceState) {

    }

    protected void onPauseContent(Bundle savedInstanceState) {

    }

    @Override
    public void setContentView(int layoutID) {
        // Inflation goes into the placeholder only once it is attached to a parent, which happens
        // after onCreateView returned it. Earlier calls replace the content view directly.
        if (!lazyEnabled || getContentView() == null || getContentView().getParent() == null) {
            super.setContentView(layoutID);
        } else {
            lazyContainer.removeAllViews();
            lazyContainer.addView(inflater.inflate(layoutID, lazyContainer, false));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The first time a hidden fragment is shown, its content is built here before it is
        // resumed below.
        if (!hidden && !isInit && getContentView() != null) {
            onCreateContent(savedState);
            isInit = true;
        }
        if (isInit && getContentView() != null) {
            if (!hidden) {
                onResumeContent(savedState);
                resumed = true;
            } else {
                onPauseContent(savedState);
                resumed = false;
            }
        }

    }
}
