/*
 * Activity base that creates a presenter in the last init hook of onCreate, attaches itself as its
 * view and detaches it in onDestroy, so presenter is still null during the earlier hooks.
 */
package com.evrovan.commonlib.base;

public abstract class BaseMVPActivity<T extends MvpContract.Presenter> extends BaseActivity {

    protected T presenter;


    @Override
    protected void initPresenter() {
        attachPresenter(createPresenter());
    }

    private void attachPresenter(T presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detachView();
    }

    protected abstract T createPresenter();
}
