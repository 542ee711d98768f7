package com.evrovan.booklib.net;

import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.booklib.net.model.BoughtChapterSetResult;
import com.evrovan.booklib.net.model.BuyChapterResult;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.booklib.net.model.CloudBookResult;
import com.evrovan.commonlib.net.BaseModel;

import io.reactivex.e_2;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookService {

    //用户云端书架
    @GET("/apt/ttds/android/shelf/get")
    e_2<CloudBookResult> getCloudShelf(@Query("page") int page, @Query("pageSize") int pageSize);

    //更新或保存云端书架
    @FormUrlEncoded
    @POST("/apt/ttds/android/shelf/save")
    e_2<CloudBookResult> saveShelf(@Field("bookKey") String bookKey, @Field("timestamp") String timestamp, @Field(encoded = true, value = "data") String data);

    //删除云端书架的书
    @GET("/apt/ttds/android/shelf/deleteBatch")
    e_2<CloudBookResult> deleteShelfBooks(@Query("bookKeys") String bookKeys);

    //书籍详情
    @GET("/s/mfxs/android/bookInfo")
    e_2<BookDataResult> getBookInfo(@Query("bkey") String bookKey);

    //章节信息列表
    @GET("/s/mfxs/android/directory")
    e_2<ChapterListDataResult> getChapterList(@Query("bkey") String bookKey, @Query("crc") String crc, @Query("cc") int count);

    //保存阅读时长数据
    @FormUrlEncoded
    @POST("/apt/ttds/android/readingTime/save")
    e_2<BaseModel> saveReadingTime(@Field("data") String data);

    //获取章节购买信息
    @GET("/s/ttds/api/android/buy/buyChapterInfo")
    e_2<ResponseBody> getBuyChapterInfo(@Query("bkey") String bookKey, @Query("ckey") String chapterKey);

    //购买章节
    @GET("/s/ttds/api/android/buy/buyChapterFrom")
    e_2<BuyChapterResult> buyChapters(@Query("bkey") String bookKey, @Query("ckey") String chapterKey, @Query("count") int count);

    // 购买整本书
    @GET("/s/ttds/api/android/buy/buyTheBook")
    e_2<ResponseBody> buyTheBook(@Query("bkey") String bookKey);

    //获取用户已购买的章节数据
    @GET("/s/ttds/api/android/buy/boughtChapterSet")
    e_2<BoughtChapterSetResult> getBoughtChapter(@Query("bkey") String bookKey);
}
