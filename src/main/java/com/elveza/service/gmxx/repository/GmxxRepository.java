/*
 * Holds cached menu, article-list and article objects through GmxxStorage, and starts network
 * loads for the same three kinds. Load results are not returned; they are posted as GmxxEvent
 * objects on the default EventBus. Each load method builds a ConnectRequest, gives it the call
 * that GmxxRequests has already enqueued, and returns it so listeners can match events by
 * requestId; the event type 907, 908 or 909 tells which load produced an event. The load methods
 * never write to storage, so callers must save loaded data themselves.
 */
package com.elveza.service.gmxx.repository;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.event.GmxxEvent;
import com.elveza.service.gmxx.request.GmxxRequests;
import com.elveza.service.gmxx.storage.GmxxStorage;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Gmxx 数据仓库
 */
public class GmxxRepository {

    /**
     * volatile is needed for the double-checked locking below, so a thread cannot see a reference
     * to an instance whose construction has not finished.
     */
    private static volatile GmxxRepository instance;

    private GmxxRepository() {
    }

    public static GmxxRepository getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both passed the first check from creating two instances.
        if (instance == null) {
            synchronized (GmxxRepository.class) {
                if (instance == null) {
                    instance = new GmxxRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Reads and writes pass straight through to the GmxxStorage singleton; the repository keeps no
     * copy of its own.
     */
    public GmxxArticle getArticle(String key) {
        return GmxxStorage.getInstance().getArticle(key);
    }

    public void saveArticle(String key, GmxxArticle article) {
        GmxxStorage.getInstance().saveArticle(key, article);
    }

    public GmxxArticleList getArticleList(String key) {
        return GmxxStorage.getInstance().getArticleList(key);
    }

    public void saveArticleList(String key, GmxxArticleList list) {
        GmxxStorage.getInstance().saveArticleList(key, list);
    }

    public void saveMenu(GmxxMenu menu) {
        GmxxStorage.getInstance().saveMenu(menu);
    }

    public GmxxMenu getMenu() {
        return GmxxStorage.getInstance().getMenu();
    }

    /**
     * 加载目录列表 (event type 907)
     *
     * @return request
     */
    public ConnectRequest loadMenu() {
        // The request is final so the anonymous callback can read its requestId when the response
        // arrives later.
        final ConnectRequest request = new ConnectRequest();
        request.setCall(GmxxRequests.fetchMenu(new EMCallback<GmxxMenu>() {
            @Override
            public void onSuccess(Call<GmxxMenu> call, Response<GmxxMenu> response) {
                GmxxMenu menu = response.body();
                // A response with no parseable body is reported as code -10000003 with a fixed
                // label, not as a network error.
                if (menu == null) {
                    postMessage(request.requestId, 907, -10000003, StringConstants.label4);
                } else {
                    // Only rc 1 counts as success and carries the menu as data; any other rc, for
                    // example 0, posts just the rc and the server's me text.
                    if (menu.getRc() == 1) {
                        postResult(request.requestId, 907, menu.getRc(), menu.getMe(), menu);
                    } else {
                        postMessage(request.requestId, 907, menu.getRc(), menu.getMe());
                    }
                }
            }

            @Override
            public void onFail(Call<GmxxMenu> call, Throwable e) {
                // The Throwable is dropped; listeners only learn the request id, the type and code
                // -10000001.
                postNetworkError(request.requestId, 907);
            }
        }));
        return request;
    }

    /**
     * 加载文章列表 (event type 908)
     *
     * @return request
     */
    public ConnectRequest loadArticleList(int menuId, int level) {
        final ConnectRequest request = new ConnectRequest();
        // Same handling as loadMenu, with type 908 and the list as data.
        request.setCall(GmxxRequests.fetchArticleList(menuId, level, new EMCallback<GmxxArticleList>() {
            @Override
            public void onSuccess(Call<GmxxArticleList> call, Response<GmxxArticleList> response) {
                GmxxArticleList list = response.body();
                if (list == null) {
                    postMessage(request.requestId, 908, -10000003, StringConstants.label4);
                } else {
                    if (list.getRc() == 1) {
                        postResult(request.requestId, 908, list.getRc(), list.getMe(), list);
                    } else {
                        postMessage(request.requestId, 908, list.getRc(), list.getMe());
                    }
                }
            }

            @Override
            public void onFail(Call<GmxxArticleList> call, Throwable e) {
                postNetworkError(request.requestId, 908);
            }
        }));
        return request;
    }

    /**
     * 获取文章内容 (event type 909)
     *
     * @param articleId
     * @return request
     */
    public ConnectRequest loadArticle(int articleId) {
        final ConnectRequest request = new ConnectRequest();
        // Same handling as loadMenu, with type 909 and the article as data.
        request.setCall(GmxxRequests.fetchArticle(articleId, new EMCallback<GmxxArticle>() {
            @Override
            public void onSuccess(Call<GmxxArticle> call, Response<GmxxArticle> response) {
                GmxxArticle article = response.body();
                if (article == null) {
                    postMessage(request.requestId, 909, -10000003, StringConstants.label4);
                } else {
                    if (article.getRc() == 1) {
                        postResult(request.requestId, 909, article.getRc(), article.getMe(), article);
                    } else {
                        postMessage(request.requestId, 909, article.getRc(), article.getMe());
                    }
                }
            }

            @Override
            public void onFail(Call<GmxxArticle> call, Throwable e) {
                postNetworkError(request.requestId, 909);
            }
        }));
        return request;
    }

    /**
     * Convenience overload that posts with a null extra.
     */
    private void postResult(int requestId, int type, int rc, String me, Object object) {
        postResult(requestId, type, rc, me, object, null);
    }

    private void postResult(int requestId, int type, int rc, String me, Object object, Object extra) {
        // Unlike postMessage, this path calls reset() after the id and type are set and before rc,
        // message, data and extra, so those four are applied to whatever state reset leaves.
        EventBus.getDefault().post(new GmxxEvent()
                .setRequestId(requestId)
                .setType(type)
                .reset()
                .setRc(rc)
                .setMessage(me)
                .setData(object)
                .setExtra(extra));
    }

    // -10000001: request failed on the network
    private void postNetworkError(int requestId, int type) {
        // Every transport failure gets the same fixed English text, whatever the cause.
        postMessage(requestId, type, -10000001, "network error!");
    }

    private void postMessage(int requestId, int type, int rc, String me) {
        // Message events carry no data or extra, so listeners must check rc before reading data.
        EventBus.getDefault().post(new GmxxEvent()
                .setRequestId(requestId)
                .setType(type)
                .setRc(rc)
                .setMessage(me));
    }
}
