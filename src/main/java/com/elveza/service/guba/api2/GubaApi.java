/*
 * Declares many overloaded fetch, submit, query, update, remove, load, open, close, check and sync
 * methods that differ only in their parameter lists; most return a ConnectRequest. The default
 * methods give screen-level names to these overloads. Each forwards its arguments unchanged, in
 * order, to the overload whose parameter types match, so Java overload resolution on types picks
 * the request, not the parameter names. Changing a parameter type in a default method or an
 * abstract overload can silently route a call to a different request.
 */
package com.elveza.service.guba.api2;

import com.elveza.android.gubainfo.network.bean.home.HomeDynamicReq;
import com.elveza.android.network.connect.ConnectRequest;

import java.util.Map;

public interface GubaApi {

    ConnectRequest fetch(int pageNum);

    ConnectRequest fetch(int pageNum, int pageSize);

    ConnectRequest fetch(int pageIndex, int pageSize, String stockbar);

    ConnectRequest fetch(int pageIndex, int pageSize, String stockbar, String sortType);

    ConnectRequest fetch(int totalCount, String lastId);

    ConnectRequest fetch(int type, String title, String desc);

    ConnectRequest fetch(HomeDynamicReq.Args args);

    ConnectRequest fetch(String lp);

    ConnectRequest fetch(String postId, int backNum);

    ConnectRequest fetch(String peopleUid, int page, int pageSize);

    ConnectRequest fetch(String alUid, int pageIndex, int pageSize, int isSingle, int discard);

    ConnectRequest fetch(String pageUid, int pageNum, int pageSize, int postId, int messageId, String sortId,
            int sortType, int filterType, String extra);

    ConnectRequest fetch(String userUid, int pageIndex, int pageSize, int type, int sort, boolean isGuide, String cmd);

    ConnectRequest fetch(String pageUid, int pageIndex, String dataUid, int relationType, int pageType, int pageSize,
            String clickType);

    ConnectRequest fetch(String pageUid, int pageIndex, String sort, String dateRange, boolean isVip, int limit);

    ConnectRequest fetch(String url, Object data);

    ConnectRequest fetch(String peopleUid, String leaderUid);

    ConnectRequest fetch(String pageUid, String listType, int pageIndex);

    ConnectRequest fetch(String pageUid, String listType, int pageIndex, int pageSize);

    ConnectRequest fetch(String pageUid, String clickType, int pageType, String keywords, String pageNum, String serial,
            String openid);

    ConnectRequest fetch(String url, String pageUid, String content);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, int postId, String postType, String openid);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, int postId, String postType, String openid,
            String platform);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, int pageIndex);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, String openid,
            int pageIndex, String platform);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, String openid,
            boolean isVip);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, boolean isVip, int limit);

    ConnectRequest fetch(String url, Map<String, Object> queryParam);

    void fetch(String pageUid, String parentId, String option, int pageSize);

    void fetch(boolean isAdd, String postId);

    ConnectRequest submit();

    ConnectRequest submit(int articleId);

    ConnectRequest submit(int articleId, int isCanceled);

    ConnectRequest submit(int pageId, int pageSize, String pageUid);

    ConnectRequest submit(int pageId, String pageUid);

    ConnectRequest submit(int pageId, String pageUid, String content);

    ConnectRequest submit(String pageUid);

    ConnectRequest submit(String userUid, int changeStatus);

    ConnectRequest submit(String userUid, int pageIndex, int pageSize);

    ConnectRequest submit(String url, Object data);

    ConnectRequest submit(String url, String content);

    ConnectRequest submit(String userUid, String condition, int changeStatus);

    ConnectRequest submit(String userUid, String condition, int changeStatus, int clickVip);

    ConnectRequest submit(String pageUid, Map<String, Object> queryParam);

    String submit(String parent, String clickType, String postId);

    ConnectRequest query();

    ConnectRequest query(int pageNum);

    ConnectRequest query(int pageNum, int pageSize);

    ConnectRequest query(int pageNum, int pageSize, String stockbar);

    ConnectRequest query(int type, String title, String subtitle);

    ConnectRequest query(String tag);

    ConnectRequest query(String pageUid, int pageType);

    ConnectRequest query(String pageUid, int pageIndex, int pageSize);

    ConnectRequest query(String userUid, String pageUid);

    ConnectRequest query(String pageUid, String listType, int option);

    String query(String url, String pageUid, String content);

    ConnectRequest update();

    ConnectRequest update(int type);

    ConnectRequest update(String cmd);

    ConnectRequest update(String pageUid, int type);

    ConnectRequest update(String user1Uid, String user2Uid);

    ConnectRequest update(String pageUid, String entID, String openUid);

    ConnectRequest remove(int pageSize);

    ConnectRequest remove(String uid);

    ConnectRequest remove(String pageUid, String listType);

    ConnectRequest load(int pageSize);

    ConnectRequest load(String pageUid);

    ConnectRequest load(String url, String utCode);

    ConnectRequest open(String segName);

    ConnectRequest close(String segName);

    ConnectRequest check(String segName);

    ConnectRequest sync(String stockbar);

    // The requests under the names the screens call them by; each is one of the requests above.

    default ConnectRequest addQuestion(String content, String stockCodes, String userTags, int money, String stockCode,
            String userId) {
        // Resolves to fetch(String, String, String, int, String, String): content becomes pageUid,
        // money becomes postId and userId becomes openid.
        return fetch(content, stockCodes, userTags, money, stockCode, userId);
    }

    default ConnectRequest addPrivateQuestion(String content, String stockCodes, String userTags, int money,
            String answererId, String stockCode, String userId) {
        // Resolves to the seven-argument fetch ending in platform; answererId lands in postType
        // and userId in platform.
        return fetch(content, stockCodes, userTags, money, answererId, stockCode, userId);
    }

    default ConnectRequest replyQuestion(String url, String questionId, String content, String stockCode,
            String userTags, int forwardType, String userId) {
        // Resolves to fetch(String, String, String, String, String, int, String), so forwardType
        // fills pageIndex and userId fills platform.
        return fetch(url, questionId, content, stockCode, userTags, forwardType, userId);
    }

    /** Collects an article; {@link #cancelCollect} takes it back. */
    default ConnectRequest collect(String postId, String type) {
        // Two Strings pick fetch(String, String) over fetch(String, Object) because it is the more
        // specific match.
        return fetch(postId, type);
    }

    default ConnectRequest cancelCollect(String postId, String type) {
        // Goes to remove(String, String), with postId as pageUid and type as listType.
        return remove(postId, type);
    }

    /** Likes a post; {@link #cancelLike} takes the like back. */
    default ConnectRequest like(String postId, int type) {
        // Resolves to fetch(String, int), with type landing in backNum.
        return fetch(postId, type);
    }

    default ConnectRequest cancelLike(String postId, int type) {
        // Resolves to submit(String, int), with postId as userUid and type as changeStatus.
        return submit(postId, type);
    }

    default ConnectRequest likePost(String postId, int type) {
        // Alias of like; it adds no behaviour.
        return like(postId, type);
    }

    default ConnectRequest cancelLikePost(String postId, int type) {
        return cancelLike(postId, type);
    }

    /** Likes a reply of a post. */
    default ConnectRequest likeReply(String replyId, String postId, int type) {
        // Resolves to fetch(String, String, int), with type as pageIndex.
        return fetch(replyId, postId, type);
    }

    /** Puts a user on the black list; {@link #cancelPullBlack} takes the user off. */
    default ConnectRequest pullBlack(String uid) {
        // A single String goes to load(String); cancelPullBlack uses close(String) instead.
        return load(uid);
    }

    default ConnectRequest cancelPullBlack(String uid) {
        return close(uid);
    }

    default ConnectRequest fetchReplyList(String postId, int type, int sort, int pageSize, int page,
            boolean needContent, String managerUid) {
        // Resolves to fetch(String, int, int, int, int, boolean, String), with needContent as
        // isGuide and managerUid as cmd.
        return fetch(postId, type, sort, pageSize, page, needContent, managerUid);
    }

    default ConnectRequest fetchAuthorReplyList(String postId, int type, String replyId, int sort, int pageSize,
            int page, String uid) {
        // Resolves to fetch(String, int, String, int, int, int, String); the sort, pageSize and
        // page values fill relationType, pageType and pageSize in that order.
        return fetch(postId, type, replyId, sort, pageSize, page, uid);
    }

    /** The next page of the users a user follows, after the user {@code lastId}. */
    default ConnectRequest fetchMore(int pageSize, String uid, String lastId) {
        // Resolves to fetch(int, String, String), with pageSize as type.
        return fetch(pageSize, uid, lastId);
    }

    default ConnectRequest getRecommendFriendList(int pageSize) {
        // Resolves to fetch(int).
        return fetch(pageSize);
    }

    default ConnectRequest getUserInfo(String uid) {
        // Resolves to update(String).
        return update(uid);
    }

    default void refreshFollowList(boolean isAdd, String uid) {
        // Forwards to the void fetch(boolean, String), so no request handle comes back.
        fetch(isAdd, uid);
    }

    default ConnectRequest reportPost(String postId, String reportUid, int type, String replyId, String content,
            String emails, String phone) {
        // Resolves to fetch(String, String, int, String, String, String, String); type fills
        // pageType and phone fills openid.
        return fetch(postId, reportUid, type, replyId, content, emails, phone);
    }

    default void reportShare(String postId, String shareType, String target, int shareTo) {
        // Resolves to the void fetch(String, String, String, int), not the five-argument overload.
        fetch(postId, shareType, target, shareTo);
    }

    default ConnectRequest requestUserDynamic(String loginUid, String uid) {
        // Resolves to update(String, String).
        return update(loginUid, uid);
    }

    /** Sets who may see the forums the user follows. */
    default ConnectRequest savePermission(int type) {
        // Resolves to submit(int).
        return submit(type);
    }

    default ConnectRequest sendPost(String code, String text, String pic, String version, int needGzlc) {
        // Resolves to fetch(String, String, String, String, int), with needGzlc as pageIndex.
        return fetch(code, text, pic, version, needGzlc);
    }

    default ConnectRequest sendRefer(String code, String version, String text, String pic, boolean isReply,
            int needGzlc) {
        // Resolves to fetch(String, String, String, String, boolean, int), with isReply as isVip
        // and needGzlc as limit.
        return fetch(code, version, text, pic, isReply, needGzlc);
    }

    default ConnectRequest sendCommonReply(String postId, int type, String replyId, String text, boolean isRepost,
            int isTopic) {
        // Resolves to fetch(String, int, String, String, boolean, int), with isTopic as limit.
        return fetch(postId, type, replyId, text, isRepost, isTopic);
    }

    default ConnectRequest sendReply(String newsId, String postId, String type, String rootId, String text,
            boolean isRepost) {
        // Resolves to fetch(String, String, String, String, String, boolean), with isRepost as
        // isVip.
        return fetch(newsId, postId, type, rootId, text, isRepost);
    }

    /** Reposts a post with a comment. */
    default ConnectRequest submitReply(String text, String postId, int type) {
        // Resolves to query(String, String, int), with text as pageUid.
        return query(text, postId, type);
    }

    default ConnectRequest vote(String postId, String selectItems) {
        // Two Strings pick submit(String, String) over submit(String, Object).
        return submit(postId, selectItems);
    }
}
