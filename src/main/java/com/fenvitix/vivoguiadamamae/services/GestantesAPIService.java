/*
 * Declares the Retrofit contract for the backend: each method maps to one POST path, sends its
 * arguments as form fields (or as multipart parts for setUserData) and hands the converted body to
 * its Callback. Every call is therefore asynchronous and returns nothing directly. ServiceFactory
 * turns this interface into a working client bound to its endpoint. The five methods
 * checkFreeContent, confirmSubscription, login, recoverPassword and subscription carry api_key,
 * and every other method carries auth_key. The type argument of each Callback decides which model
 * class the JSON reply is converted into, so changing it changes the response shape the call
 * expects.
 */
package com.fenvitix.vivoguiadamamae.services;

import com.fenvitix.vivoguiadamamae.model.BabyNames;
import com.fenvitix.vivoguiadamamae.model.BlogContent;
import com.fenvitix.vivoguiadamamae.model.MaternityList;
import com.fenvitix.vivoguiadamamae.model.PostData;
import com.fenvitix.vivoguiadamamae.model.Posts;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.model.Vaccines;
import com.fenvitix.vivoguiadamamae.model.WallPosts;
import com.fenvitix.vivoguiadamamae.model.WeekContent;
import com.fenvitix.vivoguiadamamae.services.responses.GenericResponse;
import com.fenvitix.vivoguiadamamae.services.responses.HTMLResponse;
import com.fenvitix.vivoguiadamamae.services.responses.LoginResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface GestantesAPIService {

    /**
     * Cache-Control:no-cache on a request tells any HTTP cache to check with the server before it
     * reuses a stored reply. The Accept header, shared by every method, asks for HAL JSON or
     * problem+json error bodies.
     */
    @POST("/check-free-content")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void checkFreeContent(@Field("api_key") String apiKey, Callback<GenericResponse> callback);


    /**
     * Sends the phone together with the pin, both beside api_key, and gets only a GenericResponse
     * back.
     */
    @POST("/confirm-subscription")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void confirmSubscription(@Field("api_key") String apiKey, @Field("phone") String phone, @Field("pin") String pin, Callback<GenericResponse> callback);

    /**
     * In a request, max-age=86400 means the client accepts a cached reply up to 86400 seconds (one
     * day) old. Six methods carry it: this one, getBlogContent, getHelp, getServicesTerms,
     * getVaccines and getWeekContent.
     */
    @POST("/get-baby-names")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:max-age=86400",
    })
    void getBabyNames(@Field("auth_key") String authKey, Callback<BabyNames> callback);

    @POST("/get-blog-content")
    @FormUrlEncoded
    @Headers({
        "Accept:application/hal+json,application/problem+json",
        "Cache-Control:max-age=86400",
    })
    void getBlogContent(@Field("auth_key") String authKey, Callback<BlogContent> callback);

    /**
     * Posts to /get-search-blog-news with a keyword and expects a Posts body, unlike
     * getSearchContent, which returns WeekContent.
     */
    @POST("/get-search-blog-news")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void getBlogSearchContent(@Field("auth_key") String authKey, @Field("keyword") String keyword, Callback<Posts> callback);

    /**
     * screen_width is an int, and Retrofit writes it into the form body as its decimal text next
     * to auth_key and device_uid.
     */
    @POST("/get-bookmarks")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void getBookmark(@Field("auth_key") String authKey, @Field("device_uid") String deviceUid, @Field("screen_width") int screenWidth, Callback<WeekContent> callback);

    /**
     * The help text comes back wrapped in an HTMLResponse, the same type that getServicesTerms
     * returns.
     */
    @POST("/get-help")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:max-age=86400",
    })
    void getHelp(@Field("auth_key") String authKey, Callback<HTMLResponse> callback);


    /**
     * The list is changed by setMaternityList, unsetMaternityList and updateMaternityList, and
     * this read goes out with no-cache.
     */
    @POST("/get-maternity-list")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void getMaternityList(@Field("auth_key") String authKey, Callback<MaternityList> callback);

    /**
     * Fetches one post by post_id, the same field that setPostData sends along with its comment.
     */
    @POST("/get-post-data")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void getPostData(@Field("auth_key") String authKey, @Field("post_id") String postId, Callback<PostData> callback);


    /**
     * Returns the same WeekContent shape as getBookmark and getWeekContent, so one model class
     * serves all three calls.
     */
    @POST("/get-search-content")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void getSearchContent(@Field("auth_key") String authKey, @Field("device_uid") String deviceUid, @Field("keyword") String keyword, @Field("screen_width") int screenWidth, Callback<WeekContent> callback);

    /**
     * Posts to /get-service-terms and, like getHelp, may accept a reply up to a day old.
     */
    @POST("/get-service-terms")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:max-age=86400",
    })
    void getServicesTerms(@Field("auth_key") String authKey, Callback<HTMLResponse> callback);


    /**
     * Read counterpart of setUserData, sent with no-cache so a stored reply is checked with the
     * server first.
     */
    @POST("/get-user-data")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void getUserData(@Field("auth_key") String authKey, Callback<UserData> callback);

    @POST("/get-vaccines")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:max-age=86400",
    })
    void getVaccines(@Field("auth_key") String authKey, Callback<Vaccines> callback);

    /**
     * Wall posts are added by setWallPost and removed by unsetWallPost, and this read uses
     * no-cache.
     */
    @POST("/get-wall-posts")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void getWallPosts(@Field("auth_key") String authKey, Callback<WallPosts> callback);

    /**
     * period is an int, while section and type are strings. All of them travel as form fields with
     * auth_key and screen_width.
     */
    @POST("/get-week-content")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:max-age=86400",
    })
    void getWeekContent(@Field("auth_key") String authKey, @Field("period") int period, @Field("section") String section, @Field("type") String type, @Field("screen_width") int screenWidth, Callback<WeekContent> callback);



    /**
     * Sends api_key with the phone, password, device_uid and perfil, and replies with a
     * LoginResponse instead of a GenericResponse.
     */
    @POST("/login")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void login(@Field("api_key") String api_key, @Field("phone") String phone, @Field("password") String password, @Field("device_uid") String device_uid, @Field("perfil") String perfil, Callback<LoginResponse> callback);


    @POST("/logout")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void logout(@Field("auth_key") String authKey, Callback<GenericResponse> callback);


    /**
     * Sends only api_key and phone, with no password and no auth_key.
     */
    @POST("/recover-password")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void recoverPassword(@Field("api_key") String api_key, @Field("phone") String phone, Callback<GenericResponse> callback);


    /**
     * setBookmark and unsetBookmark take the same three fields (auth_key, device_uid, content_uid)
     * and differ only in path.
     */
    @POST("/set-bookmark")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void setBookmark(@Field("auth_key") String authKey, @Field("device_uid") String deviceUid, @Field("content_uid") String contentUid, Callback<GenericResponse> callback);


    /**
     * Sends a name, whereas unsetMaternityList and updateMaternityList address entries by item_id.
     */
    @POST("/set-maternity-list")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void setMaternityList(@Field("auth_key") String authKey, @Field("name") String name, Callback<GenericResponse> callback);

    /**
     * comment_date is a String, so the caller formats the date and the server receives exactly
     * that text.
     */
    @POST("/set-post-data")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void setPostData(@Field("auth_key") String authKey, @Field("post_id") String postId, @Field("comment_text") String commentText, @Field("comment_date") String commentDate, Callback<GenericResponse> callback);


    /**
     * Multipart rather than form-encoded so that the photo can go up as a TypedFile part. Because
     * of that, every other value must be wrapped in TypedString, and the email part is named with
     * a hyphen as e-mail.
     */
    @POST("/set-user-data")
    @Multipart
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void setUserData(@Part("auth_key") TypedString authKey, @Part("name") TypedString name, @Part("e-mail") TypedString email, @Part("perfil") TypedString perfil, @Part("photo") TypedFile photo, @Part("birthdate") TypedString birthdate, @Part("gender") TypedString gender, Callback<GenericResponse> callback);

    /**
     * post_date, like comment_date, is passed as text the caller has already formatted.
     */
    @POST("/set-wall-post")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void setWallPost(@Field("auth_key") String authKey, @Field("post_title") String postTitle, @Field("post_text") String postText, @Field("post_date") String postDate, Callback<GenericResponse> callback);


    @POST("/subscription")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void subscription(@Field("api_key") String apiKey, @Field("phone") String phone, Callback<GenericResponse> callback);

    @POST("/unset-bookmark")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void unsetBookmark(@Field("auth_key") String authKey, @Field("device_uid") String deviceUid, @Field("content_uid") String contentUid, Callback<GenericResponse> callback);


    @POST("/unset-maternity-list")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void unsetMaternityList(@Field("auth_key") String authKey, @Field("item_id") String itemId, Callback<GenericResponse> callback);

    @POST("/unset-wall-post")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void unsetWallPost(@Field("auth_key") String authKey, @Field("post_id") String postId, Callback<GenericResponse> callback);


    /**
     * Despite the method name, this posts to /unset-post-data with a comment_id, making it the
     * removal counterpart of setPostData.
     */
    @POST("/unset-post-data")
    @FormUrlEncoded
    @Headers({
            "Accept:application/hal+json,application/problem+json",
            "Cache-Control:no-cache",
    })
    void unsetWallPostComment(@Field("auth_key") String authKey, @Field("comment_id") String commentId, Callback<GenericResponse> callback);

    /**
     * checked is sent as a String rather than a boolean, so the caller decides its text form.
     */
    @POST("/update-maternity-list")
    @FormUrlEncoded
    @Headers({
        "Accept:application/hal+json,application/problem+json",
        "Cache-Control:no-cache",
    })
    void updateMaternityList(@Field("auth_key") String authKey, @Field("item_id") String itemId, @Field("checked") String checked, Callback<GenericResponse> callback);


}
