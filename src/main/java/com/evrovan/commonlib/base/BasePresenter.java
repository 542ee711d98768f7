/*
 * Presenter base that holds the attached view and the Disposables it starts; detachView drops the
 * view and disposes them together.
 */
package com.evrovan.commonlib.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<T extends MvpContract.MvpView> implements MvpContract.Presenter{

    protected T view;

    protected CompositeDisposable compositeDisposable;

    @Override
    public void attachView(Object mvpView) {
        setView((T)mvpView);
    }

    protected void disposeAll(){
        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void setView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Afterwards view is null, and since the composite stays disposed, a later addDisposable
        // disposes its argument at once.
        this.view = null;
        disposeAll();
    }
}
