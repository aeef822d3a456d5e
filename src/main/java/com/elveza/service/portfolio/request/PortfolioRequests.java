/*
 * Builds and sends the portfolio service calls through one Retrofit Service that is made on first
 * use. Each public method passes a function name and its name/value pairs to params(), which lays
 * them over a copy of the session parameters. The method then picks the Service method whose reply
 * shape the callback should receive and hands the Call and the EMCallback to enqueue(), which
 * starts the call asynchronously and returns it. url() resolves the address on every call.
 * getOpenIdStatus alone posts a body to an address the caller gives.
 */
package com.elveza.service.portfolio.request;

import com.elveza.account.request.ApiRequest;
import com.elveza.account.util.AccountParams;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.retrofit.RetrofitManager;
import com.elveza.config.PortfolioConfig;
import com.elveza.service.portfolio.bean.CPfAdjustDateRange;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.CPfHold;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.VPfMaxSell;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The portfolio service calls. Each one is a GET to the portfolio interface address
 * ({@link PortfolioConfig#virtualPfDetail}) naming its function in "type" (a call's own "type"
 * parameter is sent as "subType"), with the signed-in
 * user's session parameters and the call's own parameters; the reply is parsed into the bean the
 * screens read and handed to the callback. Each method enqueues its call and returns it.
 */
public final class PortfolioRequests {

    /** The Retrofit declarations, one per reply shape. */
    public interface Service {
        @GET
        Call<PfLDR<List<VPfHisDealItem>>> hisDeals(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<CPfDetail>> cpfDetail(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<List<RPfDetailInfo>>> detailInfos(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<PfFollow>> follow(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<List<CPfAdjustDateRange>>> adjustRanges(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<List<CPfAdjustItem>>> adjustItems(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<VPfMaxBuy>> maxBuy(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<VPfMaxSell>> maxSell(@Url String url, @QueryMap Map<String, Object> params);

        /**
         * This call is paged like hisDeals, so totalCount arrives alongside the list of rows.
         */
        @GET
        Call<PfLDR<List<PfChartsItem>>> charts(@Url String url, @QueryMap Map<String, Object> params);

        /**
         * This is the only shape whose reply wrapper is CPfAdjustDayDetailDR rather than one of
         * the Pf* classes.
         */
        @GET
        Call<CPfAdjustDayDetailDR<List<CPfHold>>> adjustDayDetail(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<List<CPfFollowState>>> followStates(@Url String url, @QueryMap Map<String, Object> params);

        /**
         * The data is left as a raw JsonElement but still comes with totalCount, so the callback
         * does the parsing.
         */
        @GET
        Call<PfLDR<JsonElement>> flaggedList(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<JsonElement>> flagged(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfLDR<List<VPfHisEntrustItem>>> hisEntrusts(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfLDR<List<PfCancelableOrderItem>>> cancelableOrders(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<PfHome>> home(@Url String url, @QueryMap Map<String, Object> params);

        @GET
        Call<PfDR<List<RPfHoldItem>>> holdItems(@Url String url, @QueryMap Map<String, Object> params);

        /**
         * PfExtDR's extend field is transient, and Gson skips transient fields by default. extend
         * therefore stays null after parsing until the caller sets it.
         */
        @GET
        Call<PfExtDR<JsonElement>> extended(@Url String url, @QueryMap Map<String, Object> params);

        /**
         * This is the catch-all shape that most public methods use; data stays a JsonElement for
         * the callback to read.
         */
        @GET
        Call<PfDR<JsonElement>> generic(@Url String url, @QueryMap Map<String, Object> params);

        /**
         * This is the only POST. The map goes as the request body instead of query parameters, and
         * the reply comes in the passport wrapper.
         */
        @POST
        Call<RPfVerifyOpenIdResp<RPfVerifyResult>> openIdStatus(@Url String url, @Body Map<String, Object> params);
    }

    /**
     * Set once by service() and shared by every call after that.
     */
    private static Service service;

    private PortfolioRequests() {
    }

    /**
     * The method is synchronized so that two threads calling at once cannot both see null and each
     * create a Service.
     */
    private static synchronized Service service() {
        if (service == null) {
            service = RetrofitManager.Holder.INSTANCE.create(Service.class);
        }
        return service;
    }

    /** The interface address, with https when the setting names none. */
    private static String url() {
        // The setting is read on every request, so a changed address is used by the next call
        // without rebuilding the Service.
        String url = PortfolioConfig.virtualPfDetail.get();
        return url.contains("://") ? url : "https://" + url;
    }

    /** The session parameters, the function and the call's parameters as name, value pairs. */
    private static Map<String, Object> params(String type, Object... pairs) {
        // The session parameters are copied into a new HashMap, so the puts below never touch the
        // map getCommonParams returned. A session key named type is overwritten by the function
        // name.
        Map<String, Object> params = new HashMap<>(AccountParams.getCommonParams());
        params.put("type", type);
        // The pairs are read two at a time. With an odd count the last key has no value and is
        // dropped; for example, ("a", 1, "b") sends only a=1. A key that is not a String fails the
        // cast with ClassCastException.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Null values are skipped, so a null argument sends no parameter at all and no null
            // ever reaches the @QueryMap, which Retrofit rejects. Boxed ints and booleans are
            // never null, so they are always sent.
            if (pairs[i + 1] != null) {
                // "type" names the function; a call's own "type" goes as "subType"
                params.put("type".equals(pairs[i]) ? "subType" : (String) pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    /**
     * Raw types let one helper take every reply shape. The callback must therefore be written for
     * the shape the chosen Service method parses.
     */
    @SuppressWarnings("unchecked")
    private static Call enqueue(Call call, EMCallback callback) {
        // The request starts off the calling thread and its result reaches only the callback. The
        // returned Call can be cancelled by the caller.
        call.enqueue(callback);
        return call;
    }

    /** The open-id check at the passport address the request names; the request handles the reply. */
    public static Call getOpenIdStatus(String url, ApiRequest<RPfVerifyOpenIdResp<RPfVerifyResult>> request) {
        // Only the session parameters are sent, as the POST body, to the caller's address. No type
        // is sent, and url() is not consulted.
        Call<RPfVerifyOpenIdResp<RPfVerifyResult>> call = service().openIdStatus(url, AccountParams.getCommonParams());
        // The ApiRequest itself is the Retrofit callback, so it receives the RPfVerifyOpenIdResp,
        // whose isSuccess is true when result is 0.
        call.enqueue(request);
        return call;
    }

    /**
     * For example, ("P1", 2, 20) sends type=queryByPage, portfolioId=P1, pageNum=2 and pageSize=20
     * on top of the session parameters.
     */
    public static Call queryByPage(String portfolioId, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryByPage", "portfolioId", portfolioId, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * Only the function name and the session parameters are sent, and the reply is parsed into
     * PfHome.
     */
    public static Call queryAll(EMCallback callback) {
        return enqueue(service().home(url(), params("queryAll")), callback);
    }

    /**
     * A null orderCode or filterCode is left out of the query, while both page numbers are always
     * sent.
     */
    public static Call queryByPageWithFilter(String orderCode, String filterCode, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryByPageWithFilter", "orderCode", orderCode, "filterCode", filterCode, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    public static Call queryListPage(String orderCode, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryListPage", "orderCode", orderCode, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * sourcesCodes is passed on as a single string; any joining of several codes is left to the
     * caller.
     */
    public static Call queryByCode(String sourcesCodes, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryByCode", "sourcesCodes", sourcesCodes)), callback);
    }

    /**
     * The caller's type goes as subType because params() reserves type for the function name.
     * isReq is sent as "true" or "false".
     */
    public static Call queryWithFlag(boolean isReq, String type, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryWithFlag", "isReq", isReq, "type", type)), callback);
    }

    /**
     * year is sent as the given text, and a null year drops the parameter.
     */
    public static Call queryByCodeAndName(String portfolioId, String year, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryByCodeAndName", "portfolioId", portfolioId, "year", year)), callback);
    }

    /**
     * All five values are sent as text. Null ones are left out, so the server then receives fewer
     * parameters.
     */
    public static Call submitFive(String nid, String thirdPart, String stocks, String money, String allRate, EMCallback callback) {
        return enqueue(service().generic(url(), params("submitFive", "nid", nid, "thirdPart", thirdPart, "stocks", stocks, "money", money, "allRate", allRate)), callback);
    }

    /**
     * The reply is read as a PfLDR of PfCancelableOrderItem rows, together with totalCount.
     */
    public static Call queryPagedCategory(String sourcesCodes, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().cancelableOrders(url(), params("queryPagedCategory", "sourcesCodes", sourcesCodes, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * The reply is parsed with the maxSell shape, so the callback receives a PfDR<VPfMaxSell>.
     */
    public static Call submitFour(String nid, String thirdPart, String stocks, String money, EMCallback callback) {
        return enqueue(service().maxSell(url(), params("submitFour", "nid", nid, "thirdPart", thirdPart, "stocks", stocks, "money", money)), callback);
    }

    public static Call submitSix(String nid, String thirdPart, String stocks, String money, String allRate, String nav, EMCallback callback) {
        return enqueue(service().generic(url(), params("submitSix", "nid", nid, "thirdPart", thirdPart, "stocks", stocks, "money", money, "allRate", allRate, "nav", nav)), callback);
    }

    /**
     * The reply is parsed with the maxBuy shape, so the callback receives a PfDR<VPfMaxBuy>.
     */
    public static Call deleteFour(String nid, String thirdPart, String stocks, String money, EMCallback callback) {
        return enqueue(service().maxBuy(url(), params("deleteFour", "nid", nid, "thirdPart", thirdPart, "stocks", stocks, "money", money)), callback);
    }

    /**
     * flag is sent as "true" or "false", and code is left out when it is null.
     */
    public static Call queryWithStatus(String portfolioId, String code, boolean flag, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryWithStatus", "portfolioId", portfolioId, "code", code, "flag", flag)), callback);
    }

    /**
     * The reply is parsed by flagged, so data stays a JsonElement and there is no totalCount.
     */
    public static Call queryEnabled(String portfolioId, boolean flag, EMCallback callback) {
        return enqueue(service().flagged(url(), params("queryEnabled", "portfolioId", portfolioId, "flag", flag)), callback);
    }

    public static Call removeById(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("removeById", "portfolioId", portfolioId)), callback);
    }

    /**
     * For example, ("P1", "2") sends type=removeByKey, subType=2 and portfolioId=P1.
     */
    public static Call removeByKey(String portfolioId, String type, EMCallback callback) {
        return enqueue(service().generic(url(), params("removeByKey", "portfolioId", portfolioId, "type", type)), callback);
    }

    public static Call updateByKey(String portfolioId, String type, EMCallback callback) {
        return enqueue(service().generic(url(), params("updateByKey", "portfolioId", portfolioId, "type", type)), callback);
    }

    public static Call setValue(String portfolioId, String stock, EMCallback callback) {
        return enqueue(service().generic(url(), params("setValue", "portfolioId", portfolioId, "stock", stock)), callback);
    }

    public static Call cancelOrder(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("cancelOrder", "portfolioId", portfolioId)), callback);
    }

    public static Call moveItem(String portfolioId, String stock, EMCallback callback) {
        return enqueue(service().generic(url(), params("moveItem", "portfolioId", portfolioId, "stock", stock)), callback);
    }

    public static Call submitThree(String nid, String thirdPart, String stocks, EMCallback callback) {
        return enqueue(service().generic(url(), params("submitThree", "nid", nid, "thirdPart", thirdPart, "stocks", stocks)), callback);
    }

    public static Call getDetail(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getDetail", "portfolioId", portfolioId)), callback);
    }

    /**
     * Both this method and getOverview parse into PfExtDR, whose extend is not filled from the
     * reply.
     */
    public static Call getSummaryWithExtend(String portfolioId, EMCallback callback) {
        return enqueue(service().extended(url(), params("getSummaryWithExtend", "portfolioId", portfolioId)), callback);
    }

    public static Call getOverview(String portfolioId, EMCallback callback) {
        return enqueue(service().extended(url(), params("getOverview", "portfolioId", portfolioId)), callback);
    }

    /**
     * Besides the session parameters, only the function name and subType are sent.
     */
    public static Call getRanking(String type, EMCallback callback) {
        return enqueue(service().generic(url(), params("getRanking", "type", type)), callback);
    }

    public static Call getTrend(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getTrend", "portfolioId", portfolioId)), callback);
    }

    public static Call getStatistics(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getStatistics", "portfolioId", portfolioId)), callback);
    }

    /**
     * The reply is a list of RPfDetailInfo, and the caller's type goes as subType.
     */
    public static Call getFollowedPortfolioList(String portfolioId, String type, EMCallback callback) {
        return enqueue(service().detailInfos(url(), params("getFollowedPortfolioList", "portfolioId", portfolioId, "type", type)), callback);
    }

    public static Call queryRecords(String portfolioId, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryRecords", "portfolioId", portfolioId, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    public static Call queryByNamePage(String type, String portfolioId, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryByNamePage", "type", type, "portfolioId", portfolioId, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    public static Call getByKey(String keyword, String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getByKey", "keyword", keyword, "portfolioId", portfolioId)), callback);
    }

    public static Call queryHistory(String portfolioId, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryHistory", "portfolioId", portfolioId, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * Unlike the other paged calls, this one names its paging parameters pageNumber and amount.
     */
    public static Call queryDetailPage(String orderCode, int pageNumber, int amount, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryDetailPage", "orderCode", orderCode, "pageNumber", pageNumber, "amount", amount)), callback);
    }

    public static Call queryOrderPage(String orderCode, String sourcesCodes, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryOrderPage", "orderCode", orderCode, "sourcesCodes", sourcesCodes, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    public static Call getNews(String orderCode, EMCallback callback) {
        return enqueue(service().generic(url(), params("getNews", "orderCode", orderCode)), callback);
    }

    public static Call getNotice(String orderCode, EMCallback callback) {
        return enqueue(service().generic(url(), params("getNotice", "orderCode", orderCode)), callback);
    }

    public static Call getReport(String orderCode, EMCallback callback) {
        return enqueue(service().generic(url(), params("getReport", "orderCode", orderCode)), callback);
    }

    public static Call getAnalysis(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getAnalysis", "portfolioId", portfolioId)), callback);
    }

    /**
     * other is left out when it is null, so in that case only the reason is sent.
     */
    public static Call removeWithReason(String portfolioId, String reason, String other, EMCallback callback) {
        return enqueue(service().generic(url(), params("removeWithReason", "portfolioId", portfolioId, "reason", reason, "other", other)), callback);
    }

    public static Call loadBy(String type, String code, EMCallback callback) {
        return enqueue(service().generic(url(), params("loadBy", "type", type, "code", code)), callback);
    }

    /**
     * The reply is parsed into PfFollow.
     */
    public static Call getConfig(String itemId, EMCallback callback) {
        return enqueue(service().follow(url(), params("getConfig", "itemId", itemId)), callback);
    }

    public static Call queryWithFlags(boolean isReq, String portfolioId, String type, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryWithFlags", "isReq", isReq, "portfolioId", portfolioId, "type", type)), callback);
    }

    public static Call getPagedItems(String filterCode, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("getPagedItems", "filterCode", filterCode, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    public static Call getPagedRanking(String sortKey, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("getPagedRanking", "sortKey", sortKey, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * Paging is carried by num and size. The date bounds are sent as given, and a null bound drops
     * that parameter. The reply holds deal rows plus totalCount.
     */
    public static Call queryPageWithRange(String portfolioId, int num, int size, String startDate, String endDate, EMCallback callback) {
        return enqueue(service().hisDeals(url(), params("queryPageWithRange", "portfolioId", portfolioId, "num", num, "size", size, "startDate", startDate, "endDate", endDate)), callback);
    }

    /**
     * This takes the same parameters as queryPageWithRange, but the reply is read as order rows.
     */
    public static Call deletePageWithRange(String portfolioId, int num, int size, String startDate, String endDate, EMCallback callback) {
        return enqueue(service().hisEntrusts(url(), params("deletePageWithRange", "portfolioId", portfolioId, "num", num, "size", size, "startDate", startDate, "endDate", endDate)), callback);
    }

    public static Call submitWithFlag(String date, String portfolioId, boolean flag, String reason, EMCallback callback) {
        return enqueue(service().generic(url(), params("submitWithFlag", "date", date, "portfolioId", portfolioId, "flag", flag, "reason", reason)), callback);
    }

    public static Call getByCode(String type, String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getByCode", "type", type, "portfolioId", portfolioId)), callback);
    }

    /**
     * The reply is parsed into PfChartsItem rows with totalCount, and type goes as subType.
     */
    public static Call getPage(String type, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().charts(url(), params("getPage", "type", type, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    public static Call getPageList(String type, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("getPageList", "type", type, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * requestType is an ordinary parameter name, so it is sent as requestType and not renamed to
     * subType.
     */
    public static Call getByName(String portfolioId, String requestType, EMCallback callback) {
        return enqueue(service().generic(url(), params("getByName", "portfolioId", portfolioId, "requestType", requestType)), callback);
    }

    public static Call getPrices(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getPrices", "portfolioId", portfolioId)), callback);
    }

    /**
     * deleted and start are ints and are always sent, while ptype is dropped when it is null.
     */
    public static Call queryTypedPage(int deleted, int start, String ptype, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryTypedPage", "deleted", deleted, "start", start, "ptype", ptype)), callback);
    }

    public static Call getSettings(String portfolioId, EMCallback callback) {
        return enqueue(service().generic(url(), params("getSettings", "portfolioId", portfolioId)), callback);
    }

    public static Call queryRange(String portfolioId, String requestType, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("queryRange", "portfolioId", portfolioId, "requestType", requestType, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    public static Call submitRange(String portfolioId, String requestType, String sourceCode, String sourceType, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().generic(url(), params("submitRange", "portfolioId", portfolioId, "requestType", requestType, "sourceCode", sourceCode, "sourceType", sourceType, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * The reply is parsed into a single CPfDetail.
     */
    public static Call getStatus(String portfolioId, EMCallback callback) {
        return enqueue(service().cpfDetail(url(), params("getStatus", "portfolioId", portfolioId)), callback);
    }

    /**
     * The reply is parsed as a list of CPfAdjustDateRange.
     */
    public static Call getVersion(String portfolioId, EMCallback callback) {
        return enqueue(service().adjustRanges(url(), params("getVersion", "portfolioId", portfolioId)), callback);
    }

    /**
     * The reply is parsed as a list of CPfAdjustItem.
     */
    public static Call getPaged(String portfolioId, int pageNum, int pageSize, EMCallback callback) {
        return enqueue(service().adjustItems(url(), params("getPaged", "portfolioId", portfolioId, "pageNum", pageNum, "pageSize", pageSize)), callback);
    }

    /**
     * positionStart and positionEnd bound the window. The reply is a CPfAdjustDayDetailDR holding
     * CPfHold rows.
     */
    public static Call queryWithPaging(String orderCode, String sourcesCodes, String sourceType, int positionStart, int positionEnd, EMCallback callback) {
        return enqueue(service().adjustDayDetail(url(), params("queryWithPaging", "orderCode", orderCode, "sourcesCodes", sourcesCodes, "sourceType", sourceType, "positionStart", positionStart, "positionEnd", positionEnd)), callback);
    }

    /**
     * type is an int here but still goes as subType. deleteState is always sent because ints are
     * never null.
     */
    public static Call getPagedOrders(String portfolioId, int type, int deleteState, EMCallback callback) {
        return enqueue(service().holdItems(url(), params("getPagedOrders", "portfolioId", portfolioId, "type", type, "deleteState", deleteState)), callback);
    }

    /**
     * The reply is a list of CPfFollowState.
     */
    public static Call getByPair(String portfolioId, String stockId, EMCallback callback) {
        return enqueue(service().followStates(url(), params("getByPair", "portfolioId", portfolioId, "stockId", stockId)), callback);
    }

    /**
     * The reply is parsed by flaggedList, giving raw JsonElement data plus totalCount.
     */
    public static Call removeFlagged(String portfolioId, boolean isEnabled, EMCallback callback) {
        return enqueue(service().flaggedList(url(), params("removeFlagged", "portfolioId", portfolioId, "isEnabled", isEnabled)), callback);
    }
}
