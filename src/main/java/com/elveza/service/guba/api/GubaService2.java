/*
 * Declares the Retrofit contract for the guba service, where each method maps to one HTTP POST and
 * calling code builds the implementation from a Retrofit instance, so no request is sent until the
 * returned Call is executed or enqueued. Almost every method puts the caller's headUrl in front of
 * a fixed path, appends a query map to the URL and sends a field map as a form-encoded body. Paths
 * under read and write share this shape. They differ in the path and in whether the body comes
 * back as a raw String for the caller to parse or is converted into a bean. Methods whose path is
 * a bare {headUrl} let the caller supply the whole path.
 */
package com.elveza.service.guba.api;

import com.elveza.android.gubainfo.network.bean.home.HomeDynamicReq;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.Dynamic;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.Topics;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each Call returned here can be executed only once, so a retry needs clone(). String and bean
 * return types both depend on converters registered on the Retrofit instance that creates this
 * interface.
 */
public interface GubaService2 {
    /**
     * With encoded set to true, headUrl is inserted without percent-escaping, so it may hold
     * slashes. Retrofit resolves the resulting URL against its base URL, so a headUrl that is
     * itself an absolute URL replaces the base host.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/User/Search/SearchUser.aspx")
    Call<String> searchUsers(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Retrofit rejects a null query map or field map, and null keys or values inside them, with an
     * IllegalArgumentException when the request is built. An empty field map gives an empty form
     * body.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/Guba/HotGuba.aspx")
    Call<String> getHotGuba(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Suggest/HotBlogUser.aspx")
    Call<String> getHotBlogUsers(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Follow/FollowEach.aspx")
    Call<String> getFollowEach(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Guba/GubaInfo.aspx")
    Call<String> getGubaInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/UserSetting/BlackUserList.aspx")
    Call<String> getBlackUserList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Takes the same three parameters as getRepliesIncr, so callers can switch between the two
     * endpoints just by choosing the method.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/Article/Reply/ViewReply.aspx")
    Call<String> getReplies(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Shares its parameter shape with getReplies, and both return the raw body as a String.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/Article/Reply/ViewReplyIncr.aspx")
    Call<String> getRepliesIncr(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/UserInfo.aspx")
    Call<String> getUserInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Article/Post/ShowHotGubaArticle.aspx")
    Call<String> getHotGubaArticles(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Guba/HotTopic.aspx")
    Call<String> getHotTopics(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Custom/Mobie/GubaCount.aspx")
    Call<String> getGubaCount(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Suggest/FavUser.aspx")
    Call<String> getFavUsers(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Write endpoints also return a String, so the caller must read the body to learn the result.
     * On a non-2xx status, Response.body() is null and the text is only in errorBody().
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Blog/CreateBlog.aspx")
    Call<String> createBlog(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Blog/UpdateBlog.aspx")
    Call<String> updateBlog(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * replyArticle and reply post to different paths but take identical parameters, so the field
     * map decides what each request carries.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Reply/ReplyArticle.aspx")
    Call<String> replyArticle(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Reply/Reply.aspx")
    Call<String> reply(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * addBlackUser and removeBlackUser form a pair over the same parameter shape. getBlackUserList
     * reads the list they change.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Common/SetToMyBlackUserList.aspx")
    Call<String> addBlackUser(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Common/RemoveMyBlackUser.aspx")
    Call<String> removeBlackUser(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Vote/VoteArticle.aspx")
    Call<String> voteArticle(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/BannerList.aspx")
    Call<String> getBannerList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Suggest/HotUser.aspx")
    Call<String> getHotUsers(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * First method with a bean return type. If the body does not convert into Reports, the error
     * arrives as an exception from execute() or in onFailure, not as a null body.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/User/Common/GetReportInfo.aspx")
    Call<Reports> getReportInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * The path sits under abstract/api rather than read or write, but the form-encoded shape is
     * the same as the rest.
     */
    @FormUrlEncoded
    @POST("{headUrl}/abstract/api/PostShort/ArticleBriefInfo")
    Call<ArticleBriefInfo> getArticleBriefInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @POST("{headUrl}")
    Call<Dynamic> getDynamic(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @Body Map<String, Object> body);

    /**
     * The Accept header asks for JSON to be converted into RecognizeStockResp. The single part
     * carries its own form-data name, and c goes into the query string as a long.
     */
    @Headers({"Accept: application/json"})
    @Multipart
    @POST("{headUrl}")
    Call<RecognizeStockResp> uploadImage(@Path(value = "headUrl", encoded = true) String headUrl, @Query("c") long c, @Part MultipartBody.Part part);

    /**
     * Takes no query map, so anything beyond the body must already be inside headUrl. The request
     * object is serialized by the body converter, and the reply comes back as a String.
     */
    @POST("{headUrl}")
    Call<String> postHomeDynamic(@Path(value = "headUrl", encoded = true) String headUrl, @Body HomeDynamicReq homeDynamicReq);

    /**
     * Takes no query map: every parameter travels in the form body, and the reply is converted
     * into Topics.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/Article/Topic/TopicSearch.aspx")
    Call<Topics> searchTopics(@Path(value = "headUrl", encoded = true) String headUrl, @FieldMap Map<String, Object> fields);

    /**
     * A general form-encoded POST for endpoints without a method of their own. The caller passes
     * the full path in headUrl and parses the String reply itself.
     */
    @FormUrlEncoded
    @POST("{headUrl}")
    Call<String> request(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Like searchTopics, it sends only form fields and converts the reply into Topics.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/Article/Topic/HomeHotTopic.aspx")
    Call<Topics> getHomeHotTopics(@Path(value = "headUrl", encoded = true) String headUrl, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Custom/Mobie/ArticleReplyList.aspx")
    Call<String> getArticleReplyList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Article/Reply/ArticleAuthorOnly.aspx")
    Call<String> getArticleAuthorOnly(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * The reading side of setFollowGubaListAuthority. It returns SimpleResponse, while the setter
     * returns WriteRespData.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/User/UserSetting/GetMyFollowGubaListAuthority.aspx")
    Call<SimpleResponse> getFollowGubaListAuthority(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * collectArticle and cancelCollectArticle share the parameter shape and the WriteRespData
     * reply, so the same handling code can serve both directions of the toggle.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Collect/CancelCollectArticle.aspx")
    Call<WriteRespData> cancelCollectArticle(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Collect/CollectArticle.aspx")
    Call<WriteRespData> collectArticle(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * likeArticle and cancelLikeArticle pair up like the collect calls. The reply-level like calls
     * below return SimpleResponse instead.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Like/LikeArticle.aspx")
    Call<WriteRespData> likeArticle(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Like/CancelLikeArticle.aspx")
    Call<WriteRespData> cancelLikeArticle(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Reply-level like and unlike use the same path prefix as article likes, but their replies are
     * converted into SimpleResponse.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Like/LikeArticleReply.aspx")
    Call<SimpleResponse> likeArticleReply(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Like/CancelLikeArticleReply.aspx")
    Call<SimpleResponse> cancelLikeArticleReply(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * postArticle and postQuestion return the raw String, while deletePost converts into
     * WriteRespData, so success checks differ between creating and deleting.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Post/Post.aspx")
    Call<String> postArticle(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Post/PostQuestion.aspx")
    Call<String> postQuestion(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Post/PostDel.aspx")
    Call<WriteRespData> deletePost(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/User/UserSetting/SetMyFollowGubaListAuthority.aspx")
    Call<WriteRespData> setFollowGubaListAuthority(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/Common/Report.aspx")
    Call<WriteRespData> reportContent(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Converts into WriteRespData, the same type used by the other write calls in this block.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Post/SetArticleReplyAuthority.aspx")
    Call<WriteRespData> setArticleReplyAuthority(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * followUser and cancelFollowUser are the follow and unfollow pair. Both convert into
     * SimpleResponse.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/User/Follow/CancelFollowUser.aspx")
    Call<SimpleResponse> cancelFollowUser(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/write/User/Follow/FollowUser.aspx")
    Call<SimpleResponse> followUser(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Discover/RecommendUserList.aspx")
    Call<String> getRecommendUsers(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * The only method that converts into ReturnArticle.
     */
    @FormUrlEncoded
    @POST("{headUrl}/write/Article/Share/ShareLive.aspx")
    Call<ReturnArticle> shareLive(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/Article/Post/ArticleContent.aspx")
    Call<String> getArticleContent(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Suggest/GubaFierceUserList.aspx")
    Call<String> getFierceUsers(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * Paired with getUserFollowListIncr under the same parameter shape, just as the fans lists
     * below are paired.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/User/Follow/UserFollowList.aspx")
    Call<String> getUserFollowList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Follow/UserFollowListIncr.aspx")
    Call<String> getUserFollowListIncr(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Follow/FansList.aspx")
    Call<String> getFansList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);

    /**
     * The incremental counterpart of getFansList, with identical parameters.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/User/Follow/FansListIncr.aspx")
    Call<String> getFansListIncr(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> fields);
}
