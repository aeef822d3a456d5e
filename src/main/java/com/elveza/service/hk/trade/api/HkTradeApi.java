/*
 * Builds Retrofit `Call` objects for trading-account requests through one lazily created
 * `HkTradeService`, without executing them. Each public method passes the caller's `biz` string
 * and params straight to the service method of the same name. Most methods also read the token,
 * the NE session and the current fund id from `HkTradeAccountManager` at the moment of the call,
 * and some add the current locale code. A few methods send fewer values: three take the token from
 * the caller, and two send only the fund id. The caller must enqueue or execute the returned
 * `Call` to send the request.
 */
package com.elveza.service.hk.trade.api;

import com.elveza.intl.LocaleManager;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.NeCustomer;
import com.elveza.service.hk.trade.bean.NeDevice;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class HkTradeApi {
    /**
     * Starts as null and is set on the first `getService` call; every public method then shares
     * this one instance.
     */
    private static HkTradeService service;

    /**
     * Creates the service from the shared Retrofit manager the first time it is needed and returns
     * the cached instance on every later call, so the interface is only turned into an
     * implementation once per process.
     */
    private static HkTradeService getService() {
        if (service == null) {
            service = com.elveza.android.network.connect.http.retrofit.RetrofitManager.Holder.INSTANCE.create(HkTradeService.class);
        }
        return service;
    }

    /**
     * This method and the next two take the token as an argument instead of reading it from the
     * account manager. They also send no NE session or fund id, only the given token, `biz` and
     * params.
     */
    public static Call<BaseListResponse<HkPublicKey>> fetchPublicKeys(String biz, String token,
                                                         Map<String, String> params) {
        return getService().fetchPublicKeys(biz, token, params);
    }

    public static Call<BaseListResponse<Customer>> fetchCustomers(String biz, String token,
                                                    Map<String, String> params) {
        return getService().fetchCustomers(biz, token, params);
    }

    public static Call<BaseListResponse<NeCustomer>> fetchNeCustomers(String biz, String token,
                                                          Map<String, String> params) {
        return getService().fetchNeCustomers(biz, token, params);
    }

    /**
     * From here on, credentials are read when the method runs. A `Call` built before the account
     * manager's user or current fund changes keeps the old values; only `Call`s built afterwards
     * see the new ones.
     */
    public static Call<BaseListResponse<NeDevice>> fetchNeDevices(String biz,
                                                     Map<String, String> params) {
        // Arguments are positional, so the order token, NE session, fund id, `biz`, params must
        // match the parameter order declared in `HkTradeService` for this method. The values are
        // all `String`s, so a swap would still compile.
        return getService().fetchNeDevices(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call<BaseListResponse<String>> queryNeDeviceIds(String biz, Map<String, String> params) {
        return getService().queryNeDeviceIds(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call<BaseListResponse<String>> queryNeDeviceNames(String biz, Map<String, String> params) {
        return getService().queryNeDeviceNames(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    /**
     * Returns a raw `Call` because no body type is fixed in this class. The service interface
     * decides what the response is, and callers must cast or handle the body themselves.
     */
    public static Call queryDeviceStatus(String biz, Map<String, String> params) {
        return getService().queryDeviceStatus(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryDeviceInfo(String biz, Map<String, String> params) {
        return getService().queryDeviceInfo(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryPositions(String biz, Map<String, String> params) {
        return getService().queryPositions(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryHoldings(String biz, Map<String, String> params) {
        return getService().queryHoldings(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryCashBalance(String biz, Map<String, String> params) {
        return getService().queryCashBalance(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    /**
     * Like the other locale-aware methods, this one adds the locale code right after the fund id.
     * `LocaleManager` is read on each call, so a language change applies to the next `Call` built.
     */
    public static Call queryOrders(String biz, Map<String, String> params) {
        return getService().queryOrders(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryOrderHistory(String biz, Map<String, String> params) {
        return getService().queryOrderHistory(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryTrades(String biz, Map<String, String> params) {
        return getService().queryTrades(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryTradeHistory(String biz, Map<String, String> params) {
        return getService().queryTradeHistory(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryAccountSummary(String biz, Map<String, String> params) {
        return getService().queryAccountSummary(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryDeliveries(String biz, Map<String, String> params) {
        return getService().queryDeliveries(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryFunds(String biz, Map<String, String> params) {
        return getService().queryFunds(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryStatements(String biz, Map<String, String> params) {
        return getService().queryStatements(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryAlerts(String biz, Map<String, String> params) {
        return getService().queryAlerts(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryNotices(String biz, Map<String, String> params) {
        return getService().queryNotices(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    /**
     * Takes a `List` rather than a `Map`, unlike the other methods here. The list is handed to the
     * service untouched, with the same token, session and fund id prefix.
     */
    public static Call submitBatch(String biz, List params) {
        return getService().submitBatch(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryMarketData(String biz, Map<String, String> params) {
        return getService().queryMarketData(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryQuotes(String biz, Map<String, String> params) {
        return getService().queryQuotes(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryConditionOrders(String biz, Map<String, String> params) {
        return getService().queryConditionOrders(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryDividends(String biz, Map<String, String> params) {
        return getService().queryDividends(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryRights(String biz, Map<String, String> params) {
        return getService().queryRights(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryIpo(String biz, Map<String, String> params) {
        return getService().queryIpo(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryTransferRecords(String biz, Map<String, String> params) {
        return getService().queryTransferRecords(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryTransferStatus(String biz, Map<String, String> params) {
        return getService().queryTransferStatus(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryFundFlow(String biz, Map<String, String> params) {
        return getService().queryFundFlow(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryRebates(String biz, Map<String, String> params) {
        return getService().queryRebates(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    /**
     * Sends only the current fund id with `biz` and params, with no token or NE session, as does
     * `queryFundRecords` below.
     */
    public static Call queryFundAccount(String biz, Map<String, String> params){
        return getService().queryFundAccount(getCurrentFundId(), biz, params);
    }

    public static Call queryFundRecords(String biz, Map<String, String> params){
        return getService().queryFundRecords(getCurrentFundId(), biz, params);
    }

    public static Call queryBankAccounts(String biz, Map<String, String> params){
        return getService().queryBankAccounts(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryMarginInfo(String biz, Map<String, String> params){
        return getService().queryMarginInfo(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryLoanInfo(String biz, Map<String, String> params){
        return getService().queryLoanInfo(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryShortSell(String biz, Map<String, String> params){
        return getService().queryShortSell(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }
    public static Call queryRiskInfo(String biz, Map<String, String> params){
        return getService().queryRiskInfo(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryCorporateActions(String biz, Map<String, String> params){
        return getService().queryCorporateActions(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    public static Call queryAgreements(String biz, Map<String, String> params){
        return getService().queryAgreements(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    // The locale code is passed before the fund id here
    public static Call queryAccountRecords(String biz, Map<String, String> params){
        // The service declares the locale before the fund id for this method. Since both values
        // are `String`s, copying the usual fund-then-locale order here would put each value in the
        // other's slot without any compiler error.
        return getService().queryAccountRecords(getToken(), getNeSession(), getLocaleCode(), getCurrentFundId(), biz, params);
    }

    public static Call queryTradeConfirms(String biz, Map<String, String> params){
        return getService().queryTradeConfirms(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryTradeCancels(String biz, Map<String, String> params){
        return getService().queryTradeCancels(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call queryTradeAmend(String biz, Map<String, String> params){
        return getService().queryTradeAmend(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call querySettlement(String biz, Map<String, String> params){
        return getService().querySettlement(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    public static Call querySettlementDetail(String biz, Map<String, String> params){
        return getService().querySettlementDetail(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }

    /**
     * Uses the common five-argument form with no locale code; the following `queryHistoryTrades`
     * uses the same form.
     */
    public static Call queryUsaW8Status(String biz, Map<String, String> params){
        return getService().queryUsaW8Status(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }
    public static Call queryHistoryTrades(String biz, Map<String, String> params){
        return getService().queryHistoryTrades(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    /**
     * Adds the locale code after the fund id, as the other locale-aware methods do, while
     * `queryClientFeatures` below goes back to the form without a locale.
     */
    public static Call queryCapitalFlow(String biz, Map<String, String> params){
        return getService().queryCapitalFlow(getToken(), getNeSession(), getCurrentFundId(), getLocaleCode(), biz, params);
    }
    public static Call queryClientFeatures(String biz, Map<String, String> params){
        return getService().queryClientFeatures(getToken(), getNeSession(), getCurrentFundId(), biz, params);
    }

    /**
     * Reads the token from the account manager's current user on each call. A null token is
     * returned as an empty string, so the service receives `""` rather than null; for example,
     * before login data is set, the request carries an empty token.
     */
    private static String getToken() {
        String mToken = HkTradeAccountManager.getInstance().getUser().getmToken();
        if (mToken == null) {
            return "";
        }
        return mToken;
    }

    /**
     * Same pattern as `getToken` for the NE session: a fresh read from the current user every
     * time, with null mapped to an empty string.
     */
    private static String getNeSession() {
        String neSession = HkTradeAccountManager.getInstance().getUser().getmNeSession();
        if (neSession == null) {
            return "";
        }
        return neSession;
    }

    /**
     * The fund id comes from the account manager itself rather than from its user object. Null
     * maps to `""`, so a request built with no fund selected sends an empty fund id.
     */
    private static String getCurrentFundId() {
        String currentFundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        if (currentFundId == null) {
            return "";
        }
        return currentFundId;
    }

    /**
     * Asks `LocaleManager` for the current code on every call, with no caching in this class.
     * Unlike the other three helpers, it applies no null-to-empty mapping of its own and passes
     * the value through as given.
     */
    private static String getLocaleCode() {
        return LocaleManager.currentLocaleCode();
    }
}
