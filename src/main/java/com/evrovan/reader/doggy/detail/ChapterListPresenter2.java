/*
 * An empty presenter over a ChapterListContract view, with no members beyond what BasePresenter
 * and the contract supply.
 */
package com.evrovan.reader.doggy.detail;

import com.evrovan.commonlib.base.BasePresenter;
import com.evrovan.reader.doggy.detail.contract.ChapterListContract;

public class ChapterListPresenter2 extends BasePresenter<ChapterListContract.View> implements ChapterListContract.Presenter {
}
