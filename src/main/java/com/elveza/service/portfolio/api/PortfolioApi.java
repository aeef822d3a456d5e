/*
 * Builds network calls for portfolio endpoints and turns their replies into events that carry a
 * request id. Each public method creates a ConnectRequest and gives its requestId to a
 * ResponseCallback. It then asks PortfolioRequests for a Call bound to that callback and stores
 * the Call on the ConnectRequest it returns. ResponseCallback posts a success, result-failure,
 * JSON-error or generic-error event through EventDispatcher under that requestId, so listeners can
 * match replies to the request that started them. getOpenIdStatus instead goes through an
 * ApiRequest whose callback can swap in a new URL and Call, and it vets the result with
 * AccountEventHandler before forwarding. The class is a lazily built singleton that keeps no
 * per-request state itself.
 */
package com.elveza.service.portfolio.api;

import com.elveza.account.callback.ApiCallback;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.request.ApiRequest;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.log.Logger;
import com.elveza.core.event.EventDispatcher;
import com.elveza.core.intl.text.StringConstants;
import com.elveza.service.portfolio.request.PortfolioRequests;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;
import com.elveza.service.portfolio.bean.base.IDataResponse;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import retrofit2.Call;
import retrofit2.Response;

public class PortfolioApi {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a non-null reference to an object whose construction it does not yet see as
     * finished.
     */
    private static volatile PortfolioApi instance;

    private PortfolioApi() {
    }

    /**
     * The first null check skips the lock on every call after creation. The second check, inside
     * the lock, stops two threads that both saw null from each building an instance.
     */
    public static PortfolioApi getInstance() {
        if (instance == null) {
            synchronized (PortfolioApi.class) {
                if (instance == null) {
                    instance = new PortfolioApi();
                }
            }
        }
        return instance;
    }

    /**
     * The ConnectRequest is created before the callback because the callback needs its requestId,
     * and every event it posts carries that id. pageNum and pageSize pass through unchecked, so
     * zero or negative values reach PortfolioRequests as given.
     */
    public ConnectRequest queryByPage(String portfolioId, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        // The Call is built with the callback already attached and then stored on the
        // ConnectRequest. The caller only gets back the ConnectRequest, so the ConnectRequest is
        // the caller's only handle on this Call.
        connectRequest.setCall(PortfolioRequests.queryByPage(portfolioId, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * The request takes no arguments, but it still gets its own requestId. Two queryAll calls in
     * flight therefore post events under different ids.
     */
    public ConnectRequest queryAll() {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryAll(new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * orderCode and filterCode go through as plain strings, and null or empty values are not
     * checked here.
     */
    public ConnectRequest queryByPageWithFilter(String orderCode, String filterCode, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryByPageWithFilter(orderCode, filterCode, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryListPage(String orderCode, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryListPage(orderCode, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * sourcesCodes is one string. Any joining of several codes into it is up to the caller,
     * because this method forwards it unchanged.
     */
    public ConnectRequest queryByCode(String sourcesCodes) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryByCode(sourcesCodes, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * isReq is forwarded as given together with type. This method draws no meaning from either
     * value.
     */
    public ConnectRequest queryWithFlag(boolean isReq, String type) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryWithFlag(isReq, type, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * PortfolioRequests receives portfolioId first and year second, the opposite of this method's
     * own parameter order, so callers pass year first here.
     */
    public ConnectRequest queryByCodeAndName(String year, String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryByCodeAndName(portfolioId, year, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * submitFour, submitFive and submitSix take the same leading nid, thirdPart, stocks and money
     * values. Each one adds one more trailing argument (allRate, then nav) and forwards them all
     * in order.
     */
    public ConnectRequest submitFive(String nid, String thirdPart, String stocks, String money, String allRate) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.submitFive(nid, thirdPart, stocks, money, allRate, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryPagedCategory(String sourcesCodes, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryPagedCategory(sourcesCodes, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest submitFour(String nid, String thirdPart, String stocks, String money) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.submitFour(nid, thirdPart, stocks, money, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest submitSix(String nid, String thirdPart, String stocks, String money, String allRate, String nav) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.submitSix(nid, thirdPart, stocks, money, allRate, nav, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Takes the same four values as submitFour but goes to a different PortfolioRequests method.
     * The two differ only in which request they build.
     */
    public ConnectRequest deleteFour(String nid, String thirdPart, String stocks, String money) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.deleteFour(nid, thirdPart, stocks, money, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Unlike the other methods, the Call here is created by PortfolioRequests from an ApiRequest,
     * and the ResponseCallback is driven by hand from the ApiCallback. That is why the
     * ConnectRequest and the callback are final locals captured by the anonymous class.
     */
    public ConnectRequest getOpenIdStatus() {
        final ConnectRequest connectRequest = new ConnectRequest();
        // This callback is never attached to a Call. It serves only to post events under the
        // ConnectRequest's requestId when the ApiCallback below forwards a response or error.
        final ResponseCallback callback = new ResponseCallback<RPfVerifyOpenIdResp<RPfVerifyResult>>(connectRequest.requestId);
        final ApiRequest<RPfVerifyOpenIdResp<RPfVerifyResult>> apiRequest = new ApiRequest<>("GetOpenIdStatus");
        apiRequest.setCallback(new ApiCallback<RPfVerifyOpenIdResp<RPfVerifyResult>>() {
            @Override
            public void onUrl(String url) {
                apiRequest.setUrl(url);
                Logger.info("PortfolioApi", "login:getOpenIdStatus tryUrl:" + url);
                Call call = PortfolioRequests.getOpenIdStatus(url, apiRequest);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<RPfVerifyOpenIdResp<RPfVerifyResult>> response) {
                // response.body() must not be null here, since a null body throws
                // NullPointerException before any event is posted. The result code is judged by
                // AccountEventHandler.check rather than by the body's own isSuccess.
                boolean isOk = AccountEventHandler.check(response.body().getResult());
                // Only a failed check is forwarded, through onSuccess with a null Call, and it is
                // posted under requestId. On a passing check nothing is posted from here, and the
                // true value goes back to the ApiRequest.
                if (!isOk) {
                    callback.onSuccess(null, response);
                }
                return isOk;
            }

            @Override
            public void onError(Throwable t) {
                // The Call is passed as null, so onFail skips its cancelled check and logs an
                // empty call string before classifying the Throwable.
                callback.onFail(null, t);
            }
        });
        // This first Call uses whatever URL the ApiRequest holds at this moment, before any onUrl.
        // setCall returns the ConnectRequest itself, which is handed straight back.
        return connectRequest.setCall(PortfolioRequests.getOpenIdStatus(apiRequest.getUrl(), apiRequest));
    }

    public ConnectRequest queryWithStatus(String portfolioId, String code, boolean flag) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryWithStatus(portfolioId, code, flag, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryEnabled(String portfolioId, boolean flag) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryEnabled(portfolioId, flag, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Sends only portfolioId. Compare removeByKey and removeWithReason, which add a type or a
     * reason to the same id.
     */
    public ConnectRequest removeById(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.removeById(portfolioId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest removeByKey(String portfolioId, String type) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.removeByKey(portfolioId, type, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Takes the same two strings as removeByKey, but the request is built by updateByKey.
     */
    public ConnectRequest updateByKey(String portfolioId, String type) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.updateByKey(portfolioId, type, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest setValue(String portfolioId, String stock) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.setValue(portfolioId, stock, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest cancelOrder(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.cancelOrder(portfolioId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest moveItem(String portfolioId, String stock) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.moveItem(portfolioId, stock, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest submitThree(String nid, String thirdPart, String stocks) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.submitThree(nid, thirdPart, stocks, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getDetail(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getDetail(portfolioId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * The two-argument constructor stores portfolioId as extend. If the reply body is a PfExtDR,
     * the listener receives the id back on the response object and can tell concurrent requests
     * for different portfolios apart.
     */
    public ConnectRequest getSummaryWithExtend(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getSummaryWithExtend(portfolioId, new ResponseCallback(connectRequest.requestId, portfolioId)));
        return connectRequest;
    }

    /**
     * Uses the same extend mechanism as getSummaryWithExtend, so a PfExtDR body comes back tagged
     * with this portfolioId.
     */
    public ConnectRequest getOverview(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getOverview(portfolioId, new ResponseCallback(connectRequest.requestId, portfolioId)));
        return connectRequest;
    }

    public ConnectRequest getRanking(String type) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getRanking(type, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getTrend(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getTrend(portfolioId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getStatistics(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getStatistics(portfolioId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * The Call is kept in a local only so it can be logged before it is stored. The log tag
     * includes call.toString(), which makes each request's log line distinct.
     */
    public ConnectRequest getFollowedPortfolioList(String portfolioId, String type) {
        ConnectRequest connectRequest = new ConnectRequest();
        Call call = PortfolioRequests.getFollowedPortfolioList(portfolioId, type, new ResponseCallback(connectRequest.requestId));
        Logger.debug("PortfolioApi" + call.toString(), "start get followed portfolio list");
        connectRequest.setCall(call);
        return connectRequest;
    }

    /**
     * queryRecords, queryHistory and getPaged share the same (portfolioId, pageNum, pageSize)
     * shape and differ only in the PortfolioRequests method they call.
     */
    public ConnectRequest queryRecords(String portfolioId, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryRecords(portfolioId, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryByNamePage(String type, String portfolioId, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryByNamePage(type, portfolioId, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getByKey(String keyword, String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getByKey(keyword, portfolioId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryHistory(String portfolioId, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryHistory(portfolioId, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Here the paging values are named pageNumber and amount. They are passed in the same
     * positions that the other paged methods use for pageNum and pageSize.
     */
    public ConnectRequest queryDetailPage(String orderCode, int pageNumber, int amount) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryDetailPage(orderCode, pageNumber, amount, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryOrderPage(String orderCode, String sourcesCodes, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryOrderPage(orderCode, sourcesCodes, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getNews(String orderCode) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getNews(orderCode, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getNotice(String orderCode) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getNotice(orderCode, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getReport(String orderCode) {
        ConnectRequest connectRequest = new ConnectRequest();
        // The diamond lets the callback's type parameter be inferred from the PortfolioRequests
        // parameter, while most other methods pass a raw ResponseCallback. Both behave the same at
        // run time because the type argument is erased.
        connectRequest.setCall(PortfolioRequests.getReport(orderCode, new ResponseCallback<>(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getAnalysis(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getAnalysis(portfolioId, new ResponseCallback<>(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * reason and other are forwarded unchanged alongside portfolioId. No combining or defaulting
     * of the two strings happens here.
     */
    public ConnectRequest removeWithReason(String portfolioId, String reason, String other) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.removeWithReason(portfolioId, reason, other, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest loadBy(String type, String code) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.loadBy(type, code, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getConfig(String itemId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getConfig(itemId, new ResponseCallback<>(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryWithFlags(boolean isReq, String portfolioId, String type) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryWithFlags(isReq, portfolioId, type, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getPagedItems(String filterCode, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getPagedItems(filterCode, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getPagedRanking(String sortKey, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getPagedRanking(sortKey, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * startDate and endDate are strings passed through untouched, so their format is whatever
     * PortfolioRequests expects.
     */
    public ConnectRequest queryPageWithRange(String portfolioId, int num, int size, String startDate, String endDate) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryPageWithRange(portfolioId, num, size, startDate, endDate, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Takes the same five arguments as queryPageWithRange but goes to deletePageWithRange. A
     * caller that swaps these two methods gets a different request with identical inputs.
     */
    public ConnectRequest deletePageWithRange(String portfolioId, int num, int size, String startDate, String endDate) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.deletePageWithRange(portfolioId, num, size, startDate, endDate, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * flag and reason are forwarded together with date and portfolioId. This method does not make
     * reason depend on flag.
     */
    public ConnectRequest submitWithFlag(String date, String portfolioId, boolean flag, String reason) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.submitWithFlag(date, portfolioId, flag, reason, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getByCode(String type, String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getByCode(type, portfolioId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getPage(String type, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getPage(type, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getPageList(String type, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getPageList(type, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getByName(String portfolioId, String requestType) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getByName(portfolioId, requestType, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getPrices(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getPrices(portfolioId, new ResponseCallback<>(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * deleted and start are plain ints forwarded as given. Nothing here limits them to particular
     * values.
     */
    public ConnectRequest queryTypedPage(int deleted, int start, String ptype) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryTypedPage(deleted, start, ptype, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getSettings(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getSettings(portfolioId, new ResponseCallback<>(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest queryRange(String portfolioId, String requestType, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryRange(portfolioId, requestType, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest submitRange(String portfolioId, String requestType, String sourceCode, String sourceType, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.submitRange(portfolioId, requestType, sourceCode, sourceType, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getStatus(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getStatus(portfolioId, new ResponseCallback<>(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getVersion(String portfolioId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getVersion(portfolioId, new ResponseCallback<>(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getPaged(String portfolioId, int pageNum, int pageSize) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getPaged(portfolioId, pageNum, pageSize, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Unlike the page-number methods, this one takes positionStart and positionEnd and forwards
     * both unchanged. Nothing here checks their order.
     */
    public ConnectRequest queryWithPaging(String orderCode, String sourcesCodes, String sourceType, int positionStart, int positionEnd) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.queryWithPaging(orderCode, sourcesCodes, sourceType, positionStart, positionEnd, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * type and deleteState are ints here, where most other methods take string types.
     */
    public ConnectRequest getPagedOrders(String portfolioId, int type, int deleteState) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getPagedOrders(portfolioId, type, deleteState, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    public ConnectRequest getByPair(String portfolioId, String stockId) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.getByPair(portfolioId, stockId, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * isEnabled is forwarded with portfolioId, which pairs this method with queryEnabled's
     * (portfolioId, flag) shape.
     */
    public ConnectRequest removeFlagged(String portfolioId, boolean isEnabled) {
        ConnectRequest connectRequest = new ConnectRequest();
        connectRequest.setCall(PortfolioRequests.removeFlagged(portfolioId, isEnabled, new ResponseCallback(connectRequest.requestId)));
        return connectRequest;
    }

    /**
     * Converts EMCallback outcomes into EventDispatcher events under one request code. It is a
     * non-static inner class, so each instance holds a reference to the PortfolioApi singleton. T
     * is bounded to IDataResponse so the body always offers isSuccess, getResult and getMessage.
     */
    private class ResponseCallback<T extends IDataResponse> extends EMCallback<T> {

        /**
         * The requestId of the ConnectRequest this callback reports for. Every event posted below
         * carries it.
         */
        private int requestCode;
        /**
         * Stays null unless the two-argument constructor is used. It is copied onto PfExtDR bodies
         * only.
         */
        private String extend;

        public ResponseCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        public ResponseCallback(int requestCode, String extend) {
            this.requestCode = requestCode;
            this.extend = extend;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            // A missing body is reported with the same code and text that onFail uses for
            // EMHttpResponseFailureException. By code alone, listeners cannot tell these two cases
            // apart.
            IDataResponse resp = response.body();
            if (resp == null) {
                EventDispatcher.postSimpleEvent(requestCode, -10000003, StringConstants.responseErrorText);
                return;
            }
            // The tag is set before any event is posted, so the listener already sees it. A
            // callback built with one argument writes null into the body's extend.
            if (resp instanceof PfExtDR) {
                ((PfExtDR) resp).setExtend(extend);
            }
            // A successful body is posted whole along with its result and message. A failed one is
            // posted only as result and message through postSimpleEvent, so the listener gets no
            // response object.
            if (resp.isSuccess()) {
                EventDispatcher.postEvent(requestCode, resp.getResult(), resp.getMessage(), resp);
            } else {
                EventDispatcher.postSimpleEvent(requestCode, resp.getResult(), resp.getMessage());
            }
        }


        @Override
        public void onFail(Call<T> call, Throwable t) {
            // A cancelled Call returns with only a debug log and posts no event. Listeners waiting
            // on this requestId hear nothing after a cancel.
            if (call != null && call.isCanceled()) {
                Logger.debug("PortfolioApi" + call.toString(), "user canceled the request");
                return;
            }
            // When the Call is null, as on the getOpenIdStatus path, the log message is an empty
            // string but the Throwable is still logged.
            Logger.error("PortfolioApi", call == null ? "" : call.toString(), t);
            // Gson parse errors and malformed JSON both map to one JSON-error code and text. For
            // example, a MalformedJsonException thrown while reading the body posts -10000002 with
            // StringConstants.jsonErrorText.
            if (t != null && (t instanceof JsonParseException
                    || t instanceof MalformedJsonException)) {
                EventDispatcher.postSimpleEvent(requestCode, -10000002, StringConstants.jsonErrorText);
            } else if (t != null && t instanceof EMHttpResponseFailureException) {
                EventDispatcher.postSimpleEvent(requestCode, -10000003, StringConstants.responseErrorText);
            } else {
                // Any other Throwable, and a null one, ends in a generic error event that carries
                // only the requestCode.
                EventDispatcher.postErrorEvent(requestCode);
            }
        }
    }
}
