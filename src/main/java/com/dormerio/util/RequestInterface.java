/*
 * Declares the Retrofit HTTP endpoints the app calls: signup, login and password reset, device
 * token registration, downloads of levels, lessons, exams, news and messages, sync, and quiz
 * submission and assessment results. Every method returns a raw Call<ResponseBody>, so callers
 * parse the body themselves. Endpoints that need a session take the token as an Authorization
 * header argument. The rest send identifying values such as the phone number or imei as form
 * fields or query parameters.
 */
package com.dormerio.util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RequestInterface {


    @FormUrlEncoded
    @POST("/api/v1/password/reset")
    Call<ResponseBody> forgotPAssword(@Field("phone_number") String phone_number);

    /**
     * Registration sends cat_id and course_id along with the credentials, as login does.
     */
    @FormUrlEncoded
    @POST("/api/v1/auth/register")
    Call<ResponseBody> signup(@Field("phone_number") String phone_number,
                              @Field("password") String password,
                              @Field("gender") String gender,
                              @Field("sync_able") String sync_able,
                              @Field("cat_id") int cat_id,
                              @Field("course_id") int course_id);

    @FormUrlEncoded
    @POST("/api/v1/auth/login")
    Call<ResponseBody> login(@Field("phone_number") String phone_number,
                             @Field("password") String password,
                             @Field("cat_id") int cat_id,
                             @Field("course_id") int course_id);

    /**
     * This path has no /api/v1 prefix, unlike the other endpoints.
     */
    @FormUrlEncoded
    @POST("/add_device")
    Call<ResponseBody> sendFCMToken(@Field("name") String name,
                                    @Field("imei") String imei,
                                    @Field("registration_token") String registration_token,
                                    @Field("application_package") String application_package,
                                    @Field("version") String version,
                                    @Field("username") String username
    );

    /**
     * The token goes into the header exactly as passed, so any scheme prefix must already be part
     * of the string.
     */
    @GET("/api/v1/assessment/result")
    Call<ResponseBody> getLevelResponse(@Header("Authorization") String token, @Query("submission_token") String submission_token);

    @POST("/api/v1/assessment/refresh")
    Call<ResponseBody> cancelPending(@Header("Authorization") String token);

    /**
     * All three integers are sent as query parameters on a GET.
     */
    @GET("/api/v1/sync")
    Call<ResponseBody> sync(@Header("Authorization") String token, @Query("rev_id") int rev_id,@Query("cat_id") int cat_id,@Query("course_id") int course_id);

    @GET("/api/v1/category/{id}/level")
    Call<ResponseBody> getLevels(@Path("id") int id);

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path rather than
     * its root; here the id is a String.
     */
    @GET("api/v1/exam/{id}")
    Call<ResponseBody> getQuiz(@Path("id") String quiz_id);

    @GET("/api/v1/course/{id}/lesson")
    Call<ResponseBody> getCourses(@Path("id") int id);

    /**
     * The data field carries the whole submission as one string, and the parameter named
     * response_id is sent under the key rev_id.
     */
    @FormUrlEncoded
    @POST("/api/v1/quiz/submit")
    Call<ResponseBody> sendExam(@Header("Authorization") String token, @Field("data") String data,@Field("rev_id") String response_id);

    @GET("/api/v1/news")
    Call<ResponseBody> getNews(@Query("cat_id") int cat_id);

    @GET("/api/v1/message")
    Call<ResponseBody> getPrivateMessages(@Query("imei") String imei);




}
