/*
 * Describes each server call as a constant that BaseRequest reads when it is constructed: HTTP
 * method, base URL, path appended to it, type parameter, queue tag, and whether installed package
 * names are sent. An empty base URL selects BaseRequest's default root, so most entries give only
 * a path. Entries with a full base URL leave the path empty instead.
 */
package app.search.sogou.sgappsearch.common.network;

import com.android.volley.Request;

/**
 * Enum of all requests
 */
public enum RequestEnum {
    STATISTIC(Request.Method.GET, "", "tj.jsp", "", "statistic"),
    FRAGMENT_RECOMMAND(Request.Method.GET, "", "getIndexData", "", "main", true),
    FRAGMENT_APP(Request.Method.GET, "", "getSoftData", "", "getSoftData", true),
    FRAGMENT_GAME(Request.Method.GET, "", "getGameData", "", "getGameData", true),
    /**
     * SEARCH, CHECKUPDATE and FEEDBACK are the POST entries; their params travel as a form-encoded
     * body instead of in the query string.
     */
    SEARCH(Request.Method.POST, "", "doAppSearch", "", "_search"),
    /**
     * The only entry with a non-empty type, so its requests send type=searchlist while the others
     * send an empty type.
     */
    TEST(Request.Method.GET, "", "json/searchList.jsp", "searchlist", "_search"),
    HOTWORDS(Request.Method.GET, "", "hotwordList", "", "_hotwordList"),
    SUGGESTION(Request.Method.GET, "http://wap.appsearch.example/app/", "getSuggestion", "", "_getSuggestion"),
    /**
     * Shares _detailRecommend with DOWNLOAD_RECOMMEND and GUESSAPPS, just as SEARCH and TEST share
     * _search and CHECKUPDATE and UPDATE share update, so each group is queued under one tag.
     */
    RECOMMENDAPPS(Request.Method.GET, "", "detailRecommend", "", "_detailRecommend", true),
    DOWNLOAD_RECOMMEND(Request.Method.GET, "", "downloadRecommend", "", "_detailRecommend", true),
    GUESSAPPS(Request.Method.GET, "", "relateRecomm", "", "_detailRecommend", true),
    DETAIL(Request.Method.GET, "", "detailInfo", "", "_detailInfo"),
    CHECKUPDATE(Request.Method.POST, "", "update", "", "update"),
    //只用post
    FEEDBACK(Request.Method.POST, "", "doFeedback", "", "feedback"),
    GOODAPP(Request.Method.GET, "", "recommend", "", "recommend", true),
    CATEGORY(Request.Method.GET, "", "cateList", "", "category"),
    CATEGORY_DETAIL(Request.Method.GET, "", "getDataByCidAndScid", "", "category_detail"),
    LUNBO_APP(Request.Method.GET, "", "indexBanner", "", "lunbo", true),
    /**
     * RANK, GAME and POPUP_RECOMMEND call the same getModelData path and differ here only in tag.
     */
    RANK(Request.Method.GET, "", "getModelData", "", "rank", true),
    LIST_ALL(Request.Method.GET, "", "loadMoreData", "", "listAll", true),
    GAME(Request.Method.GET, "", "getModelData", "", "game", true),
    SUBJECT(Request.Method.GET, "", "getSubjectList", "", "subject", true),
    SUBJECTDETAIL(Request.Method.GET, "", "getSubjectDetail", "", "subjectDetail", true),
    POPUP_RECOMMEND(Request.Method.GET, "", "getModelData", "", "_popupRecommend", true),
    SEARCH_HOTWORD(Request.Method.GET, "http://sa.appsearch.example/outer/api/resource/hotwords", "", "", "searchHotword", false),
    UPDATE(Request.Method.GET, "http://dl.cdn.appsearch.example/AppSearch/update/update.json", "", "", "update", false),
    CONFIG(Request.Method.GET, "http://dl.cdn.appsearch.example/AppSearch/config/sgconfig", "", "", "config", false),
    RECOMMEND_FEED(Request.Method.GET, "https://yd.appsearch.example/h5/ajax/hs/random?gf=egaosu3-d-p-i", "", "", "feed_random", false),
    PROMOTION(Request.Method.GET, "http://dl.cdn.appsearch.example/AppSearch/config/promotionlist", "", "", "promotion", false);
    /**
     * Public and mutable; BaseRequest copies these values in its constructor, so changing one
     * affects only requests built afterwards.
     */
    public int requestMethod;
    public String baseUrl;
    public String appendUrl;
    public String requestType;
    public String requestTag;
    public boolean appendPackageNames = false;

    /**
     * Entries using this form get appendPackageNames false.
     */
    RequestEnum(int requestMethod, String baseUrl, String appendUrl,
                String requestType, String requestTag) {
        this(requestMethod, baseUrl, appendUrl, requestType, requestTag, false);
    }

    RequestEnum(int requestMethod, String baseUrl, String appendUrl,
                String requestType, String requestTag, boolean appendPackageNames) {
        this.requestMethod = requestMethod;
        this.appendUrl = appendUrl;
        this.requestType = requestType;
        this.requestTag = requestTag;
        this.baseUrl = baseUrl;
        this.appendPackageNames = appendPackageNames;
    }
}
