/*
 * Builds and sends this app's forum HTTP requests through a lazily created Retrofit interface,
 * with one static method per endpoint. Most request methods follow one path: getCommonParams
 * returns a fresh map of device fields, the current user's tokens and an encrypted random text;
 * the method adds its own fields; and the map goes to getApi() together with a base URL and a
 * separate map from createEmptyMap. Each Call created here is enqueued at once with the caller's
 * callback and also returned, so the caller can cancel it. The Retrofit proxy and the encryption
 * key are kept in static fields once obtained, while base URLs are read from GubaConfig on every
 * call, so a configuration change applies to the next request. A few methods instead return a page
 * URL string, send a nested envelope map or object, or upload an image as multipart.
 */
package com.elveza.service.guba.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicReq;
import com.elveza.android.network.connect.BaseService;
import com.elveza.android.network.connect.retrofit.client.RetrofitClient;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.KeyStore;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.crypto.CipherUtil;
import com.elveza.android.util.crypto.Md5Util;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaConfig;
import com.elveza.config.HomeConfig;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.Dynamic;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.Topics;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Stateless apart from the two cached statics below; every public method can be called directly on
 * the class.
 */
public class GubaService extends BaseService {
    /**
     * Retrofit proxy for GubaService2, created on the first getApi() call and reused by every
     * later request.
     */
    private static GubaService2 api;
    /**
     * Key passed to the cipher in buildRandomText; it stays null until KeyStore returns a non-null
     * key, so a failed lookup is tried again on the next request.
     */
    private static String encryptKey;

    /**
     * 上传图片识别A股
     */
    public static Call<RecognizeStockResp> recognizeStock(byte[] bytes, Callback<RecognizeStockResp> callback) {
        // The image goes out as one multipart field named "upfile" with JPEG media type and an
        // empty file name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), bytes);
        MultipartBody.Part body = MultipartBody.Part.createFormData("upfile", "", requestFile);
        // Only the first 1000 bytes feed the checksum: a 3000-byte image hashes bytes 0 to 999,
        // while a 400-byte image hashes all 400. The elapsed time is only logged for debugging.
        long n = System.nanoTime();
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, 0, bytes.length > 1000 ? 1000 : bytes.length);
        long value = crc32.getValue();
        LogUtil.debug("CRC_TIME", "time=" + (System.nanoTime() - n) + "ns");
        // The CRC value travels as its own argument beside the image. getOcrUrl puts the user id
        // and hashed device id into the path, and returns null when no OCR URL is configured.
        Call<RecognizeStockResp> call = getApi().uploadImage(getOcrUrl(), value, body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 统一的接口
     */
    public static Call<String> postSigned(String path, Map<String, Object> params, Callback<String> callback) {
        Map<String, Object> p = getCommonParams();
        p.putAll(params);

        Call<String> call = getApi().request(
                getBaseUrl() + path,
                createEmptyMap(p),
                p
        );
        call.enqueue(callback);
        return call;
    }

    /**
     * @param needContent 是否获取帖子内容
     */
    public static Call<String> getReplyList(String postid, int type, int sort, int ps, int p, boolean needContent, String manageruid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "id", postid);
        putParam(responseParams, "type", type);
        responseParams.put("sort", sort);
        putParam(responseParams, "ps", ps);
        putParam(responseParams, "p", p);
        putParam(responseParams, "manageruid", manageruid);
        // The needcontent key is sent only when true; passing false leaves the key out rather than
        // sending false.
        if (needContent) {
            responseParams.put("needcontent", needContent);
        }
        Call<String> call = getApi().getArticleReplyList(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same request shape as getReplyList, plus replyid and uid, sent to the API's
     * getArticleAuthorOnly call.
     */
    public static Call<String> getSubReplyList(String id, int type, String replyId, int sort, int ps, int p, String uid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "id", id);
        putParam(responseParams, "type", type);
        putParam(responseParams, "replyid", replyId);
        responseParams.put("sort", sort);
        putParam(responseParams, "ps", ps);
        putParam(responseParams, "p", p);
        responseParams.put("uid", uid);
        Call<String> call = getApi().getArticleAuthorOnly(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 关注吧列表设置
     */
    public static Call<SimpleResponse> getSimpleData(Callback<SimpleResponse> callback) {
        Map<String, Object> responseParams = getCommonParams();
        Call<SimpleResponse> call = getApi().getFollowGubaListAuthority(
                getBaseUrl(),
                createEmptyMap(responseParams),
                responseParams
        );
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends postid and type to the API's cancelCollectArticle call.
     */
    public static Call<WriteRespData> getPostState(String postid, String type, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("postid", postid);
        responseParams.put("type", type);
        Call<WriteRespData> call = getApi().cancelCollectArticle(
                getBaseUrl(),
                createEmptyMap(responseParams),
                responseParams
        );
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends postid and type to the API's collectArticle call.
     */
    public static Call<WriteRespData> getPostStatus(String postid, String type, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("postid", postid);
        responseParams.put("type", type);
        Call<WriteRespData> call = getApi().collectArticle(
                getBaseUrl(),
                createEmptyMap(responseParams),
                responseParams
        );
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends id and type to the API's likeArticle call.
     */
    public static Call<WriteRespData> getArticleStatus(String id, int type, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "id", id);
        putParam(responseParams, "type", type);
        Call<WriteRespData> call = getApi().likeArticle(
                getBaseUrl(),
                createEmptyMap(responseParams),
                responseParams
        );
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends id and type to the API's cancelLikeArticle call.
     */
    public static Call<WriteRespData> getArticleDetail(String id, int type, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "id", id);
        putParam(responseParams, "type", type);
        Call<WriteRespData> call = getApi().cancelLikeArticle(
                getBaseUrl(),
                createEmptyMap(responseParams),
                responseParams
        );
        call.enqueue(callback);
        return call;
    }

    public static Call<SimpleResponse> replyLike(String replyId, String id, int type, Callback<SimpleResponse> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("replyid", replyId);
        putParam(responseParams, "id", id);
        putParam(responseParams, "type", type);
        // likeArticleReply receives replyid together with the article id and type; replyDislike
        // below sends the same fields to cancelLikeArticleReply.
        Call<SimpleResponse> call = getApi().likeArticleReply(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }


    public static Call<SimpleResponse> replyDislike(String replyId, String id, int type, Callback<SimpleResponse> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("replyid", replyId);
        putParam(responseParams, "id", id);
        putParam(responseParams, "type", type);
        Call<SimpleResponse> call = getApi().cancelLikeArticleReply(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提交发帖内容
     *
     * @param code     股吧
     * @param text     内容
     * @param pic      图片
     * @param yid      新闻id
     * @param ip       客户端IP
     * @param title    标题
     * @param topic_id 话题ID
     * @param isTopic  是否为话题帖
     */
    public static Call<String> submitPost(String code, String text,
                                         String pic, String yid, boolean isReply,
                                         String ip, String title, String topic_id, int isTopic, Callback<String> callback) {
        // text and is_reply are put directly into the map while the other fields go through the
        // inherited putParam; isTopic is sent as the int passed in.
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "code", code);
        responseParams.put("text", text);
        putParam(responseParams, "pic", pic);
        putParam(responseParams, "yid", yid);
        putParam(responseParams, "yid", yid);
        responseParams.put("is_reply", isReply);
        putParam(responseParams, "ip", ip);
        putParam(responseParams, "title", title);
        putParam(responseParams, "topic_id", topic_id);
        putParam(responseParams, "isTopic", isTopic);
        Call<String> call = getApi().postArticle(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提交发帖内容
     *
     * @param code     股吧
     * @param text     内容
     * @param pic      图片
     * @param yid      新闻id
     * @param ip       客户端IP
     * @param title    标题
     */
    public static Call<String> submitPostSimple(String code, String text,
                                               String pic, String yid, boolean isReply,
                                               String ip, String title,  Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "code", code);
        responseParams.put("text", text);
        putParam(responseParams, "pic", pic);
        putParam(responseParams, "yid", yid);
        putParam(responseParams, "yid", yid);
        responseParams.put("is_reply", isReply);
        putParam(responseParams, "ip", ip);
        putParam(responseParams, "title", title);

        // Same fields as submitPost without topic_id and isTopic, sent to the API's postQuestion
        // call.
        Call<String> call = getApi().postQuestion(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends only postid to the API's deletePost call.
     */
    public static Call<WriteRespData> getPostDetail(String postid, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("postid", postid);
        Call<WriteRespData> call = getApi().deletePost(
                getBaseUrl(),
                createEmptyMap(responseParams),
                responseParams
        );
        call.enqueue(callback);
        return call;
    }


    /**
     * Sends type to the API's setFollowGubaListAuthority call.
     */
    public static Call<WriteRespData> getTypeInfo(int type, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "type", type);
        Call<WriteRespData> call = getApi().setFollowGubaListAuthority(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    public static Call<WriteRespData> submitFeedback(String postId, String reportUid, int type, String replyId,
                                                    String content, String emails, String phoneNo, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        // Parameter names differ from the wire keys: reportUid is sent as "uid" and emails as
        // "email".
        putParam(responseParams, "postid", postId);
        putParam(responseParams, "uid", reportUid);
        putParam(responseParams, "type", type);
        putParam(responseParams, "replyid", replyId);
        putParam(responseParams, "content", content);
        putParam(responseParams, "email", emails);
        putParam(responseParams, "phoneno", phoneNo);
        Call<WriteRespData> call = getApi().reportContent(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置评论权限
     */
    public static Call<WriteRespData> setReplyAuthority(String postId, String type, String repliyauthority, Callback<WriteRespData> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("id", postId);
        responseParams.put("type", type);
        // The wire key is "replyauthority"; the parameter value is passed through as the string
        // given.
        responseParams.put("replyauthority", repliyauthority);
        Call<WriteRespData> call = getApi().setArticleReplyAuthority(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 取消关注用户
     */
    public static Call<SimpleResponse> followUser(String cancelFollowerUid, Callback<SimpleResponse> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("followuid", cancelFollowerUid);
        Call<SimpleResponse> call = getApi().cancelFollowUser(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 关注用户
     */
    public static Call<SimpleResponse> unfollowUser(String setFollowerUid, Callback<SimpleResponse> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("followuid", setFollowerUid);
        Call<SimpleResponse> call = getApi().followUser(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getPageList(int ps, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        // ps is sent as a string here, while some other methods put the int itself; the request
        // goes to getRecommendUsers.
        responseParams.put("ps", String.valueOf(ps));
        Call<String> call = getApi().getRecommendUsers(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }


    /**
     * The sessionid argument is sent under the key "channelId" to the API's shareLive call.
     */
    public static Call<ReturnArticle> getChannelArticle(String sessionid, String code, Callback<ReturnArticle> callback) {
        Map<String, Object> params = getCommonParams();
        params.put("channelId", sessionid);
        putParam(params,"code",code);
        Call<ReturnArticle> call = getApi().shareLive(getBaseUrl(), createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * Returns a page URL instead of sending a request, and carries only device params, so no
     * tokens or random text appear in it. The variant below differs only in page path.
     */
    public static String getArticleContentUrl(String postId, String type, String theme) {
        Map<String, Object> para = getDeviceParams();
        para.put("postid", postId);
        para.put("type", type);
        para.put("theme", theme);
        return buildQueryUrl(getBaseUrl() + "/pages/Article/Content/ArticleContent.aspx", para);
    }

    public static String getFakeArticleContentUrl(String postId, String type, String theme) {
        Map<String, Object> para = getDeviceParams();
        para.put("postid", postId);
        para.put("type", type);
        para.put("theme", theme);
        return buildQueryUrl(getBaseUrl() + "/pages/Article/Content/FakeArticleContent.aspx", para);
    }

    /**
     * Joins entries as key=value pairs after "?", using each value's toString as it stands. Order
     * follows HashMap iteration: url "u" with a=1 and b=2 gives "u?a=1&b=2" or "u?b=2&a=1".
     */
    private static String buildQueryUrl(String url, Map<String, Object> para) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        for (Map.Entry<String, Object> entry : para.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing "&"; with an empty map the "?" would be the character removed.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 获取文章内容
     */
    public static Call<String> getArticleContent(String postid, String type, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("postid", postid);
        responseParams.put("type", type);
        Call<String> call = getApi().getArticleContent(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 条件列表
     */
    public static Call<String> getListByCode(int ps, String code, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);

        // code is added only when non-null, so a null code sends the request with ps alone besides
        // the common fields.
        if (code != null)
            responseParams.put("code", code);
        // Goes to the API's getFierceUsers call.
        Call<String> call = getApi().getFierceUsers(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 关注人员列表（按页参数）
     *
     * @param ps  Size of page.
     * @param p   Current page.
     * @param uid 用户id
     */
    public static Call<String> getUserList(int ps, int p, String uid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("p", "" + p);
        responseParams.put("uid", uid);
        // Page-based follow list; getUserListByLastId below sends lastid instead of p to the
        // incremental endpoint.
        Call<String> call = getApi().getUserFollowList(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 关注人员列表（增量参数）
     */
    public static Call<String> getUserListByLastId(int ps, String uid, String lastId, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("lastid", lastId);//起始用户ID(上次查询结果中最后一条记录的用户ID)
        responseParams.put("uid", uid);
        Call<String> call = getApi().getUserFollowListIncr(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取粉丝列表（按页参数）
     *
     * @param ps  Size of page.
     * @param p   Current page.
     * @param uid 用户id
     */
    public static Call<String> getUserFansList(int ps, int p, String uid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("p", "" + p);
        responseParams.put("uid", uid);
        // Page-based fans list; the lastid variant below uses getFansListIncr.
        Call<String> call = getApi().getFansList(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取粉丝列表(增量参数)
     */
    public static Call<String> getUserFansByLastId(int ps, String uid, String lastId, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("lastid", lastId);//起始用户ID(上次查询结果中最后一条记录的用户ID)
        responseParams.put("uid", uid);
        Call<String> call = getApi().getFansListIncr(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 搜索功能
     *
     * @param ps   Size of page.
     * @param p    Current page.
     * @param text 搜索的文字
     */
    public static Call<String> searchText(int ps, int p, String text, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("p", "" + p);
        responseParams.put("text", text);
        // Goes to the API's searchUsers call.
        Call<String> call = getApi().searchUsers(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取热门股吧
     *
     * @param ps Size of page.
     */
    public static Call<String> getPageOnly(int ps, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        // Goes to the API's getHotGuba call.
        Call<String> call = getApi().getHotGuba(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热门博主（按页参数）
     *
     * @param ps Size of page.
     * @param p  Current page.
     */

    public static Call<String> getPagedList(int ps, int p, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("p", "" + p);
        // Goes to the API's getHotBlogUsers call.
        Call<String> call = getApi().getHotBlogUsers(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 默认用户列表接口
     */
    public static Call<String> getDefaultList(Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        // No fields beyond the common ones; goes to the API's getFollowEach call.
        Call<String> call = getApi().getFollowEach(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取股吧信息
     */
    public static Call<String> getByCode(String code, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("code", code);
        // Goes to the API's getGubaInfo call.
        Call<String> call = getApi().getGubaInfo(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getPagedListAlt(int ps, int p, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("p", "" + p);
        // Goes to the API's getBlackUserList call.
        Call<String> call = getApi().getBlackUserList(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 对话列表（按页参数）
     *
     * @param ps       Size of page.
     * @param dialogid Dialogueid
     */
    public static Call<String> getDialog(int ps, String dialogid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("dialogid", dialogid);
        // First page of a dialog by size; getDialogByLastId continues from lastid through
        // getRepliesIncr.
        Call<String> call = getApi().getReplies(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 对话列表（增量参数）
     *
     * @param ps       Size of page.
     * @param dialogid Dialogueid
     */
    public static Call<String> getDialogByLastId(int ps, String lastId, String dialogid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        responseParams.put("lastid", lastId);
        responseParams.put("dialogid", dialogid);
        Call<String> call = getApi().getRepliesIncr(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 刷新主页用户信息
     */
    public static Call<String> getRefreshList(String followuid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        // followuid is sent only when non-empty.
        if (StringUtils.isNotEmpty(followuid))
            responseParams.put("followuid", followuid);
        // The stored flag is read once and, if true, cleared with a synchronous commit before the
        // request is built, so only the first request after the flag is set reports "true".
        // Example: flag true gives isreflesh "true" now and "false" on the next call unless it is
        // set again.
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
                "eastmoney", Context.MODE_PRIVATE);
        boolean bool = sp.getBoolean("guba_isrefresh", false);
        if (bool) {
            sp.edit().putBoolean("guba_isrefresh", false).commit();
        }
        responseParams.put("isreflesh", "" + bool);
        Call<String> call = getApi().getUserInfo(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param ps Size of page.
     */
    public static Call<String> getPsOnly(int ps, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        // Goes to the API's getHotGubaArticles call.
        Call<String> call = getApi().getHotGubaArticles(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取股吧热点列表
     *
     * @param ps Size of page.
     */
    public static Call<String> getHotList(int ps, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", "" + ps);
        // Goes to the API's getHotTopics call.
        Call<String> call = getApi().getHotTopics(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取股吧数字
     */
    public static Call<String> getCodeList(String code, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "code", code);// 股吧代码
        // Goes to the API's getGubaCount call.
        Call<String> call = getApi().getGubaCount(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取随机用户列表
     *
     * @param ps Size of page.
     */
    public static Call<String> getRandomList(int ps, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        responseParams.put("ps", ps);
        // The current time in milliseconds makes two otherwise identical requests carry different
        // parameters.
        responseParams.put("rand", System.currentTimeMillis());
        Call<String> call = getApi().getFavUsers(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 普通文章发布
     *
     * @param text           文字内容
     * @param title          标题
     * @param replyauthority 权限
     * @param pitype         文章类型
     */
    public static Call<String> addText(String text, String title, int replyauthority, int pitype, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "text", text);
        putParam(responseParams, "title", title);
        responseParams.put("replyauthority", replyauthority);
        responseParams.put("pitype", pitype);
        // New article goes to createBlog; addPostText below sends an existing postid to updateBlog
        // with the same authority and pitype fields.
        Call<String> call = getApi().createBlog(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发布长文
     *
     * @param postid         文章id
     * @param text           文字内容
     * @param replyauthority 权限
     * @param pitype         文章类型
     */
    public static Call<String> addPostText(String postid, String text, int replyauthority, int pitype,
                                          Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "postid", postid);
        putParam(responseParams, "text", text);
        responseParams.put("replyauthority", replyauthority);
        responseParams.put("pitype", pitype);
        Call<String> call = getApi().updateBlog(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 回复的参数包括今日话题类别
     *
     * @param id          文章ID
     * @param type        文章类型
     * @param huifuid     回复id
     * @param text        文章内容
     * @param is_repost   是否转发
     * @param thisTheTopic 话题类别，为1时才带上type
     */
    public static Call<String> repost(String id, int type, String huifuid, String text, boolean is_repost, int thisTheTopic, Callback<String> ca) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "id", id);
        // type is sent only when thisTheTopic is 1; t_type carries thisTheTopic in every case.
        if (thisTheTopic == 1)
            responseParams.put("type", type);
        putParam(responseParams, "huifuid", huifuid);
        putParam(responseParams, "text", text);
        responseParams.put("is_repost", is_repost);
        responseParams.put("t_type", thisTheTopic);
        Call<String> call = getApi().replyArticle(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(ca);
        return call;
    }

    /**
     * 看点回复帖子到股吧，postId为空时按tid回复
     */
    public static Call<String> shareToForum(String newsId, String postId, String type, String toRootId, String text, boolean
            isRepost, Callback<String> callback) {
        Map<String, Object> param = getCommonParams();
        // Empty postId sends the news id as "tid"; otherwise the post id is sent as "newsid" with
        // the literal "icom" prefixed, plus type.
        if (StringUtils.isEmpty(postId)) {
            putParam(param, "tid", newsId);
        } else {
            putParam(param, "newsid", "icom" + postId);
            putParam(param, "type", type);
        }
        putParam(param, "huifuid", toRootId);
        putParam(param, "text", text);
        param.put("is_repost", isRepost);
        Call<String> call = getApi().reply(getBaseUrl(), createEmptyMap(param), param);
        call.enqueue(callback);
        return call;
    }

    /**
     * 根据uid获取用户信息
     */
    public static Call<String> getByUid(String uid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "uid", uid);
        // Sends uid to the API's addBlackUser call.
        Call<String> call = getApi().addBlackUser(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getByUidOther(String uid, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "uid", uid);
        // Sends uid to the API's removeBlackUser call.
        Call<String> call = getApi().removeBlackUser(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 选择投票
     *
     * @param selectitems 选择项
     */

    public static Call<String> voteSelect(String postid, String selectitems, Callback<String> callback) {
        Map<String, Object> param = getCommonParams();
        putParam(param, "postid", postid);
        putParam(param, "selectitems", selectitems);
        Call<String> call = getApi().voteArticle(getBaseUrl(), createEmptyMap(param), param);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取所有横幅
     */

    public static Call<String> getAll(Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        // Only the common fields; goes to getBannerList.
        Call<String> call = getApi().getBannerList(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热门用户
     */
    public static Call<String> getByCodeCount(String code, int ps, Callback<String> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "code", code);
        putParam(responseParams, "ps", ps);
        // Goes to the API's getHotUsers call.
        Call<String> call = getApi().getHotUsers(getBaseUrl(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取热点列表
     */
    public static Call<Topics> getTopics(int p, int ps, String firstid, String lastid, Callback<Topics> callback) {
        Map<String, Object> responseParams = getCommonParams();
        putParam(responseParams, "p", p);
        putParam(responseParams, "ps", ps);
        putParam(responseParams, "firstid", firstid);
        putParam(responseParams, "lastid", lastid);
        // Unlike most methods, only the base URL and the params map are passed, with no empty map.
        Call<Topics> call = getApi().getHomeHotTopics(getBaseUrl(), responseParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * 通过关键词进行搜索
     */
    public static Call<Topics> searchTopics(String content, Callback<Topics> callback) {
        Map<String, Object> params = getCommonParams();
        params.put("content", content);
        // The two search fields are fixed values; only content comes from the caller.
        putParam(params, "type", 1);
        putParam(params, "searchtype", 2);
        Call<Topics> call = getApi().searchTopics(getBaseUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取当前类型举报列表
     */
    public static Call getReports(int type, int systype, Callback<Reports> callback) {
        // Returns an untyped Call, although the created call is typed to Reports.
        Map<String, Object> params = getCommonParams();
        putParam(params, "type", type);
        putParam(params, "systype", systype);
        Call<Reports> call = getApi().getReportInfo(getBaseUrl(), createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<ArticleBriefInfo> getArticleBrief(String postid, int type, Callback<ArticleBriefInfo> callback) {
        // Uses device params only, so no auth tokens or random text, and the second configured
        // base URL from getBaseUrlNew.
        Map<String, Object> responseParams = getDeviceParams();
        responseParams.put("postid", postid);
        responseParams.put("type", type);

        Call<ArticleBriefInfo> call = getApi().getArticleBriefInfo(getBaseUrlNew(), createEmptyMap(responseParams), responseParams);
        call.enqueue(callback);

        return call;
    }

    /**
     * 获取动态数据
     */
    public static Call<Dynamic> getDynamic(String loginUid, String uid, Callback<Dynamic> callback) {
        // Sends an envelope from getHisHomeParams; tokens are read from the current user at call
        // time and placed inside the nested args map, not at top level. The URL comes from
        // getDynamicUrl without any scheme added.
        Map<String, Object> param = getHisHomeParams();
        String cToken = AccountManager.currentUser.getCToken();
        String uToken = AccountManager.currentUser.getUToken();
        HashMap<String, Object> args = new HashMap<>();
        args.put("loginUid", loginUid);
        args.put("uid", uid);
        args.put("ctoken", cToken);
        args.put("utoken", uToken);
        param.put("args", args);
        Call<Dynamic> call = getApi().getDynamic(getDynamicUrl(), createEmptyMap(param), param);
        call.enqueue(callback);
        return call;
    }

    /**
     * 动态数据
     */
    public static Call<String> getHomeDynamic(HomeDynamicReq.Args reqArgs, Callback<String> callback) {
        // Builds a typed request object holding the same kind of envelope; randomCode is the
        // string of Random.nextInt, which may be negative. It is posted to the HomeConfig URL, not
        // a GubaConfig one.
        HomeDynamicReq mrq = new HomeDynamicReq();
        mrq.setAppKey("");
        mrq.setClient("android");
        mrq.setClientVersion(AppInfo.getVersionName());
        mrq.setClientType(AppInfo.getAppName());
        mrq.setRandomCode(String.valueOf(new Random().nextInt()));
        mrq.setReserve("");
        mrq.setTimestamp(System.currentTimeMillis());
        mrq.setMethod("advise.dynamicInfo");
        mrq.setArgs(reqArgs);
        Call<String> call = getApi().postHomeDynamic(HomeConfig.getFlowPathUrl(), mrq);
        call.enqueue(callback);
        return call;
    }

    /**
     * 动态参数
     */
    public static HashMap<String, Object> getHisHomeParams() {
        // A new map on each call; randomCode is a fresh UUID and timestamp is the current time in
        // milliseconds.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("method", "hisHomePage");
        param.put("appKey", "");
        param.put("client", "Android");
        param.put("clientVersion", AppInfo.getVersionName());
        param.put("clientType", AppInfo.getAppType());
        param.put("randomCode", UUID.randomUUID().toString());
        param.put("reserve", "");
        param.put("timestamp", System.currentTimeMillis());
        return param;
    }

    /**
     * 公用的参数
     */
    public static HashMap<String, Object> getCommonParams() {
        // Returns a new map on each call, so callers add their own keys without touching any other
        // request.
        return addAuthParams(getDeviceParams());
    }

    /**
     * 设备参数
     */
    public static HashMap<String, Object> getDeviceParams() {
        HashMap<String, Object> m = new HashMap<>();
        String deviceID;
        try {
            // The raw device id is not sent; if reading or hashing it throws, the MD5 of a fixed
            // fallback string is used, so both paths put an MD5 result in "deviceid".
            deviceID = DeviceInfo.getDeviceId(AppContextHolder.getContext());
            deviceID = Md5Util.md5(deviceID);
        } catch (Exception e) {
            deviceID = Md5Util.md5("unknown");
        }
        // deviceid, the version code as a string and two fixed labels are the fields shared by
        // both common and device-only requests.
        m.put("deviceid", deviceID);
        m.put("version", "" + AppInfo.getVersionCode());
        m.put("product", "EastMoney");
        m.put("plat", "Android");
        return m;
    }

    /**
     * 配置参数
     */
    private static HashMap<String, Object> addAuthParams(HashMap<String, Object> m) {
        // Auth fields are read from AccountManager.currentUser at call time, so a login change
        // shows up on the next request built.
        m.put("pi", AccountManager.currentUser.getPI());
        m.put("ctoken", AccountManager.currentUser.getCToken());
        m.put("utoken", AccountManager.currentUser.getUToken());
        m.put("randomtext", buildRandomText());
        return m;
    }

    /**
     * 构造随机码
     */
    private static String buildRandomText() {
        // Joins ctoken, utoken, whole seconds, version code, package name and "Android" with "+".
        // Example: tokens "ct" and "ut", 1234567 ms, version 10 and package "a.b" give
        // "ct+ut+1234+10+a.b+Android" before encryption.
        StringBuilder sb = new StringBuilder();
        sb.append(AccountManager.currentUser.getCToken());
        sb.append("+");
        sb.append(AccountManager.currentUser.getUToken());
        sb.append("+");
        sb.append(System.currentTimeMillis() / 1000);
        sb.append("+");
        sb.append(AppInfo.getVersionCode());
        sb.append("+");
        sb.append(AppContextHolder.getContext().getPackageName());
        sb.append("+");
        sb.append("Android");

        try {
            String encryptedBase64String = getEncryptKey();
            // Without a key the literal "noKey" is returned instead of ciphertext.
            if (encryptedBase64String == null) {
                return "noKey";
            }
            return CipherUtil.Encryptor.encrypt(sb.toString(), encryptedBase64String);
        } catch (Throwable e) {
            Logger.error("GubaService", "encryptToBase64 failed:" + e);
        }
        return "unknown";
    }

    private static String getEncryptKey() {
        if (encryptKey == null) {
            encryptKey = KeyStore.getKey(AppContextHolder.getContext());
        }
        return encryptKey;
    }

    /**
     * 返回一个空的参数表
     */

    public static HashMap<String, Object> createEmptyMap(Map params) {
        // Returns a new empty HashMap with initial capacity 1 on every call, whatever map is
        // passed in.
        return new HashMap<>(1);
    }

    /**
     * 请求接口对象
     */
    private static GubaService2 getApi() {
        // Created on first use only; later calls return the stored proxy.
        if (api == null) {
            api = RetrofitClient.Holder.INSTANCE.create(GubaService2.class);
        }
        return api;
    }

    /**
     * 获取base地址
     */
    private static String getBaseUrl() {
        String baseUrl = GubaConfig.baseUrl.get();
        if (baseUrl != null && !baseUrl.startsWith("http")) {
            baseUrl = "http://" + baseUrl;
        }
        return baseUrl;
    }

    /**
     * Same normalising as getBaseUrl but for the second configured address, used here only by
     * getArticleBrief.
     */
    private static String getBaseUrlNew() {
        String baseUrl = GubaConfig.baseUrlNew.get();
        if (baseUrl != null && !baseUrl.startsWith("http")) {
            baseUrl = "http://" + baseUrl;
        }
        return baseUrl;
    }

    /**
     * Returned as configured, with no scheme added.
     */
    private static String getDynamicUrl() {
        return GubaConfig.dynamicUrl.get();
    }

    /**
     * 构造ocr地址
     */
    private static String getOcrUrl() {
        // A missing OCR URL makes this return null, which recognizeStock passes on to uploadImage.
        String baseUrl = GubaConfig.ocrUrl.get();
        if (baseUrl == null)
            return null;
        StringBuilder sb = new StringBuilder(baseUrl);

        // Both checks test the configured string, not the builder, so inserting the scheme does
        // not affect the trailing-slash test.
        if (!baseUrl.startsWith("http"))
            sb.insert(0, "http://");

        if (!baseUrl.endsWith("/"))
            sb.append("/");

        // Same hashing and fallback as getDeviceParams.
        String deviceID;
        try {
            deviceID = DeviceInfo.getDeviceId(AppContextHolder.getContext());
            deviceID = Md5Util.md5(deviceID);
        } catch (Exception e) {
            deviceID = Md5Util.md5("unknown");
        }
        sb.append(AccountManager.currentUser.getUID()).append("_").append(deviceID);

        return sb.toString();
    }
}
