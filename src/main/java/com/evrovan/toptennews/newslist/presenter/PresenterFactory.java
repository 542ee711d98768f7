/*
 * Picks a page's presenter: only the "推荐" channel in the main activity type gets
 * RecommendPresenter, and every other case, including "推荐" under other activity types, gets the
 * base one.
 */
package com.evrovan.toptennews.newslist.presenter;

import android.support.annotation.NonNull;

import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.newslist.view.page.NewsListPageListener;

public class PresenterFactory {
    public static NewsListPresenter create(NewsListPageListener view,
                                           @NonNull String categoryName, EnumActivityType type) {
        if ("推荐".equals(categoryName) && type == EnumActivityType.e_type_main) {
            return new RecommendPresenter(categoryName, view);
        }
        return new NewsListBasePresenter(categoryName, view);
    }
}
