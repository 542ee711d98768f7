package com.evrovan.reader.doggy.net;

import com.evrovan.booklib.net.model.BoughtChapterSetResult;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.reader.doggy.model.ForHelpInfoList;
import com.evrovan.reader.doggy.net.model.ConfigInfo;
import com.evrovan.reader.doggy.net.model.EmptyRank;
import com.evrovan.reader.doggy.net.model.HotWordDataResult;
import com.evrovan.reader.doggy.net.model.ReadTimeResult;
import com.evrovan.reader.doggy.net.model.RecommendBookStatus;
import com.evrovan.reader.doggy.net.model.RecommendMsgResult;

import io.reactivex.Flowable;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The reader's content host: config, shelf header and empty-shelf recommendations, reading time, hot words,
 * recommendations, help. XApi points its base at server.base when that is set.
 */
public interface KHostApi {

    String BASE_URL = "http://k.reader-api.example";

    @GET("/s/app/android/config")
    Flowable<ConfigInfo> getConfig();

    @GET("/s/app/android/shelf/recommend")
    Flowable<RecommendMsgResult> getShelfRecommend();

    @GET("/s/app/android/readTime/week")
    Flowable<ReadTimeResult> getReadTimeWeek();

    @GET("/s/app/android/shelf/freeDiscount")
    Single<EmptyRank> getShelfFreeDiscount(@Query("type") String type);

    @GET("/s/app/android/shelf/emptyRecommend")
    Single<RecommendBookStatus> getShelfEmptyRecommend(@Query("type") String type);

    @GET("/s/app/android/recommend/author")
    Flowable<RecommendBookStatus> getAuthorRecommendBook(@Query("bkey") String bookId, @Query("name") String bookName);

    @GET("/s/app/android/recommend/sort")
    Flowable<RecommendBookStatus> getSortRecommendBook(@Query("bkey") String bookId, @Query("name") String bookName);

    @GET("/s/app/android/search/hotwords")
    Flowable<HotWordDataResult> getHotwords();

    @GET("/s/app/android/help/faq")
    Single<ForHelpInfoList> getFAQInfos();

    @GET("/s/ttds/api/android/buy/boughtChapterSet")
    Flowable<BoughtChapterSetResult> getBoughtChapter(@Query("bkey") String bookKey);

    static KHostApi getService() {
        return XApi.getInstance().getRetrofit(BASE_URL, true).create(KHostApi.class);
    }
}
