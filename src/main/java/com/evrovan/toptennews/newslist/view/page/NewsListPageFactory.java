package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;

public class NewsListPageFactory {

    /**
     * Exact string match. Unlisted names, including "收藏", get the base page; the data manager's
     * fixed lists "__收藏__" and "__阅读历史__" get the favourites and history pages. A null name throws
     * NullPointerException in the String switch.
     */
    public static TTNSNewsListBasePage createPage(Context context, String categoryName) {
        TTNSNewsListBasePage page = null;
        switch (categoryName) {
            // All video channels and "大图视频" share one page class.
            case "视频_游戏":
            case "视频_小品":
            case "视频_音乐":
            case "视频_搞笑":
            case "视频_生活":
            case "视频_科技":
            case "视频_推荐":
            case "视频_新闻":
            case "视频_体育":
            case "视频_娱乐":
            case "大图视频":
                page = new NewsListVideoPage(context);
                break;
            case "推荐":
                page = new NewsListRecommendPage(context);
                break;
            case "本地":
                page = new NewsListLocalPage(context);
                break;
            case "撕逼":
                page = new NewsListSiBiPage(context);
                break;
            case "收藏":
                page = new TTNSNewsListBasePage(context);
                break;
            // The data manager's fixed lists of favourites and read articles.
            case "__收藏__":
                page = new NewsListFavPage(context);
                break;
            case "__阅读历史__":
                page = new NewsListHisPage(context);
                break;
            default:
                page = new TTNSNewsListBasePage(context);
        }
        return page;
    }
}
