/*
 * Builds and fires the stock-pick GET requests through a lazily created singleton. Each public
 * method fills a parameter map (common parameters plus paging, user tokens or a code as needed)
 * and passes it to theme or limitUp, which prefix the matching configured base address and call
 * send. send makes one Retrofit call, stores it in the returned ConnectRequest and enqueues it.
 * The callback parses the body with Gson into the request's answer type and posts one
 * CoreResponseEvent per outcome, tagged with the request id and TYPE_ constant; a cancelled call
 * posts nothing. Results reach only code subscribed to the default EventBus, never the return
 * value.
 */
package com.elveza.service.api;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.BaseApi;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.client.ServiceFactory;
import com.elveza.android.util.LogUtils;
import com.elveza.config.LimitUpConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.elveza.core.event.CoreResponseEvent;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.ConvertibleBond;
import com.elveza.service.bean.DeepestThemeDetailTop;
import com.elveza.service.bean.DigDNA;
import com.elveza.service.bean.DigRecent;
import com.elveza.service.bean.DigSprint;
import com.elveza.service.bean.FocusStock;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.FormTrend;
import com.elveza.service.bean.HKDKDecision;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.service.bean.HKStockRate;
import com.elveza.service.bean.HKValueGrowth;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.service.bean.InvestNewsItem;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.LimitUpChartInfo;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.service.bean.MyFocusedThemes;
import com.elveza.service.bean.PrematureIncubation;
import com.elveza.service.bean.RecentHot;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.service.bean.RelevantTheme;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.service.bean.TodayOpportunity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The requests of the stock-pick pages (themes, picked stocks, limit-up figures, Hong Kong lists,
 * convertible bonds). Each request starts at once and returns its {@link ConnectRequest}; its
 * result is posted on the EventBus as a {@link CoreResponseEvent} under the request's id: on
 * success the answer's data, else the server's code and message, -10000001 for a failed call,
 * -10000002 for an answer that can't be read and -10000003 for an empty one. The addresses come
 * from {@link ThematicInvestmentConfig#baseUrl} and {@link LimitUpConfig#baseUrl}.
 */
public class StockPickApi extends BaseApi {

    /** The event types of the requests, one per request. */
    public static final int TYPE_ALL_THEMES = 1001;
    /**
     * The values run in order from 1001 to 1025. A new request needs a value none of these uses,
     * because this is the type stamped on every event it posts.
     */
    public static final int TYPE_CONVERTIBLE_BONDS = 1002;
    public static final int TYPE_THEME_DETAIL_TOP = 1003;
    public static final int TYPE_FOCUS_STOCKS = 1004;
    public static final int TYPE_FORM_TREND = 1005;
    public static final int TYPE_HK_ACTIVE_DEAL = 1006;
    public static final int TYPE_HK_DK_DECISION = 1007;
    public static final int TYPE_HK_STOCK_RATE = 1008;
    public static final int TYPE_HK_VALUE_GROWTH = 1009;
    public static final int TYPE_HK_NEW_HIGH_STAGE = 1010;
    public static final int TYPE_LIMIT_UP_CHART = 1011;
    public static final int TYPE_MY_FOCUSED_THEMES = 1012;
    public static final int TYPE_RELEVANT_STOCKS = 1013;
    public static final int TYPE_RELEVANT_THEMES = 1014;
    public static final int TYPE_SET_FOCUSED_THEMES = 1015;
    public static final int TYPE_TODAY_OPPORTUNITY = 1016;
    public static final int TYPE_RECENT_HOT = 1017;
    public static final int TYPE_PREMATURE_INCUBATION = 1018;
    public static final int TYPE_RELEVANT_NEWS = 1019;
    public static final int TYPE_THEME_SEARCH = 1020;
    public static final int TYPE_FOCUSED_SITUATION = 1021;
    public static final int TYPE_LIMIT_UP_MONITOR = 1022;
    public static final int TYPE_LIMIT_UP_REGULARS = 1023;
    public static final int TYPE_LIMIT_UP_SPRINT = 1024;
    public static final int TYPE_QUALITY_GENE = 1025;

    /**
     * One Gson instance serves every callback; Gson can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile StockPickApi instance;

    /**
     * Created on first use in getService and reused by every request after that.
     */
    private Service service;

    /** The one HTTP call of these requests: GET an address with query parameters. */
    interface Service {
        /**
         * encoded = true keeps the slashes of the address unescaped, so the full path built by
         * theme or limitUp goes through as written.
         */
        @GET("{address}")
        Call<String> get(@Path(value = "address", encoded = true) String address,
                         @QueryMap Map<String, Object> params);
    }

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private StockPickApi() {
    }

    public static StockPickApi getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (StockPickApi.class) {
                if (instance == null) {
                    instance = new StockPickApi();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- themes

    public ConnectRequest requestAllThemes(int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        return theme("api/Theme/AllThemes", params, TYPE_ALL_THEMES,
                new TypeToken<InvestResp<InvestResp.Data<AllTheme>>>() {}.getType());
    }

    public ConnectRequest requestMyFocusedThemes() {
        // The user parameters are read at call time, so the answer is for whoever is signed in
        // when the request is made.
        return theme("api/Theme/MyFocusedThemes", userParams(), TYPE_MY_FOCUSED_THEMES,
                new TypeToken<InvestResp<List<MyFocusedThemes>>>() {}.getType());
    }

    /** Follows ({@code follow} true) or unfollows a theme for the signed-in user. */
    public ConnectRequest requestSetFocusedThemes(String themeId, boolean follow) {
        Map<String, Object> params = userParams();
        putParam(params, "CategoryCode", themeId);
        // IsFollow goes out as a Boolean, which the query map turns into the text true or false.
        params.put("IsFollow", follow);
        return theme("api/Theme/SetFocusedThemes", params, TYPE_SET_FOCUSED_THEMES,
                new TypeToken<InvestResp<List<SetFocusedThemes>>>() {}.getType());
    }

    /** Whether the signed-in user follows each of the themes. */
    public ConnectRequest requestFocusedSituation(List<String> categoryCodes) {
        Map<String, Object> params = userParams();
        // The codes are joined with commas, so [a, b] gives "a,b" and an empty list gives ""; a
        // null list hands null to putParam.
        putParam(params, "CategoryCodes", categoryCodes == null ? null : TextUtils.join(",", categoryCodes));
        return theme("api/Theme/FocusedSituation", params, TYPE_FOCUSED_SITUATION,
                new TypeToken<InvestResp<List<FocusedSituation>>>() {}.getType());
    }

    public ConnectRequest requestTodayOpportunity() {
        return theme("api/Theme/TodayOpportunity", userParams(), TYPE_TODAY_OPPORTUNITY,
                new TypeToken<InvestResp<List<TodayOpportunity>>>() {}.getType());
    }

    public ConnectRequest requestRecentHot() {
        return theme("api/Theme/RecentHot", userParams(), TYPE_RECENT_HOT,
                new TypeToken<InvestResp<List<RecentHot>>>() {}.getType());
    }

    public ConnectRequest requestPrematureIncubation() {
        return theme("api/Theme/PrematureIncubation", userParams(), TYPE_PREMATURE_INCUBATION,
                new TypeToken<InvestResp<List<PrematureIncubation>>>() {}.getType());
    }

    public ConnectRequest requestDeepestThemeDetailTop(String themeCode) {
        // CategoryCode carries the theme code, the same key requestSetFocusedThemes uses for its
        // theme id.
        Map<String, Object> params = userParams();
        putParam(params, "CategoryCode", themeCode);
        return theme("api/Theme/ThemeDetailTop", params, TYPE_THEME_DETAIL_TOP,
                new TypeToken<InvestResp<List<DeepestThemeDetailTop>>>() {}.getType());
    }

    /** The themes that a stock or a theme is related to. */
    public ConnectRequest requestRelevantThemes(String code) {
        // Unlike most theme requests, this one sends only the common parameters plus Code: no user
        // tokens and no paging.
        Map<String, Object> params = getCommonParams();
        putParam(params, "Code", code);
        return theme("api/Theme/RelevantThemes", params, TYPE_RELEVANT_THEMES,
                new TypeToken<InvestResp<List<RelevantTheme>>>() {}.getType());
    }

    /** The news of a theme or a stock, of one category ("" for all). */
    public ConnectRequest requestRelevantNews(String code, String category, int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "Code", code);
        putParam(params, "Category", category);
        return theme("api/Theme/RelevantNews", params, TYPE_RELEVANT_NEWS,
                new TypeToken<InvestResp<InvestResp.Data<InvestNewsItem>>>() {}.getType());
    }

    public ConnectRequest requestThemeSearch(String keyword, int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "Keyword", keyword);
        // Sends only the Uid, not the two tokens that userParams adds, and reads currentUser
        // without a null check.
        putParam(params, "Uid", AccountManager.currentUser.getUID());
        return theme("api/Theme/Search", params, TYPE_THEME_SEARCH,
                new TypeToken<InvestResp<InvestResp.Data<RptThemeSearch>>>() {}.getType());
    }

    // ---------------------------------------------------------------- picked stocks

    /**
     * The stocks related to a theme, sorted by {@code sortField} ({@code descending} or not);
     * {@code focusOnly} asks for the theme's focus stocks alone.
     */
    public ConnectRequest requestRelevantStocks(boolean focusOnly, String code, int pageNo, int pageSize,
                                                String sortField, boolean descending) {
        // pageNo and pageSize fill the same PageIndex and PageSize keys as the other paged
        // requests.
        Map<String, Object> params = pageParams(pageNo, pageSize);
        params.put("IsFocus", focusOnly);
        putParam(params, "Code", code);
        putParam(params, "SortField", sortField);
        // descending maps to SortType 1 and ascending to 0; the other sorted requests pass their
        // int through unchanged.
        params.put("SortType", descending ? 1 : 0);
        // The answer is one RelevantStocks object, not a paged Data list like the requests around
        // it.
        return theme("api/Stock/RelevantStocks", params, TYPE_RELEVANT_STOCKS,
                new TypeToken<InvestResp<RelevantStocks>>() {}.getType());
    }

    /** The focus stocks, sorted by {@code sortField} in the direction {@code sortType}. */
    public ConnectRequest requestFocusStocks(String sortField, int sortType, int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "SortField", sortField);
        params.put("SortType", sortType);
        return theme("api/Stock/FocusStocks", params, TYPE_FOCUS_STOCKS,
                new TypeToken<InvestResp<InvestResp.Data<FocusStock>>>() {}.getType());
    }

    /** The stocks that show a chart pattern ("NewHighStage", "RecordHigh", ...). */
    public ConnectRequest requestFormTrend(String trendType, int start, int count, String market, int sortType) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "TrendType", trendType);
        putParam(params, "Market", market);
        params.put("SortType", sortType);
        return theme("api/Stock/FormTrend", params, TYPE_FORM_TREND,
                new TypeToken<InvestResp<InvestResp.Data<FormTrend>>>() {}.getType());
    }

    public ConnectRequest requestConvertibleBonds(int start, int count, String sortField, int sortType) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "SortField", sortField);
        params.put("SortType", sortType);
        // send assigns every parsed answer to InvestResp<?>, so StkPickHKResp has to be an
        // InvestResp too, or the cast in the callback throws.
        return theme("api/Bond/ConvertibleBonds", params, TYPE_CONVERTIBLE_BONDS,
                new TypeToken<StkPickHKResp<ConvertibleBond>>() {}.getType());
    }

    // ---------------------------------------------------------------- Hong Kong lists

    /** The trading activity of a day ("" for the latest), sorted by the column {@code sortType}. */
    public ConnectRequest requestHkActiveDeal(int sortType, String queryDate, int pageNo) {
        // Pages by PageNo alone, with no PageSize, like the other Hong Kong lists and unlike the
        // lists built with pageParams.
        Map<String, Object> params = getCommonParams();
        params.put("SortType", sortType);
        putParam(params, "QueryDate", queryDate);
        params.put("PageNo", pageNo);
        return theme("api/HK/ActiveDeal", params, TYPE_HK_ACTIVE_DEAL,
                new TypeToken<StkPickHKResp<HkActiveDeal>>() {}.getType());
    }

    public ConnectRequest requestHkDkDecision(String code, int pageNo) {
        // The four Hong Kong list requests share hkParams and differ only in path, event type and
        // row class.
        return theme("api/HK/DkDecision", hkParams(code, pageNo), TYPE_HK_DK_DECISION,
                new TypeToken<StkPickHKResp<HKDKDecision>>() {}.getType());
    }

    public ConnectRequest requestHkStockRate(String code, int pageNo) {
        return theme("api/HK/StockRate", hkParams(code, pageNo), TYPE_HK_STOCK_RATE,
                new TypeToken<StkPickHKResp<HKStockRate>>() {}.getType());
    }

    public ConnectRequest requestHkValueGrowth(String code, int pageNo) {
        return theme("api/HK/ValueGrowth", hkParams(code, pageNo), TYPE_HK_VALUE_GROWTH,
                new TypeToken<StkPickHKResp<HKValueGrowth>>() {}.getType());
    }

    public ConnectRequest requestHkNewHighStage(String code, int pageNo) {
        return theme("api/HK/NewHighStage", hkParams(code, pageNo), TYPE_HK_NEW_HIGH_STAGE,
                new TypeToken<StkPickHKResp<HKNewHighStage>>() {}.getType());
    }

    // ---------------------------------------------------------------- limit up

    /** The limit-up figures of the recent days, up to the stock's or the market's. */
    public ConnectRequest requestLimitUpChart(String code) {
        Map<String, Object> params = getCommonParams();
        putParam(params, "Code", code);
        // Goes through limitUp, so it uses LimitUpConfig's base address instead of the theme one.
        return limitUp("api/LimitUp/Chart", params, TYPE_LIMIT_UP_CHART,
                new TypeToken<InvestResp<List<LimitUpChartInfo>>>() {}.getType());
    }

    public ConnectRequest requestLimitUpMonitor(int type, int monitorType, String source, int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        // type and monitorType go out as raw ints with no range checks.
        params.put("Type", type);
        params.put("MonitorType", monitorType);
        putParam(params, "Source", source);
        return limitUp("api/LimitUp/Monitor", params, TYPE_LIMIT_UP_MONITOR,
                new TypeToken<InvestResp<InvestResp.Data<LimitUpMonitor>>>() {}.getType());
    }

    public ConnectRequest requestLimitUpRegulars(String source, int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "Source", source);
        return limitUp("api/LimitUp/Regulars", params, TYPE_LIMIT_UP_REGULARS,
                new TypeToken<InvestResp<InvestResp.Data<DigRecent>>>() {}.getType());
    }

    public ConnectRequest requestLimitUpSprint(String param, int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "Param", param);
        return limitUp("api/LimitUp/Sprint", params, TYPE_LIMIT_UP_SPRINT,
                new TypeToken<InvestResp<InvestResp.Data<DigSprint>>>() {}.getType());
    }

    /** The stocks of a limit-up gene (DNA): its category and value, or the genes of a stock. */
    public ConnectRequest requestQualityGene(String category, String value, String stockCode, int start, int count) {
        Map<String, Object> params = pageParams(start, count);
        putParam(params, "Category", category);
        putParam(params, "Value", value);
        putParam(params, "Code", stockCode);
        return limitUp("api/LimitUp/QualityGene", params, TYPE_QUALITY_GENE,
                new TypeToken<InvestResp<InvestResp.Data<DigDNA>>>() {}.getType());
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, Object> pageParams(int start, int count) {
        // start and count are sent unchanged, with no range checks; for example, (0, 20) sends
        // PageIndex=0 and PageSize=20.
        Map<String, Object> params = getCommonParams();
        params.put("PageIndex", start);
        params.put("PageSize", count);
        return params;
    }

    private static Map<String, Object> hkParams(String code, int pageNo) {
        Map<String, Object> params = getCommonParams();
        putParam(params, "Code", code);
        params.put("PageNo", pageNo);
        return params;
    }

    /** Parameters that name the signed-in user, for the answers that depend on what they follow. */
    private static Map<String, Object> userParams() {
        // Reads AccountManager.currentUser three times without a null check, so a user object must
        // exist before any request that uses these parameters is built.
        HashMap<String, Object> params = getCommonParams();
        putParam(params, "Uid", AccountManager.currentUser.getUID());
        putParam(params, "CToken", AccountManager.currentUser.getCToken());
        putParam(params, "UToken", AccountManager.currentUser.getUToken());
        return params;
    }

    private ConnectRequest theme(String path, Map<String, Object> params, int type, Type answerType) {
        // The path is joined by plain concatenation, so the resolved base has to end in a slash.
        // The base is read again on every request, so a changed config applies to the next call.
        return send(LogUtils.resolveUrl(ThematicInvestmentConfig.baseUrl.get()) + path, params, type, answerType);
    }

    private ConnectRequest limitUp(String path, Map<String, Object> params, int type, Type answerType) {
        return send(LogUtils.resolveUrl(LimitUpConfig.baseUrl.get()) + path, params, type, answerType);
    }

    /**
     * synchronized so two threads sending at the same moment still create only one Service.
     */
    private synchronized Service getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(Service.class);
        }
        return service;
    }

    /** Starts the call and posts its result under the request's id with the given type. */
    private ConnectRequest send(String address, Map<String, Object> params, final int type, final Type answerType) {
        // The request is created first so the callback can capture its requestId, which tags every
        // event posted for this call.
        final ConnectRequest request = new ConnectRequest();
        Call<String> call = getService().get(address, params);
        // Storing the call lets whoever holds the returned request cancel it; onFail then stays
        // silent for that call.
        request.setCall(call);
        call.enqueue(new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String body = response.body();
                // A null or empty body counts as lost data, code -10000003, and is not parsed.
                if (TextUtils.isEmpty(body)) {
                    postError(request.requestId, type, -10000003, StringConstants.DATA_LOSS_TIP);
                    return;
                }
                InvestResp<?> answer;
                try {
                    // Parses into the request's exact type; for example,
                    // InvestResp<List<RecentHot>> for requestRecentHot, so getData then returns
                    // that list.
                    answer = GSON.fromJson(body, answerType);
                } catch (JsonParseException e) {
                    // Gson's syntax errors are subclasses of JsonParseException, so malformed JSON
                    // ends here with code -10000002.
                    postError(request.requestId, type, -10000002, StringConstants.DATA_PARSE_ERROR_TIP);
                    return;
                }
                // fromJson returns null for a body of only whitespace or the JSON null, which is
                // treated like an empty body.
                if (answer == null) {
                    postError(request.requestId, type, -10000003, StringConstants.DATA_LOSS_TIP);
                } else if (answer.isSuccess()) {
                    EventBus.getDefault().post(new CoreResponseEvent().setRequestId(request.requestId)
                            .setType(type).markSuccess().setCode(answer.getCode())
                            .setMessage(answer.getMessage()).setData(answer.getData()));
                } else {
                    // The server's own code and message are passed on unchanged.
                    postError(request.requestId, type, answer.getCode(), answer.getMessage());
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                // A cancelled call posts nothing, so the id of a cancelled request never receives
                // an event.
                if (!call.isCanceled()) {
                    postError(request.requestId, type, -10000001, StringConstants.NETWORK_ERROR);
                }
            }
        });
        return request;
    }

    private static void postError(int requestId, int type, int code, String message) {
        // Error events are never marked as a success, carry the same code as both code and error
        // code, and have no data.
        EventBus.getDefault().post(new CoreResponseEvent().setRequestId(requestId).setType(type)
                .setCode(code).setErrorCode(code).setMessage(message));
    }
}
