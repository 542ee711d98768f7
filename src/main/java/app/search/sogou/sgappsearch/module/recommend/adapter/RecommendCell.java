package app.search.sogou.sgappsearch.module.recommend.adapter;

/**
 * One row of RecommendListRecyclerAdapter. tabType picks the view and data must match it, e.g. a
 * RecommendListInfo for type 6.
 */
public class RecommendCell {
    /**
     * 类型
     * banner 1
     * 应用集合 2
     * 游戏集合 3
     * empty view 4
     * 更新 5
     * 推荐 6
     */
    public int tabType;
    /**
     * 每种tab对应的data
     */
    public Object data;

}
