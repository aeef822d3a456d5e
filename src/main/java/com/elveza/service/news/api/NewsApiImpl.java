/*
 * Implements the news API as a lazily created singleton with two kinds of members: cache methods
 * that hand straight off to static NewsCache calls, and request methods that start a network call
 * through NewsService or HomeRequests. The request methods report back through static NewsEvents
 * posts instead of return values. Each one creates a ConnectRequest and gives the service an
 * EMCallback that captures it. It stores the object the service returns as the request's tag and
 * returns the ConnectRequest at once. The callback later posts a result, error or failure under
 * that requestId, some with an extra numeric type, after judging the body by that endpoint's own
 * success field.
 */
package com.elveza.service.news.api;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.EMLogger;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.legacyapi.HomeRequests;
import com.elveza.service.news.bean.BigNewsList;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.GubaCFHListResp;
import com.elveza.service.news.bean.NewsCFHDataBean;
import com.elveza.service.news.bean.NewsCFHListReq;
import com.elveza.service.news.bean.NewsCFHListResp;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsDetailCollectStateResp;
import com.elveza.service.news.bean.NewsDetailRSCountReq;
import com.elveza.service.news.bean.NewsDetailRSCountResp;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.service.news.bean.NewsSimilarResp;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.StockItemListResp;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;
import com.elveza.service.news.bean.TopicInfo;
import com.elveza.service.news.cache.NewsCache;
import com.elveza.service.news.events.NewsEvents;
import com.elveza.service.news.api2.NewsService;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新闻的API实现
 */
public class NewsApiImpl implements NewsApi {

    /**
     * Holds the single instance; volatile so a thread that reads it outside the lock in
     * getInstance sees a fully constructed object rather than one still being built.
     */
    private static volatile NewsApi instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private NewsApiImpl() {
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps the common path lock-free once
     * the instance exists, and the second check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static NewsApi getInstance() {
        // Reads the volatile field once into a local, so the fast path costs a single volatile
        // read.
        NewsApi api = instance;
        if (api == null) {
            synchronized (NewsApiImpl.class) {
                // Re-read under the lock, because another thread may have assigned the instance
                // between the first check and acquiring the monitor.
                api = instance;
                if (api == null) {
                    // Assigns field and local in one statement, so the method returns exactly the
                    // object it just published.
                    instance = api = new NewsApiImpl();
                }
            }
        }
        return api;
    }

    //Start - 与缓存模块进行交互

    @Override
    public ArrayList<NewsListItem> loadNewsList(String rnCode) {
        // Returns whatever NewsCache holds for this column code; this method adds no filtering of
        // its own.
        return NewsCache.getTabColumnNewsList(rnCode);
    }

    /**
     * Pairs with loadNewsList through the same rnCode key passed to NewsCache.
     */
    @Override
    public void saveNewsList(String rnCode, List<NewsListItem> data) {
        NewsCache.saveTabColumnNewsList(rnCode, data);
    }

    /**
     * Hands off solely to NewsCache.markNewsRead with the id; this method does not call the
     * content cache paths used by saveNewsContent and loadNewsContent.
     */
    @Override
    public void removeNewsContent(String newsId) {
        NewsCache.markNewsRead(newsId);
    }

    /**
     * Reads NewsCache's read-news id set, the counterpart of the markNewsRead call in
     * removeNewsContent.
     */
    @Override
    public HashSet<String> getSavedIds() {
        return NewsCache.getReadNewsIds();
    }

    /**
     * CFH list cache read keyed by ptId; saveCFHData writes under the same key.
     */
    @Override
    public ArrayList<NewsCFHDataBean> loadCFHData(String ptId) {
        return NewsCache.getNewsCFHList(ptId);
    }

    /**
     * General keyed read of the news item cache; getNewsItems is a fixed-key shortcut over it.
     */
    public ArrayList<NewsItem> getCachedNewsItems(String code) {
        return NewsCache.getNewsList(code);
    }

    /**
     * Stores a content response under newsId, the key loadNewsContent reads back.
     */
    @Override
    public void saveNewsContent(String newsId, NewsContentResp bean) {
        NewsCache.saveNewsContent(newsId, bean);
    }

    @Override
    public NewsContentResp loadNewsContent(String newsId) {
        return NewsCache.getNewsContent(newsId);
    }

    @Override
    public void saveCFHData(String ptId, ArrayList<NewsCFHDataBean> list) {
        NewsCache.saveNewsCFHList(ptId, list);
    }

    /**
     * Every cache method in this class goes through NewsCache, so all of them see whatever
     * NewsCache.clear drops.
     */
    @Override
    public void clearCache() {
        NewsCache.clear();
    }

    /**
     * Always reads the news item cache with the fixed key "hp" through getCachedNewsItems.
     */
    @Override
    public ArrayList<NewsItem> getNewsItems() {
        return getCachedNewsItems("hp");
    }

    //END - 与缓存进行交互

    /**
     * 统一处理 Throwable
     *
     * @param t         异常
     * @param requestId 事件id
     */
    public static void handleError(Throwable t, int requestId) {
        // Gson parse failures map to -10000002 with the parse tip, and the HTTP failure exception
        // to -10000003 with the HTTP tip. A null body in most callbacks below also posts
        // -10000003, but with the data loss tip, so the message rather than the code tells those
        // cases apart.
        if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
            NewsEvents.postError(requestId, -10000002, StringConstants.DATA_PARSE_ERROR_TIP);
        } else if (t instanceof EMCallback.EMHttpResponseFailureException) {
            NewsEvents.postError(requestId, -10000003, StringConstants.HTTP_ERROR_TIP);
        } else {
            // Any other throwable posts a bare failure with neither code nor message.
            NewsEvents.postFailure(requestId);
        }
    }

    /**
     * Success here is code 0 from getCode, with getMessage as the message; the posted payload is
     * getData rather than the whole response.
     */
    @Override
    public ConnectRequest requestGubaCFHList(GubaCFHListReq.ArgsBean args) {
        // Created before the service call so the anonymous callback can capture it and read its
        // requestId whenever the response arrives.
        final ConnectRequest connectRequest = new ConnectRequest();
        // Each path through onSuccess and onFail ends in exactly one NewsEvents post, so every
        // callback invocation produces one outcome for this requestId.
        Object call = NewsService.requestGubaCFHList(args, new EMCallback<GubaCFHListResp>() {
            @Override
            public void onSuccess(Call<GubaCFHListResp> call, Response<GubaCFHListResp> response) {
                GubaCFHListResp data = response.body();
                // A null body here is reported with the HTTP tip, not the data loss tip used by
                // the other endpoints.
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.HTTP_ERROR_TIP);
                    return;
                }
                // The status is passed through even on success, so subscribers receive 0 alongside
                // the payload.
                if (data.getCode() == 0) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getCode(),
                            data.getMessage(),
                            data.getData());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getCode(),
                            data.getMessage());
                }

            }

            @Override
            public void onFail(Call<GubaCFHListResp> call, Throwable throwable) {
                // Exceptions go to handleError, which picks code and tip from the exception type.
                handleError(throwable, connectRequest.requestId);
            }
        });
        // Keeps the service's return value on the ConnectRequest as its tag, so a caller holding
        // the ConnectRequest can reach the underlying call object; every request method below
        // repeats this step.
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Same flow as requestGubaCFHList, but the status field is rc with me as the message, and rc 0
     * means success.
     */
    @Override
    public ConnectRequest requestNewsCFHList(NewsCFHListReq.ArgsBean args) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestNewsCFHList(args, new EMCallback<NewsCFHListResp>() {
            @Override
            public void onSuccess(Call<NewsCFHListResp> call, Response<NewsCFHListResp> response) {
                NewsCFHListResp data = response.body();
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 0) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe(),
                            data.getData());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe());
                }

            }

            @Override
            public void onFail(Call<NewsCFHListResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Calls NewsService.requestHeadlines; success is decided by isSuccess, and the payload is the
     * whole result object, after its items' stock codes have been filled in.
     */
    @Override
    public ConnectRequest requestTabColumnNews(TabColumnNewsReq.ArgsBean args) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestHeadlines(args, new EMCallback<TabColumnNewsResp>() {
            @Override
            public void onSuccess(Call<TabColumnNewsResp> call, Response<TabColumnNewsResp> response) {
                TabColumnNewsResp data = response.body();
                if (data == null) {
                    // Logs the HTTP status code of the response alongside the missing body before
                    // posting the data loss error.
                    EMLogger.log("NewsApi", "getTabColumnNews onSuccess but data is null，response code:" + response.code());
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.isSuccess()) {
                    // The result can be null even on success, so fillStockInfo runs only when it
                    // exists.
                    if (data.getResult() != null) {
                        fillStockInfo(data.getResult().getItems());
                    }
                    // Posted after fillStockInfo, so subscribers receive items whose
                    // codeWithMarket is already filled; status and error message are forwarded on
                    // success too.
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getStatus(),
                            data.getErrorMessage(),
                            data.getResult());
                    // The items are serialized to JSON for the log only after the result has been
                    // posted, so posting does not wait on that work.
                    if (data.getResult() != null) {
                        String json = JsonUtil.toJson(data.getResult().getItems());
                        EMLogger.log("NewsApi", json);
                    }
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getStatus(),
                            data.getErrorMessage());
                }
            }

            @Override
            public void onFail(Call<TabColumnNewsResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Same handling as requestTabColumnNews, fillStockInfo included, but it calls
     * NewsService.request24hNews and skips logging the item JSON.
     */
    @Override
    public ConnectRequest requestTabColumnNewsRefresh(TabColumnNewsReq.ArgsBean args) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.request24hNews(args, new EMCallback<TabColumnNewsResp>() {
            @Override
            public void onSuccess(Call<TabColumnNewsResp> call, Response<TabColumnNewsResp> response) {
                TabColumnNewsResp data = response.body();
                if (data == null) {
                    EMLogger.log("NewsApi", "get7x24News onSuccess but data is null，response code:" + response.code());
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.isSuccess()) {
                    if (data.getResult() != null) {
                        fillStockInfo(data.getResult().getItems());
                    }
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getStatus(),
                            data.getErrorMessage(),
                            data.getResult());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getStatus(),
                            data.getErrorMessage());
                }
            }

            @Override
            public void onFail(Call<TabColumnNewsResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Forwards the trade flag and both fund codes to NewsService.requestNewsContent; rc 1 is
     * success, and the whole NewsContentResp is posted as the payload.
     */
    @Override
    public ConnectRequest requestWithOptions(boolean isShowTrade, String syDetailFundCode, String hkDetailFundCode) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestNewsContent(isShowTrade, syDetailFundCode, hkDetailFundCode, new EMCallback<NewsContentResp>() {
            @Override
            public void onSuccess(Call<NewsContentResp> call, Response<NewsContentResp> response) {
                NewsContentResp data = response.body();
                if (data == null) {
                    EMLogger.log("NewsApi", "getNewsContent onSuccess but data is null，response code:" + response.code());
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                // Logs rc and me for every non-null body, whether it turns out successful or not.
                EMLogger.log("NewsApi", "getNewsContent onSuccess rc = " + data.getRc() + ", msg = " + data.getMe());
                // A body with rc 0 becomes an error here, while rc 0 is success for
                // requestNewsCFHList, so each endpoint's success value has to be checked on its
                // own.
                if (data.getRc() == 1) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe(),
                            data);
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe());
                }
            }

            @Override
            public void onFail(Call<NewsContentResp> call, Throwable throwable) {
                // Logs the throwable with its stack before the shared classification in
                // handleError.
                EMLogger.logError("NewsApi", "getNewsContent onFail：", throwable);
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Requests the big news list for newsId with the fixed argument 20; every post from this
     * method carries type 203, and rc 1 is success with the whole BigNewsList as payload.
     */
    @Override
    public ConnectRequest requestNewsDetail(String newsId) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestBigNewsList(newsId, 20, new EMCallback<BigNewsList>() {
            @Override
            public void onSuccess(Call<BigNewsList> call, Response<BigNewsList> response) {
                BigNewsList data = response.body();
                if (data == null) {
                    NewsEvents.postErrorWithType(
                            connectRequest.requestId,
                            203,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 1) {
                    NewsEvents.postResultWithType(
                            connectRequest.requestId,
                            203,
                            data.getRc(),
                            data.getMe(),
                            data);
                } else {
                    NewsEvents.postErrorWithType(
                            connectRequest.requestId,
                            203,
                            data.getRc(),
                            data.getMe());
                }

            }

            @Override
            public void onFail(Call<BigNewsList> call, Throwable throwable) {
                // Any throwable, parse errors included, becomes a typed failure without code or
                // message, because handleError is not used here.
                NewsEvents.postFailureWithType(
                        connectRequest.requestId,
                        203);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Takes the body as a raw string, reads rc and me itself with org.json, and builds the payload
     * with TopicInfo.parse from the same string; all posts carry type 204.
     */
    @Override
    public ConnectRequest requestNewsSummary(String newsId) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestTopic(newsId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String data = response.body();
                // A null string is reported as a typed data loss error before any parsing is
                // tried.
                if (data == null) {
                    NewsEvents.postErrorWithType(
                            connectRequest.requestId,
                            204,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                // These defaults survive when parsing fails: a body that is not a JSON object ends
                // in an error post with rc 0 and a null message.
                int rc = 0;
                String me = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt and optString do not throw on missing keys: a missing rc reads as 0
                    // and a missing me as an empty string, so {"me":"x"} ends as an error with rc
                    // 0 and message x.
                    rc = jsonObject.optInt("rc");
                    me = jsonObject.optString("me");
                    if (rc == 1) {
                        NewsEvents.postResultWithType(
                                connectRequest.requestId,
                                204,
                                rc,
                                me,
                                TopicInfo.parse(data));
                        // Returning here skips the shared error post below, which is reached for
                        // every other rc value and after any JSONException.
                        return;
                    }
                } catch (JSONException e) {
                    // The exception is only printed; control falls through to the error post with
                    // whatever rc and me had been read before it was thrown.
                    e.printStackTrace();
                }
                // Example: the body {"rc":2,"me":"busy"} posts an error with rc 2, message busy
                // and type 204.
                NewsEvents.postErrorWithType(
                        connectRequest.requestId,
                        204,
                        rc,
                        me);
            }

            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                NewsEvents.postFailureWithType(
                        connectRequest.requestId,
                        204);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Sends code, pst and ps to NewsService.requestNoticeEventReminder; rc 1 is success, the
     * payload is getListItem, and every post, failure included, carries type 4010.
     */
    @Override
    public ConnectRequest requestPagedNewsRange(String code, int pst, int ps) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestNoticeEventReminder(
                code,
                pst,
                ps,
                new EMCallback<StockItemNoticeEventReminderResp>() {
                    @Override
                    public void onSuccess(Call<StockItemNoticeEventReminderResp> call, Response<StockItemNoticeEventReminderResp> response) {
                        StockItemNoticeEventReminderResp data = response.body();
                        if (data == null) {
                            NewsEvents.postErrorWithType(
                                    connectRequest.requestId,
                                    4010,
                                    -10000003,
                                    StringConstants.DATA_LOSS_TIP);
                            return;
                        }
                        if (data.getRc() == 1) {
                            NewsEvents.postResultWithType(
                                    connectRequest.requestId,
                                    4010,
                                    data.getRc(),
                                    data.getMe(),
                                    data.getListItem());
                        } else {
                            NewsEvents.postErrorWithType(
                                    connectRequest.requestId,
                                    4010,
                                    data.getRc(),
                                    data.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<StockItemNoticeEventReminderResp> call, Throwable throwable) {
                        // Failures bypass handleError and post a typed failure with no code or
                        // message.
                        NewsEvents.postFailureWithType(
                                connectRequest.requestId,
                                4010);
                    }
                }
        );
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Calls requestReportHeader with code and ps; rc 1 is success, getData is posted untyped, and
     * exceptions go through handleError.
     */
    @Override
    public ConnectRequest requestPagedNews(String code, int ps) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestReportHeader(code, ps, new EMCallback<StockItemReportHeaderResp>() {
            @Override
            public void onSuccess(Call<StockItemReportHeaderResp> call, Response<StockItemReportHeaderResp> response) {
                StockItemReportHeaderResp data = response.body();
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 1) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe(),
                            data.getData());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe());
                }
            }

            @Override
            public void onFail(Call<StockItemReportHeaderResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Calls requestReportHKHeader for detailId; rc 1 is success and the payload is getDataBean.
     */
    @Override
    public ConnectRequest requestNewsComments(String detailId) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestReportHKHeader(detailId, new EMCallback<StockItemReportHKHeaderResp>() {
            @Override
            public void onSuccess(Call<StockItemReportHKHeaderResp> call, Response<StockItemReportHKHeaderResp> response) {
                StockItemReportHKHeaderResp data = response.body();
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 1) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe(),
                            data.getDataBean());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe());
                }
            }

            @Override
            public void onFail(Call<StockItemReportHKHeaderResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Calls requestAskDM for newsId; on rc 1 the whole response object is posted, not a nested
     * field.
     */
    @Override
    public ConnectRequest requestNewsLikes(String newsId) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestAskDM(newsId, new EMCallback<StockItemAskDMResp>() {
            @Override
            public void onSuccess(Call<StockItemAskDMResp> call, Response<StockItemAskDMResp> response) {
                StockItemAskDMResp data = response.body();
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 1) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe(),
                            data);
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe());
                }
            }

            @Override
            public void onFail(Call<StockItemAskDMResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Unlike the other typed requests, success here is code 0, not rc 1; all posts carry type 2021
     * and the whole response is the payload.
     */
    @Override
    public ConnectRequest requestNewsDetailRSCount(final NewsDetailRSCountReq.ArgsBean args) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestDetailRSCount(args, new EMCallback<NewsDetailRSCountResp>() {
            @Override
            public void onSuccess(Call<NewsDetailRSCountResp> call, Response<NewsDetailRSCountResp> response) {
                NewsDetailRSCountResp data = response.body();
                if (data == null) {
                    NewsEvents.postErrorWithType(
                            connectRequest.requestId,
                            2021,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getCode() == 0) {
                    NewsEvents.postResultWithType(
                            connectRequest.requestId,
                            2021,
                            data.getCode(),
                            data.getMessage(),
                            data);
                } else {
                    NewsEvents.postErrorWithType(
                            connectRequest.requestId,
                            2021,
                            data.getCode(),
                            data.getMessage());
                }
            }

            @Override
            public void onFail(Call<NewsDetailRSCountResp> call, Throwable throwable) {
                NewsEvents.postFailureWithType(
                        connectRequest.requestId,
                        2021);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Asks NewsService.requestCollectState with uid and artcode; rc 1 is success, only getRe is
     * posted, and every post carries type 2022.
     */
    @Override
    public ConnectRequest requestByKey(String uid, String artcode) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestCollectState(uid, artcode, new EMCallback<NewsDetailCollectStateResp>() {
            @Override
            public void onSuccess(Call<NewsDetailCollectStateResp> call, Response<NewsDetailCollectStateResp> response) {
                NewsDetailCollectStateResp data = response.body();
                if (data == null) {
                    NewsEvents.postErrorWithType(
                            connectRequest.requestId,
                            2022,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 1) {
                    NewsEvents.postResultWithType(
                            connectRequest.requestId,
                            2022,
                            data.getRc(),
                            data.getMe(),
                            data.getRe());
                } else {
                    NewsEvents.postErrorWithType(
                            connectRequest.requestId,
                            2022,
                            data.getRc(),
                            data.getMe());
                }
            }

            @Override
            public void onFail(Call<NewsDetailCollectStateResp> call, Throwable throwable) {
                NewsEvents.postFailureWithType(
                        connectRequest.requestId,
                        2022);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Goes through HomeRequests.postMarketAd rather than NewsService, and posts a successful
     * response through NewsEvents.postMarketAd with the same "app_news" page id it sent.
     */
    @Override
    public ConnectRequest requestWithFlags(String hsPageId, boolean isHsLogin, String hkPageId, boolean isHkLogin) {
        final ConnectRequest connectRequest = new ConnectRequest();
        // Reads the current user's UID at call time; the overall login flag below is true only
        // when this UID is neither null nor empty, independent of the hsLogin and hkLogin
        // arguments.
        String uid = AccountManager.currentUser.getUID();
        // The hs and hk page ids and login flags go into the request as given; only the uid, the
        // page id and the overall login flag are supplied by this method.
        Object call = HomeRequests.postMarketAd(new MarketAdRequest()
                        .args(new MarketAdRequest.Args()
                                .uid(uid)
                                .hsFundId(hsPageId)
                                .hsLogin(isHsLogin)
                                .hkFundId(hkPageId)
                                .hkLogin(isHkLogin)
                                .pageId("app_news")
                                .login(!TextUtils.isEmpty(uid))),
                new EMCallback<MarketAdResponse>() {
                    @Override
                    public void onSuccess(Call<MarketAdResponse> call, Response<MarketAdResponse> response) {
                        MarketAdResponse data = response.body();
                        // A null body is posted as a parse error, -10000002 with the parse tip,
                        // unlike the data loss reporting used by the other endpoints.
                        if (data == null) {
                            NewsEvents.postError(
                                    connectRequest.requestId,
                                    -10000002,
                                    StringConstants.DATA_PARSE_ERROR_TIP);
                            return;
                        }
                        if (data.isSuccess()) {
                            NewsEvents.postMarketAd(
                                    connectRequest.requestId,
                                    data,
                                    "app_news");
                        } else {
                            // An unsuccessful response posts only a bare failure; its own status
                            // or message is not forwarded.
                            NewsEvents.postFailure(connectRequest.requestId);
                        }
                    }

                    @Override
                    public void onFail(Call<MarketAdResponse> call, Throwable throwable) {
                        // Exceptions use the shared handleError mapping, as the untyped requests
                        // do.
                        handleError(throwable, connectRequest.requestId);
                    }
                });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Calls requestSimilarNews for newsId; code 0 is success and getData is the payload.
     */
    @Override
    public ConnectRequest requestNewsShare(String newsId) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestSimilarNews(newsId, new EMCallback<NewsSimilarResp>() {
            @Override
            public void onSuccess(Call<NewsSimilarResp> call, Response<NewsSimilarResp> response) {
                NewsSimilarResp data = response.body();
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getCode() == 0) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getCode(),
                            data.getMessage(),
                            data.getData());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getCode(),
                            data.getMessage());
                }
            }

            @Override
            public void onFail(Call<NewsSimilarResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Calls requestSelfList with the list item args; success is rc 0 here, while most rc-based
     * endpoints in this class require rc 1.
     */
    @Override
    public ConnectRequest requestTabSelfList(TabSelfListReq.ListItem args) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestSelfList(args, new EMCallback<TabSelfListResp>() {
            @Override
            public void onSuccess(Call<TabSelfListResp> call, Response<TabSelfListResp> response) {
                TabSelfListResp data = response.body();
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 0) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe(),
                            data.getDataBean());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe());
                }
            }

            @Override
            public void onFail(Call<TabSelfListResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * Passes the page info and packetName to requestStockItemList; rc 0 is success and getDataBean
     * is posted.
     */
    @Override
    public ConnectRequest requestStockItemList(StockItemListReq.ListItem pageInfo, String packetName) {
        final ConnectRequest connectRequest = new ConnectRequest();
        Object call = NewsService.requestStockItemList(pageInfo, packetName, new EMCallback<StockItemListResp>() {
            @Override
            public void onSuccess(Call<StockItemListResp> call, Response<StockItemListResp> response) {
                StockItemListResp data = response.body();
                if (data == null) {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            -10000003,
                            StringConstants.DATA_LOSS_TIP);
                    return;
                }
                if (data.getRc() == 0) {
                    NewsEvents.postResult(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe(),
                            data.getDataBean());
                } else {
                    NewsEvents.postError(
                            connectRequest.requestId,
                            data.getRc(),
                            data.getMe());
                }
            }

            @Override
            public void onFail(Call<StockItemListResp> call, Throwable throwable) {
                handleError(throwable, connectRequest.requestId);
            }
        });
        connectRequest.setTag(call);
        return connectRequest;
    }

    /**
     * 为股票和指数补全带市场前缀的代码
     */
    private void fillStockInfo(List<NewsListItem> stockInfoList) {
        // An empty list returns at once; the callers check only that the result exists, not its
        // items.
        if (CollectionUtils.isEmpty(stockInfoList)) {
            return;
        }
        // Sizes are read once before each loop, which holds because the loops only replace
        // elements in place with set and never change a list's length.
        for (int i = 0, size1 = stockInfoList.size(); i < size1; i++) {
            NewsListItem item = stockInfoList.get(i);
            // Stocks and market indexes follow the same rule in two separate passes over each
            // item.
            List<StockInfo> infos = item.getStocks();
            if (!CollectionUtils.isEmpty(infos)) {
                for (int j = 0, size2 = infos.size(); j < size2; j++) {
                    StockInfo stockInfo = infos.get(j);
                    // Only non-null entries whose codeWithMarket is empty are rewritten, so
                    // running this twice over the same items changes nothing the second time.
                    if (stockInfo != null && !StringUtils.isNotEmpty(stockInfo.getCodeWithMarket())) {
                        // The code is the prefix returned by StockMarketUtil.getMarketPrefix for
                        // the entry's market, called with true, followed by the display code; for
                        // a prefix P and display code 123456 the result is P123456.
                        String code = StockMarketUtil.getMarketPrefix(
                                stockInfo.getMarket(), true).concat(stockInfo.getDisplayCode());
                        // An empty result is not stored, leaving codeWithMarket as it was.
                        if (!StringUtils.isEmpty(code)) {
                            stockInfo.setCodeWithMarket(code);
                            infos.set(j, stockInfo);
                        }
                    }
                }
                item.setStocks(infos);
            }

            // Market indexes repeat the stock pass with the same empty-code check and prefix rule.
            List<StockInfo> itemIndex = item.getMarketIndexs();
            if (!CollectionUtils.isEmpty(itemIndex)) {
                for (int k = 0, size3 = itemIndex.size(); k < size3; k++) {
                    StockInfo stockInfo = itemIndex.get(k);
                    if (stockInfo != null && !StringUtils.isNotEmpty(stockInfo.getCodeWithMarket())) {
                        String code = StockMarketUtil.getMarketPrefix(
                                stockInfo.getMarket(), true).concat(stockInfo.getDisplayCode());
                        if (!StringUtils.isEmpty(code)) {
                            stockInfo.setCodeWithMarket(code);
                            itemIndex.set(k, stockInfo);
                        }
                    }
                }
                item.setMarketIndexs(itemIndex);
            }
        }
    }
}
