/*
 * Base fragment that inflates the subclass's layout, binds views to it and runs four init hooks
 * once the view exists. onCreateView keeps the inflated root, onViewCreated binds ButterKnife to
 * it and calls the hooks with initPresenter last, and onDetach unbinds and clears the Disposables
 * collected through addDisposable.
 */
package com.evrovan.commonlib.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    @LayoutRes
    protected abstract int getLayoutId();

    protected CompositeDisposable compositeDisposable;

    /**
     * onDetach uses clear, which leaves the composite usable, so adds after a detach are kept
     * rather than disposed at once.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    private View root = null;

    private Unbinder unbinder;

    protected void initData() {

    }

    protected void initView() {

    }

    protected void initListener() {

    }

    protected void initPresenter() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against root, the same view onCreateView returned, so the layout's views are
        // present before initData runs.
        unbinder = ButterKnife.bind(this, root);
        initData();
        initView();
        initListener();
        initPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // unbinder is still null when the view was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
        Log.e(getName(), "selectAll ===== detach ");
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    public String getName() {
        return this.getClass().getName();
    }
}
