/*
 * Singleton that starts market data requests and turns each reply into an event on the default
 * EventBus. Every public request method creates a ConnectRequest, attaches a call built by
 * StockRequests with an anonymous EMCallback, and returns either the request or its requestId. The
 * callback later posts a result or an error tagged with that same requestId and with a fixed event
 * type per request kind. Subscribers tell replies apart by the requestId they got back together
 * with the type, so the two must stay paired.
 */
package com.elveza.service.market.request;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.config.BullishBearishConfig;
import com.elveza.config.QuanXiConfig;
import com.elveza.config.RZRQConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.bean.ImportantEventResp;
import com.elveza.service.bean.MarketDataListResp;
import com.elveza.service.bean.QuanXi;
import com.elveza.service.bean.QuanXiResp;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.service.market.StockRequests;
import com.elveza.service.market.event.MarketEventPoster;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MarketRequests {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile MarketRequests instance;

    private MarketRequests() {

    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static MarketRequests getInstance() {
        if (instance == null) {
            synchronized (MarketRequests.class) {
                if (instance == null) {
                    instance = new MarketRequests();
                }
            }
        }
        return instance;
    }

    /**
     * 获取权息详细信息
     */
    public int requestQuanXiDetail(String quoteId, String compId, String lang) {
        final ConnectRequest request = new ConnectRequest();
        // The quote id has its leading prefix stripped, and the current locale code is sent along
        // with the explicit lang argument; the date request sends null in that slot.
        request.setCall(StockRequests.fetchQuanXi(QuanXiConfig.quanxiDetailByLangURL.get()
                , StockMarketUtil.stripLeadingPrefix(quoteId), LocaleManager.currentLocaleCode(), compId, lang, new EMCallback<QuanXiResp>() {
                    @Override
                    public void onSuccess(Call<QuanXiResp> call, Response<QuanXiResp> response) {
                        QuanXiResp quanXiResp = response.body();
                        // A reply counts as success only with a body and status 1; a missing body,
                        // any other status, or a missing server info each post event 200 as an
                        // error with code -1.
                        if (quanXiResp != null && quanXiResp.getStatus() == 1) {
                            if (quanXiResp.getQuanXiServerInfo() != null) {
                                MarketEventPoster.postResult(request.requestId, 200, quanXiResp.getQuanXiServerInfo().getDetails());
                            } else {
                                MarketEventPoster.postError(request.requestId, 200, -1, "quanXiServerInfo == null");
                            }
                        } else {
                            MarketEventPoster.postError(request.requestId, 200, -1, "quanXiResp == null || quanXiResp.getStatus() != 1");
                        }
                    }

                    @Override
                    public void onFail(Call<QuanXiResp> call, Throwable t) {
                        MarketEventPoster.postError(request.requestId, 200, -1, t.getMessage());
                    }
                }));
        // The callback reads request.requestId when it runs, so the id returned here is the one
        // carried by the later event.
        return request.requestId;
    }

    /**
     * 获取权息日期列表
     */
    public int requestQuanXiDates(String quoteId, String compId, String lang) {
        final ConnectRequest request = new ConnectRequest();
        request.setCall(StockRequests.fetchQuanXi(QuanXiConfig.quanxiDateURL.get()
                , StockMarketUtil.stripLeadingPrefix(quoteId), null, compId, lang, new EMCallback<QuanXiResp>() {
                    @Override
                    public void onSuccess(Call<QuanXiResp> call, Response<QuanXiResp> response) {
                        QuanXiResp quanXiResp = response.body();
                        if (quanXiResp != null && quanXiResp.getStatus() == 1) {
                            if (quanXiResp.getQuanXiServerInfo() != null) {
                                String[] dateArray = quanXiResp.getQuanXiServerInfo().getDateList();
                                // A null date list is an error, but an empty array posts an empty
                                // list as a success.
                                if (dateArray != null) {
                                    List<QuanXi> dates = new ArrayList<>();
                                    for (String date : dateArray) {
                                        QuanXi quanXi = new QuanXi();
                                        // Each raw date string becomes its own QuanXi, keeping
                                        // server order.
                                        quanXi.setDateFromServcer(date);
                                        dates.add(quanXi);
                                    }
                                    MarketEventPoster.postResult(request.requestId, 201, dates);
                                } else {
                                    MarketEventPoster.postError(request.requestId, 201, -1, "dateList == null");
                                }
                            } else {
                                MarketEventPoster.postError(request.requestId, 201, -1, "quanXiServerInfo == null");
                            }
                        } else {
                            MarketEventPoster.postError(request.requestId, 201, -1, "quanXiResp == null || quanXiResp.getStatus() != 1");
                        }
                    }

                    @Override
                    public void onFail(Call<QuanXiResp> call, Throwable t) {
                        MarketEventPoster.postError(request.requestId, 201, -1, t.getMessage());
                    }
                }));
        return request.requestId;
    }

    /**
     * 多空投票 请求
     */
    public ConnectRequest requestBullishBearish(String stockCode) {
        // Unlike the QuanXi methods, the bull/bear methods return the ConnectRequest itself rather
        // than only its id.
        final ConnectRequest request = new ConnectRequest();
        request.setCall(StockRequests.fetchBullishBearish(BullishBearishConfig.getBullishBearishUrl.get(), stockCode, new EMCallback<BullishBearishResp>() {
            @Override
            public void onFail(Call<BullishBearishResp> call, Throwable t) {
                MarketEventPoster.postError(request.requestId, 202, -1, t.getMessage());
            }

            @Override
            public void onSuccess(Call<BullishBearishResp> call, Response<BullishBearishResp> response) {
                BullishBearishResp resp = response.body();
                if (resp == null) {
                    // A missing body posts code -1 with a null message; a body that is not
                    // successful passes the server's status and message through as the error code
                    // and text.
                    MarketEventPoster.postError(request.requestId, 202, -1, null);
                } else if (resp.isSuccess()) {
                    MarketEventPoster.postResult(request.requestId, 202, resp);
                } else {
                    MarketEventPoster.postError(request.requestId, 202, resp.getStatus(), resp.getMessage());
                }
            }
        }));
        return request;
    }

    /** The bull/bear vote of a stock, as {@link #requestBullishBearish} asks for it. */
    public ConnectRequest queryBullishBearish(String stockCode) {
        // Thin alias: same request, same event type 202.
        return requestBullishBearish(stockCode);
    }

    /** Casts a bull (1) or bear (-1) vote, as {@link #requestSetBullishBearish} does. */
    public ConnectRequest writeBullishBearish(String stockCode, int type) {
        // Thin alias that posts under event type 203.
        return requestSetBullishBearish(stockCode, type);
    }

    /**
     * 多空投票设置
     */
    public ConnectRequest requestSetBullishBearish(String stockCode, int type) {
        final ConnectRequest request = new ConnectRequest();
        request.setCall(StockRequests.fetchBullishBearishWrite(BullishBearishConfig.setBullishBearishUrl.get(), stockCode, type, new EMCallback<BullishBearishWriteResp>() {
            @Override
            public void onFail(Call<BullishBearishWriteResp> call, Throwable t) {
                MarketEventPoster.postError(request.requestId, 203, -1, t.getMessage());
            }

            @Override
            public void onSuccess(Call<BullishBearishWriteResp> call, Response<BullishBearishWriteResp> response) {
                BullishBearishWriteResp resp = response.body();
                if (resp == null) {
                    MarketEventPoster.postError(request.requestId, 203, -1, null);
                } else if (resp.isSuccess()) {
                    MarketEventPoster.postResult(request.requestId, 203, resp);
                } else {
                    MarketEventPoster.postError(request.requestId, 203, resp.getStatus(), resp.getMessage());
                }
            }
        }));
        return request;
    }

    /**
     * 获取重要事件
     */
    public ConnectRequest requestImportantEvents(String code, long timeStamp) {
        final ConnectRequest request = new ConnectRequest();
        // No configured URL is passed here, unlike the other requests, so the endpoint is whatever
        // fetchImportantEvents uses.
        request.setCall(StockRequests.fetchImportantEvents(code, timeStamp, new EMCallback<ImportantEventResp>() {
            @Override
            public void onFail(Call<ImportantEventResp> call, Throwable t) {
                MarketEventPoster.postError(request.requestId, 300, -1, t.getMessage());
            }

            @Override
            public void onSuccess(Call<ImportantEventResp> call, Response<ImportantEventResp> response) {
                ImportantEventResp resp = response.body();
                if (resp == null) {
                    MarketEventPoster.postError(request.requestId, 300, -1, "content = null");
                } else if (resp.getRc() == 1) {
                    MarketEventPoster.postResult(request.requestId, 300, resp.getData());
                } else {
                    MarketEventPoster.postError(request.requestId, 300, resp.getRc(), resp.getMe());
                }
            }
        }));
        return request;
    }

    /**
     * 获取融资融券数据
     */
    public int requestRzrqData(String stockCode, String startDate, String endDate) {
        final ConnectRequest request = new ConnectRequest();
        request.setCall(StockRequests.fetchMarginData(RZRQConfig.rzrqHostUrl.get(), stockCode, startDate, endDate, new EMCallback<MarketDataListResp<RZRQInfo>>() {

            @Override
            public void onSuccess(Call<MarketDataListResp<RZRQInfo>> call, Response<MarketDataListResp<RZRQInfo>> response) {
                MarketDataListResp<RZRQInfo> rzrqResp = response.body();
                // Success needs a body with status 1; otherwise event 205 is posted as an error
                // with code -1.
                if (rzrqResp != null && rzrqResp.getStatus() == 1) {
                    List<RZRQInfo> rzrqInfoList = rzrqResp.getDataInfoList();
                    if (rzrqInfoList != null) {
                        //根据日期进行排序
                        Comparator<RZRQInfo> comparator = new Comparator<RZRQInfo>() {
                            public int compare(RZRQInfo s1, RZRQInfo s2) {
                                // Subtracting the int dates sorts ascending: for dates 5 and 3 the
                                // result is 2, so 3 is placed first.
                                return s1.getDate() - s2.getDate();
                            }
                        };
                        Collections.sort(rzrqInfoList, comparator);

                        //组装成map结构，将成交额的单位“元”转换为“亿元”，并获取页面的开始日期、结束日期
                        Map<Integer, RZRQInfo> rzrqInfoMap = new HashMap<>();
                        for (RZRQInfo rzrqInfo : rzrqInfoList) {
                            // Amounts are divided by 100000000 in place, so 250000000 becomes 2.5;
                            // the list entries and the map values are the same objects, and both
                            // see the converted value.
                            rzrqInfo.setAmount(rzrqInfo.getAmount() / 100000000.0);
                            // Keyed by date; if two entries share a date, the later one in sorted
                            // order replaces the earlier one in the map.
                            rzrqInfoMap.put(rzrqInfo.getDate(), rzrqInfo);
                        }
                        RZRQInfo[] rzrqDate = null;
                        if (!rzrqInfoList.isEmpty()) {
                            // Earliest and latest entry after sorting; with one entry both slots
                            // hold the same object, and with an empty list the extra stays null.
                            rzrqDate = new RZRQInfo[]{rzrqInfoList.get(0), rzrqInfoList.get(rzrqInfoList.size() - 1)};
                        }
                        // The map goes out as data and the two-entry range as extra, under event
                        // type 205.
                        MarketEventPoster.postResultWithExtra(request.requestId, 205, rzrqInfoMap, rzrqDate);
                    } else {
                        MarketEventPoster.postError(request.requestId, 205, -1, "quanXiServerInfo == null");
                    }
                } else {
                    MarketEventPoster.postError(request.requestId, 205, -1, "RZRQResp == null || RZRQResp.getStatus() != 1");
                }
            }

            @Override
            public void onFail(Call<MarketDataListResp<RZRQInfo>> call, Throwable t) {
                // A transport failure posts the throwable's message with code -1, the same shape
                // every onFail here uses.
                MarketEventPoster.postError(request.requestId, 205, -1, t.getMessage());
            }
        }));
        return request.requestId;
    }
}
