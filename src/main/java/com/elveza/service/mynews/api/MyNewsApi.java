/*
 * Builds and enqueues the Retrofit calls for the user's news columns, the messages about the
 * self-selected stocks and the portfolio news. Each instance method creates a ConnectRequest and
 * passes a callback tied to that request's id to a static fetch method. The fetch method fills a
 * map from getCommonParams with the current user's UID and the other values, enqueues the call on
 * the shared MyNewsService, and returns the Call for the request to hold. The static fetch methods
 * can also be called directly with any Callback, bypassing the event posting.
 */
package com.elveza.service.mynews.api;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.BaseApi;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.service.ServiceFactory;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LogUtils;
import com.elveza.config.MessageConfig;
import com.elveza.config.NewsConfig;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.PortfolioResult;
import com.elveza.service.news.events.NewsEvents;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "my news" requests: the user's news columns, the messages about the self-selected stocks
 * and the portfolio news. The instance methods post their results as {@link NewsEvents} under
 * the id of the returned request.
 */
public class MyNewsApi extends BaseApi {

    /**
     * Created on first use by getApi and then shared by every fetch method.
     */
    private static MyNewsService api;

    private static final MyNewsApi INSTANCE = new MyNewsApi();

    public static MyNewsApi getInstance() {
        return INSTANCE;
    }

    /** The user's news columns; the result is the raw body. */
    public ConnectRequest requestMyNews() {
        ConnectRequest request = new ConnectRequest();
        // The request id exists before the call is made, so the callback can name the request
        // whose event it posts; null means the event carries no extra.
        request.setCall(fetchNewsColumns(eventCallback(request.requestId, null)));
        return request;
    }

    /** Saves the user's news columns, given as one string. */
    public ConnectRequest requestByKey(String cols) {
        ConnectRequest request = new ConnectRequest();
        request.setCall(setNewsColumns(cols, eventCallback(request.requestId, null)));
        return request;
    }

    /** One page of the messages about the self-selected stocks; the refresh flag is the extra. */
    public ConnectRequest requestSelfMsg(int p, int ps, boolean isRefresh) {
        ConnectRequest request = new ConnectRequest();
        // The base URL is read from MessageConfig each time a request is made, so a changed
        // setting applies to the next request.
        request.setCall(fetchSelfMessages(MessageConfig.baseURL.get(), p, ps,
                eventCallback(request.requestId, isRefresh)));
        return request;
    }

    /** One page of the portfolio news; the refresh flag is the extra. */
    public ConnectRequest requestPortfolio(int p, int ps, boolean isRefresh) {
        ConnectRequest request = new ConnectRequest();
        request.setCall(fetchPortfolioGroups(MessageConfig.baseURL.get(), p, ps,
                eventCallback(request.requestId, isRefresh)));
        return request;
    }

    /** Posts a body as the result of the request, an empty body or a failure as its error. */
    private static <T> EMCallback<T> eventCallback(final int requestId, final Object extra) {
        return new EMCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                T body = response.body();
                // A response with no body is reported as an error rather than as a success event
                // with null data.
                if (body == null) {
                    NewsEvents.postError(requestId, -10000003, null);
                    return;
                }
                EventBus.getDefault().post(new NewsEvents().setRequestId(requestId).markSuccess()
                        .setData(body).setExtra(extra));
            }

            @Override
            public void onFail(Call<T> call, Throwable throwable) {
                // Failures are handed to NewsApiImpl.handleError with the same request id, so
                // listeners match errors the same way as results.
                NewsApiImpl.handleError(throwable, requestId);
            }
        };
    }

    private static MyNewsService getApi() {
        if (api == null)
            api = ServiceFactory.Holder.INSTANCE.create(MyNewsService.class);
        return api;
    }

    public static Call<String> fetchNewsColumns(Callback<String> callback) {
        Map<String, Object> p = getCommonParams();
        // Reads AccountManager.currentUser, so a user must be set before any of these fetches is
        // called.
        p.put("uid", AccountManager.currentUser.getUID());
        p.put("ver", AppInfo.getVersionName());
        Call<String> call = getApi().getNewsColumns(LogUtils.resolveUrl(NewsConfig.newsColumnURL.get()), p);
        // enqueue runs the request asynchronously and calls the callback later; the Call is
        // returned right away.
        call.enqueue(callback);
        return call;
    }

    public static Call<String> setNewsColumns(String cols, Callback<String> callback) {
        Map<String, Object> p = getCommonParams();
        p.put("uid", AccountManager.currentUser.getUID());
        p.put("cols", cols);
        // Uses the same configured URL as fetchNewsColumns and differs only in sending cols and
        // calling updateNewsColumns.
        Call<String> call = getApi().updateNewsColumns(LogUtils.resolveUrl(NewsConfig.newsColumnURL.get()), p);
        call.enqueue(callback);
        return call;
    }

    public static Call<SelfMsgData> fetchSelfMessages(String url, int p, int ps, Callback<SelfMsgData> callback) {
        Map<String, Object> param = getCommonParams();
        // One comma-separated type value asks for three message kinds together, and the UID goes
        // under key here rather than uid.
        param.put("type", "price_alert,report,notice");
        param.put("key", AccountManager.currentUser.getUID());
        // p and ps are passed through unchanged as the paging values.
        param.put("p", p);
        param.put("ps", ps);
        Call<SelfMsgData> call = getApi().getSelfMessages(LogUtils.resolveUrl(url), param);
        call.enqueue(callback);
        return call;
    }

    public static Call<PortfolioResult> fetchPortfolioGroups(String url, int p, int ps, Callback<PortfolioResult> callback) {
        Map<String, Object> param = getCommonParams();
        // Same shape as fetchSelfMessages, differing only in the type value and the service method
        // called.
        param.put("type", "group_real,group");
        param.put("key", AccountManager.currentUser.getUID());
        param.put("p", p);
        param.put("ps", ps);
        Call<PortfolioResult> call = getApi().getPortfolioGroups(LogUtils.resolveUrl(url), param);
        call.enqueue(callback);
        return call;
    }
}
