/*
 * Declares the Retrofit endpoints for the cloud bookshelf, book details, chapter directory,
 * reading-time upload and chapter purchase. Each call returns an RxJava Flowable that sends its
 * request when subscribed. Most responses map to model classes, but payment info and whole-book
 * purchase come back as a raw ResponseBody for the caller to parse.
 */
package com.evrovan.booklib.net;

import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.booklib.net.model.BoughtChapterSetResult;
import com.evrovan.booklib.net.model.BuyChapterResult;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.booklib.net.model.CloudBookResult;
import com.evrovan.commonlib.net.BaseModel;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with '/', so Retrofit resolves it against the host root of Api.API_BASE_URL
 * and drops any path in that base URL. The shelf save sends data with encoded = true, so its value
 * goes out as given, with no further form encoding.
 */
public interface BookService {

    //用户云端书架
    @GET("/apt/ttds/android/shelf/get")
    Flowable<CloudBookResult> getCloudBookList(@Query("page") int page, @Query("pageSize") int pageSize);

    //更新或保存云端书架
    @FormUrlEncoded
    @POST("/apt/ttds/android/shelf/save")
    Flowable<CloudBookResult> uploadCloudBook(@Field("bookKey") String bookKey, @Field("timestamp") String timestamp, @Field(encoded = true, value = "data") String data);

    //删除云端书架的书
    @GET("/apt/ttds/android/shelf/deleteBatch")
    Flowable<CloudBookResult> deleteCloudBooks(@Query("bookKeys") String bookKeys);

    //书籍详情
    @GET("/s/mfxs/android/bookInfo")
    Flowable<BookDataResult> getBookData(@Query("bkey") String bookKey);

    //章节信息列表
    @GET("/s/mfxs/android/directory")
    Flowable<ChapterListDataResult> getChapterList(@Query("bkey") String bookKey, @Query("crc") String crc, @Query("cc") int count);

    //保存阅读时长数据
    @FormUrlEncoded
    @POST("/apt/ttds/android/readingTime/save")
    Flowable<BaseModel> uploadReadTime(@Field("data") String data);

    //获取章节购买信息
    @GET("/s/ttds/api/android/buy/buyChapterInfo")
    Flowable<ResponseBody> getPaymentInfo(@Query("bkey") String bookKey, @Query("ckey") String chapterKey);

    //购买章节
    @GET("/s/ttds/api/android/buy/buyChapterFrom")
    Flowable<BuyChapterResult> buyChapter(@Query("bkey") String bookKey, @Query("ckey") String chapterKey, @Query("count") int count);

    // 购买整本书
    @GET("/s/ttds/api/android/buy/buyTheBook")
    Flowable<ResponseBody> buyWholeBook(@Query("bkey") String bookKey);

    //获取用户已购买的章节数据
    @GET("/s/ttds/api/android/buy/boughtChapterSet")
    Flowable<BoughtChapterSetResult> getBoughtChapter(@Query("bkey") String bookKey);
}
