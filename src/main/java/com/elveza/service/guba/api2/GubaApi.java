package com.elveza.service.guba.api2;

import com.elveza.android.gubainfo.network.bean.home.HomeDynamicReq;
import com.elveza.android.network.connect.ConnectRequest;

import java.util.Map;

public interface GubaApi {

    /**
     * Overloads differ only in parameter types and order, so argument types decide which request
     * runs. fetch(int, String) and fetch(String, int) are different requests.
     */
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

    /**
     * Several adjacent int and String parameters; the compiler will not catch swapped arguments of
     * the same type.
     */
    ConnectRequest fetch(String pageUid, int pageNum, int pageSize, int postId, int messageId, String sortId,
            int sortType, int filterType, String extra);

    ConnectRequest fetch(String userUid, int pageIndex, int pageSize, int type, int sort, boolean isGuide, String cmd);

    ConnectRequest fetch(String pageUid, int pageIndex, String dataUid, int relationType, int pageType, int pageSize,
            String clickType);

    ConnectRequest fetch(String pageUid, int pageIndex, String sort, String dateRange, boolean isVip, int limit);

    /**
     * For fetch(String, ...) and submit(String, ...), a bare null second argument is ambiguous
     * between the String and Map overloads and does not compile. Use a typed null.
     */
    ConnectRequest fetch(String url, Object data);

    ConnectRequest fetch(String peopleUid, String leaderUid);

    ConnectRequest fetch(String pageUid, String listType, int pageIndex);

    ConnectRequest fetch(String pageUid, String listType, int pageIndex, int pageSize);

    ConnectRequest fetch(String pageUid, String clickType, int pageType, String keywords, String pageNum, String serial,
            String openid);

    ConnectRequest fetch(String url, String pageUid, String content);

    /**
     * Adding a trailing platform argument selects the overload at the next entry.
     */
    ConnectRequest fetch(String pageUid, String clickType, String keywords, int postId, String postType, String openid);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, int postId, String postType, String openid,
            String platform);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, int pageIndex);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, String openid,
            int pageIndex, String platform);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, String openid,
            boolean isVip);

    ConnectRequest fetch(String pageUid, String clickType, String keywords, String postType, boolean isVip, int limit);

    /**
     * A Map argument picks this overload over fetch(String, Object) because it is more specific.
     */
    ConnectRequest fetch(String url, Map<String, Object> queryParam);

    /**
     * These two return void, so callers get no request handle.
     */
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

    /**
     * A String argument picks submit(String, String), not this overload.
     */
    ConnectRequest submit(String url, Object data);

    ConnectRequest submit(String url, String content);

    ConnectRequest submit(String userUid, String condition, int changeStatus);

    ConnectRequest submit(String userUid, String condition, int changeStatus, int clickVip);

    ConnectRequest submit(String pageUid, Map<String, Object> queryParam);

    /**
     * Returns a String rather than a request.
     */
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

    /**
     * Returns a String, unlike the other query overloads.
     */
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
}
