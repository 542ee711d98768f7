package com.evrovan.reader.doggy.detail;

import com.evrovan.commonlib.base.BasePresenter;
import com.evrovan.reader.doggy.detail.contract.MainContract;

/**
 * The reader main screen's presenter; the screen does its own work.
 */
public class MainPresenter extends BasePresenter<MainContract.MainView> implements MainContract.Presenter {
}
