package com.evrovan.reader.doggy.net;

import com.evrovan.commonlib.net.BaseModel;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.reader.doggy.model.UnFinishTask;
import com.evrovan.reader.doggy.net.model.CheckNickResult;
import com.evrovan.reader.doggy.net.model.SuggestionDataResult;
import com.evrovan.reader.doggy.net.model.UserCompleteInfo;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The reader's account host: search suggestions, the user's profile, tasks and nickname check. XApi points its
 * base at server.base when that is set.
 */
public interface AptHostApi {

    String BASE_URL = "http://apt.reader-api.example";

    @GET("/apt/ttds/android/search/suggestion")
    Flowable<SuggestionDataResult> getSuggestionList(@Query("query") String query);

    @GET("/apt/ttds/android/user/completeInfo")
    Flowable<UserCompleteInfo> getUserCompleteInfo();

    @GET("/apt/ttds/android/task/unfinished")
    Flowable<UnFinishTask> getUnfinishedTask();

    @GET("/apt/ttds/android/user/checkNick")
    Flowable<CheckNickResult> getUserNickName(@Query("name") String name);

    @Multipart
    @POST("/apt/ttds/android/user/insert")
    Flowable<BaseModel> insertUserInfoPost(@Query("name") String name, @Query("gender") int gender, @Query("age") int age,
                                           @Query("area") String area, @Query("phone") String phone,
                                           @Query("signature") String signature, @Part MultipartBody.Part picture);

    @Multipart
    @POST("/apt/ttds/android/user/update")
    Flowable<BaseModel> updateUserInfoPost(@Query("name") String name, @Query("gender") int gender, @Query("age") int age,
                                           @Query("area") String area, @Query("phone") String phone,
                                           @Query("signature") String signature, @Part MultipartBody.Part picture);

    static AptHostApi getAptHostService() {
        return XApi.getInstance().getRetrofit(BASE_URL, true).create(AptHostApi.class);
    }
}
