/*
 * Wraps the forum's network services behind the GubaApi interface and turns each result into an
 * event instead of a return value. Most methods create a ConnectRequest, build a service call with
 * a callback that captures the request's id and a fixed integer type code, attach the call with
 * setCall and return the request so the caller can keep the id. Each callback maps the HTTP result
 * to a NetworkEvent posted on the default EventBus: success events carry markSuccess, a result
 * code, a message, the data and an optional extra, while failures carry -2 for an empty body or -1
 * for a network error. Subscribers tell results apart by request id and type code, since several
 * methods share a type. The friend-list and home-dynamic callbacks post through GubaEventHelper
 * and EventDispatcher instead, without a type code.
 */
package com.elveza.service.guba.api2;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicReq;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicResp;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.log.LogUtil;
import com.elveza.core.event.EventDispatcher;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.service.guba.api.GubaService;
import com.elveza.service.guba.api.article.ArticleListService;
import com.elveza.service.guba.api.qa2.QaService;
import com.elveza.service.guba.api.write.WriteService;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.Dynamic;
import com.elveza.service.guba.bean.RecognizeStockResp;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.Topics;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.event.GubaEventHelper;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state. The only field is the singleton, so one instance can serve
 * concurrent requests because every callback keeps its own id and code in captured finals.
 */
public class GubaApiImpl implements GubaApi {
    /**
     * volatile makes double-checked locking in getInstance work, because another thread cannot see
     * the reference before the constructor has finished.
     */
    private static volatile GubaApiImpl instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private GubaApiImpl() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both passed the first check from each building an instance.
     */
    public static GubaApiImpl getInstance() {
        if (instance == null) {
            synchronized (GubaApiImpl.class) {
                if (instance == null) {
                    instance = new GubaApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the body as a PostList. A non-null body always becomes a success event with result
     * code 0 and the body's getMe text as message, so no result code from the server is checked
     * here. A null body posts -2 and a transport failure posts -1.
     */
    private static Callback<PostList> postListCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<PostList>() {
            @Override
            public void onSuccess(Call<PostList> bVar, Response<PostList> lVar) {
                final PostList data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                // The body object goes in the data slot and extra in the event's extra slot. Every
                // current caller passes null for extra.
                postEvent(requestId, code, 0, data.getMe(), lVar.body(), extra);
            }

            @Override
            public void onFail(Call<PostList> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }
        };
    }

    @Override
    public ConnectRequest fetch(String pageIndex, int pageSize, int ps, int pd, int ts, String dateTime, int needTop, int waterWeb, String ignoreIds) {
        // The request is constructed first so that its requestId can be captured by the callback
        // before the call is attached. Results for this article list arrive with type 129.
        ConnectRequest request = new ConnectRequest();
        request.setCall(ArticleListService.articleList(pageIndex, pageSize, ps, pd, ts, dateTime, needTop, waterWeb, ignoreIds, postListCallback(request.requestId, 129, null)));
        return request;
    }


    @Override
    public ConnectRequest fetch(String host, Map<String, Object> params) {
        ConnectRequest request = new ConnectRequest();
        // Shares type 100 with submit(String, Map), so the two can only be told apart by request id.
        request.setCall(GubaService.postSigned(host, params, stringCallback(request.requestId, 100, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(String host, Map<String, Object> params) {
        ConnectRequest request = new ConnectRequest();
        // Uses ArticleListService.postRequest rather than the signed post used by fetch(String,
        // Map), but it still reports under type 100 with an unparsed string body.
        request.setCall(ArticleListService.postRequest(host, params, stringCallback(request.requestId, 100, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String pageIndex, int pageSize, int ps, int pd, int ts, boolean dateTime, String word) {
        ConnectRequest request = new ConnectRequest();
        // Results arrive under type 27 as the raw response string. The subscriber parses them.
        request.setCall(GubaService.getReplyList(pageIndex, pageSize, ps, pd, ts, dateTime, word, stringCallback(request.requestId, 27, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String pageIndex, int pageSize, String post_id, int ps, int pd, int ts, String word) {
        ConnectRequest request = new ConnectRequest();
        // Sub-replies of one post, keyed by post_id, are reported under type 29 as a raw string.
        request.setCall(GubaService.getSubReplyList(pageIndex, pageSize, post_id, ps, pd, ts, word, stringCallback(request.requestId, 29, null)));
        return request;
    }

    @Override
    public void fetch(String article_id, String share_type, String target, int repost_code) {
        // Fire-and-forget: there is no ConnectRequest and no event is posted, and both outcomes
        // are only logged, so a caller cannot learn whether the share report was accepted.
        WriteService.shareArticle(article_id, share_type, target, repost_code, new EMCallback<WriteRespData>() {
            @Override
            public void onSuccess(Call<WriteRespData> bVar, Response<WriteRespData> lVar) {
                LogUtil.log("GubaApi", "do share report success !");
            }

            @Override
            public void onFail(Call<WriteRespData> bVar, Throwable th) {
                LogUtil.log("GubaApi", "do share report error happened !");
            }
        });
    }

    @Override
    public ConnectRequest submit(String uid, int pageSize, int pageIndex) {
        ConnectRequest request = new ConnectRequest();
        // Arguments are reordered for the service (pageIndex, pageSize, uid). This uses the same
        // service call as submit(int, int, String) but a different callback and no type code.
        request.setCall(GubaService.getUserFansList(pageIndex, pageSize, uid, recommendFriendCallback(request.requestId, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String uid, int pageSize, int pageIndex) {
        ConnectRequest request = new ConnectRequest();
        // Same reordering as submit(String, int, int). Uses the follow-list service with the
        // recommend-friend callback.
        request.setCall(GubaService.getUserList(pageIndex, pageSize, uid, recommendFriendCallback(request.requestId, null)));
        return request;
    }

    @Override
    public ConnectRequest update(String filterStr, String pd, String devid) {
        ConnectRequest request = new ConnectRequest();
        // Sends the post with the remaining service arguments as null/false and reports the raw
        // string under type 124.
        request.setCall(GubaService.submitPostSimple(filterStr, pd, devid, null, false, null, null, stringCallback(request.requestId, 124, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(int pageIndex, int pageSize, String uid) {
        ConnectRequest request = new ConnectRequest();
        // Same service call as submit(String, int, int), but the raw body comes back through
        // stringCallback under type 51 instead of being parsed as a friend list.
        request.setCall(GubaService.getUserFansList(pageIndex, pageSize, uid, stringCallback(request.requestId, 51, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String filterStr, String pd, String devid, String version, int needgzlc) {
        ConnectRequest request = new ConnectRequest();
        // version is passed as the eighth argument with null in the fourth slot.
        // fetch(String, String, String, String, boolean, int) does the reverse.
        request.setCall(GubaService.submitPost(filterStr, pd, devid, null, false, null, null, version, needgzlc, stringCallback(request.requestId, 77, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String filterStr, String version, String pd, String devid, boolean flag, int needgzlc) {
        ConnectRequest request = new ConnectRequest();
        // version goes into the fourth argument slot here, and the eighth is null, the opposite of
        // fetch(String, String, String, String, int).
        request.setCall(GubaService.submitPost(filterStr, pd, devid, version, flag, null, null, null, needgzlc, stringCallback(request.requestId, 112, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(int pageIndex, String lastId, String uid) {
        ConnectRequest request = new ConnectRequest();
        // Pages fans by the last seen id instead of a page size. Results arrive under type 52.
        request.setCall(GubaService.getUserFansByLastId(pageIndex, lastId, uid, stringCallback(request.requestId, 52, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String filterStr, int type, String pd, String devid, boolean flag, int needgzlc) {
        ConnectRequest request = new ConnectRequest();
        // Results come back under type 80 as an unparsed string, so any rejection is inside the
        // body for the subscriber to read.
        request.setCall(GubaService.repost(filterStr, type, pd, devid, flag, needgzlc, stringCallback(request.requestId, 80, null)));
        return request;
    }

    @Override
    public ConnectRequest query(int pageIndex, int pageSize, String code) {
        ConnectRequest request = new ConnectRequest();
        // Paged text search, reported under type 62.
        request.setCall(GubaService.searchText(pageIndex, pageSize, code, stringCallback(request.requestId, 62, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(int pageIndex, String lastId, String uid) {
        ConnectRequest request = new ConnectRequest();
        // Follow-list counterpart of submit(int, String, String): same paging by last id, reported
        // under type 54.
        request.setCall(GubaService.getUserListByLastId(pageIndex, lastId, uid, stringCallback(request.requestId, 54, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String pd, String devid, String userid, String pwd, String content, boolean flag) {
        ConnectRequest request = new ConnectRequest();
        // The user id and password are passed straight to the service. The result arrives under
        // type 79 as a raw string.
        request.setCall(GubaService.shareToForum(pd, devid, userid, pwd, content, flag, stringCallback(request.requestId, 79, null)));
        return request;
    }

    @Override
    public ConnectRequest query(int pageIndex) {
        ConnectRequest request = new ConnectRequest();
        // Only a page index is sent. The result arrives under type 45.
        request.setCall(GubaService.getPageOnly(pageIndex,
                stringCallback(request.requestId, 45, null)));
        return request;
    }

    @Override
    public ConnectRequest query() {
        ConnectRequest request = new ConnectRequest();
        // Takes no arguments and reports under type 55.
        request.setCall(GubaService.getDefaultList(stringCallback(request.requestId, 55, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(int pageIndex, int pageSize) {
        ConnectRequest request = new ConnectRequest();
        // Same arguments as fetch(int, int) but a different service method and type 63 instead of
        // 108, so subscribers must not mix the two codes.
        request.setCall(GubaService.getPagedListAlt(pageIndex, pageSize, stringCallback(request.requestId, 63, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(int pageIndex, int pageSize) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 108. See submit(int, int) for the parallel call under 63.
        request.setCall(GubaService.getPagedList(pageIndex, pageSize, stringCallback(request.requestId, 108, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(int pageIndex, int pageSize, String editTime, String lastestTime) {
        ConnectRequest request = new ConnectRequest();
        // Uses topicsCallback, so a response whose rc is not 1 arrives as a failure event under
        // type 123, and a success carries the parsed Topics.
        request.setCall(GubaService.getTopics(pageIndex, pageSize, editTime, lastestTime, topicsCallback(request.requestId, 123, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(int pageIndex, String lastTime) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 109. query(int, String, String) is the last-id variant under 110.
        request.setCall(GubaService.getDialog(pageIndex, lastTime, stringCallback(request.requestId, 109, null)));
        return request;
    }

    @Override
    public ConnectRequest query(int pageIndex, String editTime, String lastestTime) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 110 as a raw string.
        request.setCall(GubaService.getDialogByLastId(pageIndex, editTime, lastestTime, stringCallback(request.requestId, 110, null)));
        return request;
    }

    @Override
    public void fetch(boolean enabled, String str) {
        // Makes no network call and has no request id. It posts type 103 when enabled and 104
        // otherwise, with str as data and no markSuccess; for example fetch(true, "a") posts type
        // 103 carrying "a".
        EventBus.getDefault().post(new NetworkEvent().setType(enabled ? 103 : 104).setData(str));
    }

    @Override
    public ConnectRequest load(String lastID, String nextPage) {
        ConnectRequest request = new ConnectRequest();
        // The article body is reported as a raw string under type 11.
        request.setCall(GubaService.getArticleContent(lastID, nextPage, stringCallback(request.requestId, 11, null)));
        return request;
    }

    @Override
    public String submit(String code, String replyID, String today) {
        // Only builds and returns a URL string. Nothing is requested and no event is posted.
        return GubaService.getArticleContentUrl(code, replyID, today);
    }

    @Override
    public String query(String origin, String replyID, String today) {
        // Same as submit(String, String, String), with origin passed where that method takes code.
        return GubaService.getFakeArticleContentUrl(origin, replyID, today);
    }

    @Override
    public ConnectRequest fetch(String deviceId, String pass, String who) {
        ConnectRequest request = new ConnectRequest();
        // who is attached as extra, so a type 95 subscriber gets it back on success and on an rc
        // failure. A transport failure goes through postNetworkError, which drops the extra.
        request.setCall(GubaService.setReplyAuthority(deviceId, pass, who, writeCallbackWithExtra(request.requestId, 95, who)));
        return request;
    }

    @Override
    public ConnectRequest load(int pageIndex) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 59.
        request.setCall(GubaService.getRandomList(pageIndex, stringCallback(request.requestId, 59, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(int pageIndex, String code) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 107.
        request.setCall(GubaService.getListByCode(pageIndex, code, stringCallback(request.requestId, 107, null)));
        return request;
    }

    @Override
    public ConnectRequest query(String bk_tag) {
        ConnectRequest request = new ConnectRequest();
        // bk_tag is sent as the code parameter. Results arrive under type 44.
        request.setCall(GubaService.getByCode(bk_tag, stringCallback(request.requestId, 44, null)));
        return request;
    }

    @Override
    public ConnectRequest update(String processName) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 50 as a raw string.
        request.setCall(GubaService.getRefreshList(processName, stringCallback(request.requestId, 50, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String pd, String devid) {
        ConnectRequest request = new ConnectRequest();
        // writeCallback treats rc 1 as success and anything else as a failure event with the
        // server's message. The type here is 68.
        request.setCall(GubaService.getPostStatus(pd, devid, writeCallback(request.requestId, 68)));
        return request;
    }

    @Override
    public ConnectRequest submit() {
        ConnectRequest request = new ConnectRequest();
        // Parsed into a SimpleResponse and reported under type 64, success only when rc is 1.
        request.setCall(GubaService.getSimpleData(simpleCallback(request.requestId, 64)));
        return request;
    }

    @Override
    public ConnectRequest submit(String article_id, int needgzlc) {
        ConnectRequest request = new ConnectRequest();
        // Article detail under type 72 and article status under type 70 both use writeCallback, so
        // both carry a WriteRespData on success.
        request.setCall(GubaService.getArticleDetail(article_id, needgzlc, writeCallback(request.requestId, 72)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String filterStr, int needgzlc) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 70 with the same rc handling as submit(String, int).
        request.setCall(GubaService.getArticleStatus(filterStr, needgzlc, writeCallback(request.requestId, 70)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String id, String target, int type) {
        ConnectRequest request = new ConnectRequest();
        // Like and dislike take identical arguments and differ only in the service method and
        // type, 74 here and 76 for submit(String, String, int).
        request.setCall(GubaService.replyLike(id, target, type, simpleCallback(request.requestId, 74)));
        return request;
    }

    @Override
    public ConnectRequest submit(String id, String target, int type) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 76. See fetch(String, String, int) for the like counterpart.
        request.setCall(GubaService.replyDislike(id, target, type, simpleCallback(request.requestId, 76)));
        return request;
    }

    @Override
    public ConnectRequest submit(String userid, String article_id) {
        ConnectRequest request = new ConnectRequest();
        // The vote result arrives under type 83 as a raw string.
        request.setCall(GubaService.voteSelect(userid, article_id, stringCallback(request.requestId, 83, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(int ps) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 90 through writeCallback.
        request.setCall(GubaService.getTypeInfo(ps, writeCallback(request.requestId, 90)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String pd, String devid, int type, String userid, String pwd, String ver, String loginName) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 91. The credentials and version are passed through unchanged.
        request.setCall(GubaService.submitFeedback(pd, devid, type, userid, pwd, ver, loginName, writeCallback(request.requestId, 91)));
        return request;
    }

    @Override
    public ConnectRequest load(String userid) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 92. close(String) is the parallel call under type 93.
        request.setCall(GubaService.getByUid(userid, stringCallback(request.requestId, 92, null)));
        return request;
    }

    @Override
    public ConnectRequest close(String filterStr) {
        ConnectRequest request = new ConnectRequest();
        // Despite the method name, this only issues a request and reports it under type 93.
        request.setCall(GubaService.getByUidOther(filterStr, stringCallback(request.requestId, 93, null)));
        return request;
    }

    @Override
    public ConnectRequest query(String filterStr, int platform, int needgzlc) {
        ConnectRequest request = new ConnectRequest();
        // Goes through WriteService rather than GubaService and reports under type 96 with rc
        // handling from writeCallback.
        request.setCall(WriteService.appealAccount(filterStr, platform, needgzlc, writeCallback(request.requestId, 96)));
        return request;
    }

    @Override
    public ConnectRequest query(String from, String to, int time) {
        ConnectRequest request = new ConnectRequest();
        // articleCallback puts only main_post in the success event's data, not the whole response,
        // under type 97.
        request.setCall(WriteService.repostArticle(from, to, time, articleCallback(request.requestId, 97)));
        return request;
    }

    @Override
    public ConnectRequest fetch(int code) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 99.
        request.setCall(GubaService.getPageList(code, stringCallback(request.requestId, 99, null)));
        return request;
    }

    @Override
    public ConnectRequest query(String filterStr, int os) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 58.
        request.setCall(GubaService.getByCodeCount(filterStr, os, stringCallback(request.requestId, 58, null)));
        return request;
    }

    @Override
    public ConnectRequest remove(int pageIndex) {
        ConnectRequest request = new ConnectRequest();
        // Despite the name, this only fetches a page of the hot list. Results arrive under type
        // 46.
        request.setCall(GubaService.getHotList(pageIndex, stringCallback(request.requestId, 46, null)));
        return request;
    }

    @Override
    public ConnectRequest open(String bk_code) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 65.
        request.setCall(GubaService.getCodeList(bk_code, stringCallback(request.requestId, 65, null)));
        return request;
    }

    @Override
    public ConnectRequest update(int pageIndex) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 23.
        request.setCall(GubaService.getPsOnly(pageIndex, stringCallback(request.requestId, 23, null)));
        return request;
    }

    @Override
    public ConnectRequest check(String article_id) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 78 through writeCallback.
        request.setCall(GubaService.getPostDetail(article_id, writeCallback(request.requestId, 78)));
        return request;
    }

    @Override
    public ConnectRequest remove(String account) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 87 without an extra. See fetch(String, Object) for the variant that
        // returns one.
        request.setCall(GubaService.followUser(account, simpleCallback(request.requestId, 87)));
        return request;
    }


    @Override
    public ConnectRequest fetch(String account, Object extra) {
        ConnectRequest request = new ConnectRequest();
        // Shares type 87 with remove(String). Only the extra, also attached on failure, distinguishes
        // the caller's target.
        request.setCall(GubaService.followUser(account, simpleCallbackWithExtra(request.requestId, 87, extra)));
        return request;
    }

    @Override
    public ConnectRequest fetch(int pageIndex, int pageSize, String uid) {
        ConnectRequest request = new ConnectRequest();
        // Same service call as fetch(String, int, int), but the body is returned raw under type 53
        // instead of going through the friend-list parser.
        request.setCall(GubaService.getUserList(pageIndex, pageSize, uid, stringCallback(request.requestId, 53, null)));
        return request;
    }

    @Override
    public ConnectRequest update() {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 66.
        request.setCall(GubaService.getAll(stringCallback(request.requestId, 66, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(String user_id) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 88 without an extra. submit(String, Object) is the variant that
        // returns one.
        request.setCall(GubaService.unfollowUser(user_id, simpleCallback(request.requestId, 88)));
        return request;
    }

    @Override
    public ConnectRequest submit(String user_id, Object extra) {
        ConnectRequest request = new ConnectRequest();
        // Shares type 88 with submit(String), and extra comes back on both success and failure.
        request.setCall(GubaService.unfollowUser(user_id, simpleCallbackWithExtra(request.requestId, 88, extra)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String uid, String code, int pageIndex, int pageSize) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 113. submit(String, String, int, int) takes the same arguments and
        // reports under 114.
        request.setCall(GubaService.addText(uid, code, pageIndex, pageSize, stringCallback(request.requestId, 113, null)));
        return request;
    }

    @Override
    public ConnectRequest submit(String uid, String code, int pageIndex, int pageSize) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 114.
        request.setCall(GubaService.addPostText(uid, code, pageIndex, pageSize, stringCallback(request.requestId, 114, null)));
        return request;
    }

    /**
     * Unlike the rc-checking callbacks, a non-null Dynamic body is always posted as a success. Its
     * getCode value is only copied into the event's code, so a subscriber must read the code to
     * spot an error reply.
     */
    private static Callback<Dynamic> dynamicCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<Dynamic>() {
            @Override
            public void onSuccess(Call<Dynamic> bVar, Response<Dynamic> lVar) {
                Dynamic data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                postEvent(requestId, code, data.getCode(), data.getMessage(), data, extra);
            }

            @Override
            public void onFail(Call<Dynamic> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }

        };
    }

    @Override
    public ConnectRequest query(String code, String type) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 102. The success event's data is the main_post of the reply.
        request.setCall(GubaService.getChannelArticle(code, type, articleCallback(request.requestId, 102)));
        return request;
    }

    /**
     * Treats rc 1 as the only success. The success event's data is main_post, and a failure event
     * carries the server's rc and me with no data. This callback takes no extra.
     */
    private static Callback<ReturnArticle> articleCallback(final int requestId, final int code) {

        return new EMCallback<ReturnArticle>() {
            @Override
            public void onSuccess(Call<ReturnArticle> bVar, Response<ReturnArticle> lVar) {
                ReturnArticle data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                if (data.rc != 1) {
                    postErrorEvent(requestId, code, data.rc, data.me);
                } else {
                    // notifySuccess fills the extra slot with null.
                    notifySuccess(requestId, code, data.rc, data.me, data.main_post);
                }
            }

            @Override
            public void onFail(Call<ReturnArticle> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }
        };
    }

    @Override
    public ConnectRequest sync(String topicId) {
        ConnectRequest request = new ConnectRequest();
        // Uses topicsDetailCallback under type 122. Its handling is the same as topicsCallback.
        request.setCall(GubaService.searchTopics(topicId, topicsDetailCallback(request.requestId, 122, null)));
        return request;
    }

    @Override
    public ConnectRequest query(int pageIndex, int pageSize) {
        ConnectRequest request = new ConnectRequest();
        // reportsCallback does not check rc, so any non-null body is a success event under type
        // 125.
        request.setCall(GubaService.getReports(pageIndex, pageSize, reportsCallback(request.requestId, 125, null)));
        return request;
    }

    @Override
    public ConnectRequest update(String article_id, int type) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 126. Like reports, rc is only copied and never checked.
        request.setCall(GubaService.getArticleBrief(article_id, type, articleBriefCallback(request.requestId, 126, null)));
        return request;
    }

    @Override
    public ConnectRequest update(String uid, String lastId) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 127 through dynamicCallback.
        request.setCall(GubaService.getDynamic(uid, lastId, dynamicCallback(request.requestId, 127, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String qid, String question, String filterStr, int deviceId, String version, String userid) {
        ConnectRequest request = new ConnectRequest();
        // Goes through QaService and reports the raw string under type 118.
        request.setCall(QaService.addQuestion(qid, question, filterStr, deviceId, version, userid, stringCallback(request.requestId, 118, null)));
        return request;
    }

    /**
     * A success event needs rc exactly 1 and carries the SimpleResponse itself as data. Any other
     * rc posts a failure with the server's rc and message, for example rc 0 with message "x"
     * becomes a failure event coded 0 with message "x".
     */
    private static Callback<SimpleResponse> simpleCallback(final int requestId, final int code) {

        return new EMCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Call<SimpleResponse> bVar, Response<SimpleResponse> lVar) {
                final SimpleResponse data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                if (data.rc != 1) {
                    postErrorEvent(requestId, code, data.rc, data.me);
                } else {
                    notifySuccess(requestId, code, data.rc, data.me, data);
                }
            }

            @Override
            public void onFail(Call<SimpleResponse> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }
        };
    }

    @Override
    public ConnectRequest fetch(String ptype, String psort, String questionTitle, int sort, String questionCode, String issuerUid, String filterStr) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 120 as a raw string.
        request.setCall(QaService.addPrivateQuestion(ptype, psort, questionTitle, sort, questionCode, issuerUid, filterStr, stringCallback(request.requestId, 120, null)));
        return request;
    }

    /**
     * Same rc rule as simpleCallback, but extra is returned in the event's extra slot both for rc
     * 1 and for other rc values. A null body or a transport failure posts no extra.
     */
    private static Callback<SimpleResponse> simpleCallbackWithExtra(final int requestId, final int code, final Object extra) {
        return new EMCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Call<SimpleResponse> bVar, Response<SimpleResponse> lVar) {
                final SimpleResponse data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                if (data.rc != 1) {
                    postEventWithData(requestId, code, data.rc, data.me, extra);
                } else {
                    postEvent(requestId, code, data.rc, data.me, data, extra);
                }
            }

            @Override
            public void onFail(Call<SimpleResponse> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }
        };
    }

    @Override
    public ConnectRequest fetch(String filter, String os, String dateTime, String questionTitle, String sort, int isAuthor, String bk) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 119 as a raw string.
        request.setCall(QaService.answerQuestion(filter, os, dateTime, questionTitle, sort, isAuthor, bk, stringCallback(request.requestId, 119, null)));
        return request;
    }

    private static Callback<WriteRespData> writeCallback(final int requestId, final int code) {
        // Delegates with a null extra so both variants keep one copy of the rc handling.
        return writeCallbackWithExtra(requestId, code, null);
    }

    /**
     * rc 1 posts a success with the WriteRespData as data. Any other rc posts a failure through
     * postEventWithData so the caller's extra survives.
     */
    private static Callback<WriteRespData> writeCallbackWithExtra(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<WriteRespData>() {
            @Override
            public void onSuccess(Call<WriteRespData> bVar, Response<WriteRespData> lVar) {
                WriteRespData data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                if (data.getRc() != 1) {
                    postEventWithData(requestId, code, data.getRc(), data.getMe(), extra);
                } else {
                    postEvent(requestId, code, data.getRc(), data.getMe(), data, extra);
                }
            }

            @Override
            public void onFail(Call<WriteRespData> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }
        };
    }

    /**
     * Any non-null body counts as success with code 0 and an empty message. The body is passed on
     * unparsed, so result codes inside it are left for the subscriber to read.
     */
    private static Callback<String> stringCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> bVar, Response<String> lVar) {
                String data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }
                postEvent(requestId, code, 0, "", lVar.body(), extra);
            }

            @Override
            public void onFail(Call<String> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }
        };
    }

    /**
     * Parses the raw string into a GubaRecommendFriendList. Events go through GubaEventHelper with
     * no type code, using -10000003 for unusable data and -10000001 for a transport failure.
     * Success carries the list's getMe as message, the raw string as data and the extra.
     */
    private static Callback<String> recommendFriendCallback(final int requestId, @Nullable final Object extra) {

        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> bVar, Response<String> lVar) {
                String data = lVar.body();
                GubaRecommendFriendList gubaRecommendFriendList = GubaRecommendFriendList.parseData(data);
                // Covers both an empty body and a body that parseData could not turn into an
                // object.
                if (data == null || gubaRecommendFriendList == null) {
                    GubaEventHelper.postSimpleEvent(requestId, -10000003, StringConstants.DATA_ERROR);
                    return;
                }

                // A parsed object without a data list is treated the same as unparseable data.
                if (gubaRecommendFriendList.getDatalist() == null) {
                    GubaEventHelper.postSimpleEvent(requestId, -10000003, StringConstants.DATA_ERROR);
                    return;
                }

                GubaEventHelper.postEventWithExtra(requestId, 0, gubaRecommendFriendList.getMe(), data, extra);
            }

            @Override
            public void onFail(Call<String> bVar, Throwable th) {
                GubaEventHelper.postSimpleEvent(requestId, -10000001, StringConstants.NETWORK_ERROR);
            }
        };
    }

    /**
     * Rejects any rc other than 1 as a failure that keeps the extra. It has the same logic as
     * topicsDetailCallback, so a change to one does not reach the other.
     */
    private static Callback<Topics> topicsCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<Topics>() {
            @Override
            public void onSuccess(Call<Topics> bVar, Response<Topics> lVar) {
                Topics data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                if (data.getRc() != 1) {
                    postEventWithData(requestId, code, data.getRc(), data.getMe(), extra);
                } else {
                    postEvent(requestId, code, data.getRc(), data.getMe(), data, extra);
                }
            }

            @Override
            public void onFail(Call<Topics> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }

        };
    }

    /**
     * Identical handling to topicsCallback, used for the topic search under type 122.
     */
    private static Callback<Topics> topicsDetailCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<Topics>() {
            @Override
            public void onSuccess(Call<Topics> bVar, Response<Topics> lVar) {
                Topics data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                if (data.getRc() != 1) {
                    postEventWithData(requestId, code, data.getRc(), data.getMe(), extra);
                } else {
                    postEvent(requestId, code, data.getRc(), data.getMe(), data, extra);
                }
            }

            @Override
            public void onFail(Call<Topics> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }

        };
    }

    /**
     * rc and me are only copied into the event. The event is marked success whatever rc is, so
     * subscribers must check the code.
     */
    private static Callback<Reports> reportsCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<Reports>() {
            @Override
            public void onSuccess(Call<Reports> bVar, Response<Reports> lVar) {
                Reports data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                postEvent(requestId, code, data.getRc(), data.getMe(), data, extra);
            }

            @Override
            public void onFail(Call<Reports> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }

        };
    }

    /**
     * Like reportsCallback, rc is not checked, and any non-null body posts a success event.
     */
    private static Callback<ArticleBriefInfo> articleBriefCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<ArticleBriefInfo>() {
            @Override
            public void onSuccess(Call<ArticleBriefInfo> bVar, Response<ArticleBriefInfo> lVar) {
                ArticleBriefInfo data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                postEvent(requestId, code, data.getRc(), data.getMe(), data, extra);
            }

            @Override
            public void onFail(Call<ArticleBriefInfo> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }

        };
    }

    // 返回成功消息
    private static void notifySuccess(int requestId, int code, int rc, String me, Object extra) {
        // Shorthand for postEvent with no extra, used by articleCallback and simpleCallback.
        postEvent(requestId, code, rc, me, extra, null);
    }

    // 返回成功消息
    private static void postEvent(int requestId, int code, int rc, String me, Object extra, Object local) {
        // The parameter named extra becomes the event's data and local becomes the event's extra.
        // Only this path calls markSuccess, so subscribers can tell success from the error helpers
        // by that flag.
        EventBus.getDefault().post(new NetworkEvent()
                .setRequestId(requestId).setType(code).markSuccess().setCode(rc).setMessage(me).setData(extra).setExtra(local));
    }

    // 返回错误信息
    private static void postErrorEvent(int requestId, int code, int rc, String me) {
        // No markSuccess, data or extra is set, so subscribers see only the code and message.
        // Callers use -2 for a missing body or an unreadable picture and -1 for a network failure.
        EventBus.getDefault().post(new NetworkEvent()
                .setRequestId(requestId).setType(code).setCode(rc).setMessage(me));
    }

    // 返回带附加数据的错误信息
    private static void postEventWithData(int requestId, int code, int rc, String me, Object local) {
        // A failure event, with no markSuccess and no data, that still carries the caller's extra
        // so it can be matched to what was requested.
        EventBus.getDefault().post(new NetworkEvent()
                .setRequestId(requestId).setType(code).setCode(rc).setMessage(me).setExtra(local));
    }

    private static void postNetworkError(int requestId, int code) {
        // Always uses code -1 and a localized text looked up by key, with a built-in default text
        // when no translation is found.
        postErrorEvent(requestId, code, -1, LocaleResources.getString("yynvxm", "网络可能出问题了"));
    }

    @Override
    public ConnectRequest fetch(String pageIndex, int pageSize, int ps, int bk_tag, int bk_recom) {
        ConnectRequest request = new ConnectRequest();
        // Hot-article list through the same PostList callback as fetch with nine arguments, under
        // type 131 instead of 129.
        request.setCall(ArticleListService.hotArticleList(pageIndex, pageSize, ps, bk_tag, bk_recom, postListCallback(request.requestId, 131, null)));
        return request;
    }

    @Override
    public ConnectRequest fetch(HomeDynamicReq.Args args) {
        ConnectRequest request = new ConnectRequest();
        // HomeDynamicCallback parses the body itself on a worker thread, so this call has no type
        // code.
        request.setCall(GubaService.getHomeDynamic(args, new HomeDynamicCallback(request.requestId)));
        return request;
    }

    @Override
    public ConnectRequest fetch(String path) {

        // Decoding and JPEG compression run synchronously on the calling thread before any upload
        // is queued. For a large image this can take noticeable time on that thread.
        ConnectRequest request = new ConnectRequest();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BitmapRegionDecoder decoder = null;
        try {
            // Only the left third of the image is uploaded, capped at 1000x4000
            decoder = BitmapRegionDecoder.newInstance(path, false);
            // Example: a 3000x5000 image gives a width of 1000, which is not over the limit, and a
            // height of 5000, capped to 4000. A 4500x2000 image gives 1500, capped to 1000, with
            // the height kept at 2000.
            Rect rect = new Rect(0, 0, decoder.getWidth() / 3, decoder.getHeight());
            if (rect.right > 1000) {
                rect.right = 1000;
            }
            if (rect.bottom > 4000) {
                rect.bottom = 4000;
            }

            Bitmap bitmap = decoder.decodeRegion(rect, null);
            // Quality 100 keeps the region at full JPEG quality, so the upload size grows with the
            // region size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (IOException e) {
            e.printStackTrace();
            // Posted on the main looper, so it arrives after the caller has kept the request id.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    postErrorEvent(request.requestId, 117, -2, null);
                }
            });
            // The request goes back with no call attached. The type 117 error event is the
            // caller's only signal.
            return request;
        } finally {
            // Runs on both paths, so the decoder's native memory is freed whether decoding
            // succeeded or threw.
            if (decoder != null) {
                decoder.recycle();
            }
        }
        // Runs only when the try block completed. An IOException posts an error event and returns
        // before any upload is made.
        request.setCall(GubaService.recognizeStock(bos.toByteArray(), recognizeStockCallback(request.requestId, 117, null)));
        return request;
    }

    /**
     * A non-null body always posts a success event carrying getResultStatus as code and
     * getResultMsg as message. The status is not checked here.
     */
    private static Callback<RecognizeStockResp> recognizeStockCallback(final int requestId, final int code, @Nullable final Object extra) {

        return new EMCallback<RecognizeStockResp>() {
            @Override
            public void onSuccess(Call<RecognizeStockResp> bVar, Response<RecognizeStockResp> lVar) {
                RecognizeStockResp data = lVar.body();
                if (data == null) {
                    postErrorEvent(requestId, code, -2, null);
                    return;
                }

                postEvent(requestId, code, data.getResultStatus(), data.getResultMsg(), data, extra);
            }

            @Override
            public void onFail(Call<RecognizeStockResp> bVar, Throwable th) {
                postNetworkError(requestId, code);
            }
        };
    }

    @Override
    public ConnectRequest remove(String code, String uid) {
        ConnectRequest request = new ConnectRequest();
        // Reports under type 67 through writeCallback.
        request.setCall(GubaService.getPostState(code, uid, writeCallback(request.requestId, 67)));
        return request;
    }

    /**
     * A named class rather than an anonymous callback. It parses the string body off the
     * delivering thread and posts through EventDispatcher, keyed only by request id.
     */
    private static class HomeDynamicCallback extends EMCallback<String> {

        /**
         * Set once by the constructor and used for every event this callback posts.
         */
        int requestId;

        HomeDynamicCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<String> bVar, final Response<String> lVar) {
            // Parsing and posting happen on a new thread from EMThreadFactory, so events for this
            // request are posted from that worker thread rather than from the thread that
            // delivered the response.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    String data = lVar.body();
                    HomeDynamicResp resp = HomeDynamicResp.parse(data);
                    // Parsing failure, including a null body, is reported as -10000003 with the
                    // data-error text.
                    if (resp == null) {
                        EventDispatcher.postSimpleEvent(requestId, -10000003, StringConstants.DATA_ERROR);
                        return;
                    }

                    if (resp.isSuccess()) {
                        // A successful reply posts the parsed data as the payload and the raw
                        // string as the extra, under the code and message from the response.
                        EventDispatcher.postEventWithExtra(requestId, resp.getCode(), resp.getMessage(), resp.getData(), data);
                    } else {
                        // A reply that parsed but reports failure posts only its own code and
                        // message.
                        EventDispatcher.postSimpleEvent(requestId, resp.getCode(), resp.getMessage());
                    }
                }
            });
        }

        @Override
        public void onFail(Call<String> bVar, Throwable th) {
            // JSON parse failures map to -10000002 and HTTP failure responses to -10000003. Every
            // other throwable falls through to the generic postErrorEvent.
            if (th instanceof JsonParseException || th instanceof MalformedJsonException) {
                EventDispatcher.postSimpleEvent(requestId, -10000002, StringConstants.PARSE_ERROR);
                return;
            }

            if (th instanceof EMCallback.EMHttpResponseFailureException) {
                EventDispatcher.postSimpleEvent(requestId, -10000003, StringConstants.DATA_ERROR);
                return;
            }

            EventDispatcher.postErrorEvent(requestId);
        }
    }
}
