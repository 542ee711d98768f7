package com.evrovan.toptennews.newslist.view.page;

public interface NewsListPageListener {
    /**
     * 通知新闻列表页刷新
     */
    void notifyDataChanged();


    /**
     * 到达刷新新闻数据
     * @param count  刷新新闻条数
     * @param timeStamp 刷新时间
     * @param pageId  刷新pageId
     */
    void onRefreshDataArrived(int count, boolean addedToList, long timeStamp, String pageId);

    /**
     * 切换可见性
     */
    void onVisibilityChanged(boolean visible);

    /**
     * count <= 0 tells the footer the list is empty.
     */
    void onLoadMoreError(int count, String pageId);

    void onLoadError(int count, String pageId);

    /**
     * The page implementation reads this int as an error code (-1, -3, -7).
     */
    void onRefreshError(int count, String pageId);
}
