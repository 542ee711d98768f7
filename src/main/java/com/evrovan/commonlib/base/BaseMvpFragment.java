package com.evrovan.commonlib.base;

public abstract class BaseMvpFragment<T extends MvpContract.Presenter> extends BaseFragment implements MvpContract.MvpView{

    protected T presenter;

    protected abstract T createPresenter();

    @Override
    protected void initPresenter() {
        // Runs from onViewCreated, so presenter stays null until the view exists. A recreated
        // view replaces the presenter, and the old one lets go of this view first.
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        this.presenter = createPresenter();
        this.presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null when the view was never created.
        if (this.presenter != null) {
            this.presenter.detachView();
        }
    }
}
