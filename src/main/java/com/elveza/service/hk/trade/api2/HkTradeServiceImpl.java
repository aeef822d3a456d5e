/*
 * Turns each trade API call into an asynchronous Retrofit request and reports its outcome on the
 * default EventBus instead of returning data. Every public request method builds a ConnectRequest
 * and asks HkTradeApi for a Call. It enqueues that Call with a callback from createCallback, which
 * captures the ConnectRequest's type as the request id together with a fixed function code and
 * element class, then stores the Call on the ConnectRequest and returns it. The callback routes on
 * the body's Status to postSuccess, postStatus, a ValueFilter event or postError, and postError
 * with response 0 also switches the global trade config to its backup server. The single instance
 * is shared by all callers and keeps no per-request state of its own.
 */
package com.elveza.service.hk.trade.api2;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.api.HkTradeApi;
import com.elveza.service.hk.trade.bean.AgtAccountStatus;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.BatchRevokeResult;
import com.elveza.service.hk.trade.bean.BrokenEntrust;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.CAStatus;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.CustomerInfo;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.DeviceRegist;
import com.elveza.service.hk.trade.bean.GetPhoneCaptcha;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.bean.HkMisc;
import com.elveza.service.hk.trade.bean.HkProtocolQuery;
import com.elveza.service.hk.trade.bean.HkProtocolQueryIsSigned;
import com.elveza.service.hk.trade.bean.HkProtocolSign;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkRzWhiteList;
import com.elveza.service.hk.trade.bean.IpoCount;
import com.elveza.service.hk.trade.bean.NeCustomer;
import com.elveza.service.hk.trade.bean.NeDevice;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.QuickLoginOpenResult;
import com.elveza.service.hk.trade.bean.QuickLoginUnlockResult;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.bean.RevokeResult;
import com.elveza.service.hk.trade.bean.SendVoicePhoneCaptcha;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.bean.TradeTabCountInfo;
import com.elveza.service.hk.trade.bean.UsaW8Status;
import com.elveza.service.hk.trade.bean.VerifyPhoneCaptcha;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.model.ValueFilter;
import com.elveza.service.hk.trade.request.BaseRequest;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton that starts each TradeApi request as an asynchronous Retrofit call. Results are
 * delivered as events built in createCallback, tagged with the request's id (requestId) and a
 * fixed function code chosen by each method (type and code).
 */
public class HkTradeServiceImpl implements TradeApi {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance; it is set once and never cleared.
     */
    private static volatile TradeApi instance;

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private HkTradeServiceImpl() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static TradeApi getInstance() {
        if (instance == null) {
            synchronized (HkTradeServiceImpl.class) {
                if (instance == null) {
                    instance = new HkTradeServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches HkPublicKey items through the server-specific endpoint and reports them under code
     * 16. cr.type is read before setCall and passed by value, so the event carries the id the
     * ConnectRequest had at this moment; the returned object holds the enqueued Call.
     */
    @Override
    public ConnectRequest requestAWithKey(String action, String server, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HkPublicKey>> caller = HkTradeApi.fetchPublicKeys(action, server, request.toParams());
        caller.enqueue(this.<HkPublicKey>createCallback(cr.type, 16, HkPublicKey.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Same flow as requestAWithKey with the explicit server argument, delivering Customer items
     * under code 1.
     */
    @Override
    public ConnectRequest requestBWithKey(String action, String server, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<Customer>> caller = HkTradeApi.fetchCustomers(action, server, request.toParams());
        caller.enqueue(this.<Customer>createCallback(cr.type, 1, Customer.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Server-specific request whose NeCustomer items arrive under code 33.
     */
    @Override
    public ConnectRequest requestCWithKey(String action, String server, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<NeCustomer>> caller =
            HkTradeApi.fetchNeCustomers(action, server, request.toParams());
        caller.enqueue(this.<NeCustomer>createCallback(cr.type, 33, NeCustomer.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * The variants without a server argument start here; this one reports NeDevice items under
     * code 34.
     */
    @Override
    public ConnectRequest requestA(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<NeDevice>> caller = HkTradeApi.fetchNeDevices(action, request.toParams());
        caller.enqueue(this.<NeDevice>createCallback(cr.type, 34, NeDevice.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Reports plain String values under code 35.
     */
    @Override
    public ConnectRequest requestB(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<String>> caller = HkTradeApi.queryNeDeviceIds(action, request.toParams());
        caller.enqueue(this.<String>createCallback(cr.type, 35, String.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Also yields String values, but under code 36, so a listener can tell it from requestB by
     * code alone.
     */
    @Override
    public ConnectRequest requestC(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<String>> caller = HkTradeApi.queryNeDeviceNames(action, request.toParams());
        caller.enqueue(this.<String>createCallback(cr.type, 36, String.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Reports CustomerInfo items under code 28, the same code sendF uses for HkMisc items, so a
     * listener on 28 must check which data type arrived.
     */
    @Override
    public ConnectRequest requestD(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<CustomerInfo>> caller = HkTradeApi.queryDeviceStatus(action, request.toParams());
        caller.enqueue(this.<CustomerInfo>createCallback(cr.type, 28, CustomerInfo.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * GetPhoneCaptcha items under code 29.
     */
    @Override
    public ConnectRequest requestE(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<GetPhoneCaptcha>> caller = HkTradeApi.queryDeviceInfo(action, request.toParams());
        caller.enqueue(this.<GetPhoneCaptcha>createCallback(cr.type, 29, GetPhoneCaptcha.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * VerifyPhoneCaptcha items under code 30.
     */
    @Override
    public ConnectRequest requestF(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<VerifyPhoneCaptcha>>
            caller = HkTradeApi.queryPositions(action, request.toParams());
        caller.enqueue(this.<VerifyPhoneCaptcha>createCallback(cr.type, 30, VerifyPhoneCaptcha.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * DeviceRegist items under code 32; code 31 belongs to requestH, so the codes do not follow
     * method order.
     */
    @Override
    public ConnectRequest requestG(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DeviceRegist>> caller = HkTradeApi.queryHoldings(action, request.toParams());
        caller.enqueue(this.<DeviceRegist>createCallback(cr.type, 32, DeviceRegist.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * SendVoicePhoneCaptcha items under code 31.
     */
    @Override
    public ConnectRequest requestH(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<SendVoicePhoneCaptcha>>
            caller = HkTradeApi.queryCashBalance(action, request.toParams());
        caller.enqueue(this.<SendVoicePhoneCaptcha>createCallback(cr.type, 31, SendVoicePhoneCaptcha.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * requestI, requestJ and requestK all report DailyEntrust items under code 3, so their events
     * differ only in requestId, which comes from each ConnectRequest's type.
     */
    @Override
    public ConnectRequest requestI(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DailyEntrust>> caller = HkTradeApi.queryOrders(action, request.toParams());
        caller.enqueue(this.<DailyEntrust>createCallback(cr.type, 3, DailyEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Second of the three code-3 DailyEntrust requests; only the endpoint differs from requestI.
     */
    @Override
    public ConnectRequest requestJ(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DailyEntrust>> caller = HkTradeApi.queryOrderHistory(action, request.toParams());
        caller.enqueue(this.<DailyEntrust>createCallback(cr.type, 3, DailyEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Third code-3 DailyEntrust request, again told apart from the other two only by requestId.
     */
    @Override
    public ConnectRequest requestK(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DailyEntrust>> caller = HkTradeApi.queryTrades(action, request.toParams());
        caller.enqueue(this.<DailyEntrust>createCallback(cr.type, 3, DailyEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Position items under code 4; requestM, requestN and sendM also return Position, but each
     * under its own code (54, 55 and 45).
     */
    @Override
    public ConnectRequest requestL(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<Position>> caller =
            HkTradeApi.queryTradeHistory(action, request.toParams());
        caller.enqueue(this.<Position>createCallback(cr.type, 4, Position.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Position items under code 54.
     */
    @Override
    public ConnectRequest requestM(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<Position>> caller =
            HkTradeApi.queryAccountSummary(action, request.toParams());
        caller.enqueue(this.<Position>createCallback(cr.type, 54, Position.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Position items under code 55.
     */
    @Override
    public ConnectRequest requestN(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<Position>> caller = HkTradeApi.queryDeliveries(action, request.toParams());
        caller.enqueue(this.<Position>createCallback(cr.type, 55, Position.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * DailyDeal items under code 5; sendQ returns the same type under code 49.
     */
    @Override
    public ConnectRequest requestO(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DailyDeal>> caller = HkTradeApi.queryFunds(action, request.toParams());
        caller.enqueue(this.<DailyDeal>createCallback(cr.type, 5, DailyDeal.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * BuySellEntrust items under code 6, a code shared with requestQ.
     */
    @Override
    public ConnectRequest requestP(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<BuySellEntrust>> caller = HkTradeApi.queryStatements(action, request.toParams());
        caller.enqueue(this.<BuySellEntrust>createCallback(cr.type, 6, BuySellEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Same type and code 6 as requestP, reached through a different endpoint.
     */
    @Override
    public ConnectRequest requestQ(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<BuySellEntrust>> caller = HkTradeApi.queryAlerts(action, request.toParams());
        caller.enqueue(this.<BuySellEntrust>createCallback(cr.type, 6, BuySellEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * RevokeResult items under code 7.
     */
    @Override
    public ConnectRequest requestR(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<RevokeResult>> caller = HkTradeApi.queryNotices(action, request.toParams());
        caller.enqueue(this.<RevokeResult>createCallback(cr.type, 7, RevokeResult.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Unlike every other method here, passes request.getList() instead of request.toParams() to
     * HkTradeApi; the results come back as BatchRevokeResult under code 8.
     */
    @Override
    public ConnectRequest requestS(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<BatchRevokeResult>>
            caller = HkTradeApi.submitBatch(action, request.getList());
        caller.enqueue(this.<BatchRevokeResult>createCallback(cr.type, 8, BatchRevokeResult.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * StockInfo items under code 10.
     */
    @Override
    public ConnectRequest requestT(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<StockInfo>> caller = HkTradeApi.queryMarketData(action, request.toParams());
        caller.enqueue(this.<StockInfo>createCallback(cr.type, 10, StockInfo.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * BuySellCount items under code 11.
     */
    @Override
    public ConnectRequest requestU(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<BuySellCount>> caller = HkTradeApi.queryQuotes(action, request.toParams());
        caller.enqueue(this.<BuySellCount>createCallback(cr.type, 11, BuySellCount.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * RevocableEntrust items under code 12; sendP returns the same type under code 48.
     */
    @Override
    public ConnectRequest requestV(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<RevocableEntrust>>
            caller = HkTradeApi.queryConditionOrders(action, request.toParams());
        caller.enqueue(this.<RevocableEntrust>createCallback(cr.type, 12, RevocableEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * TotalFundInfo items under code 13, while requestX uses code 14 for the same type.
     */
    @Override
    public ConnectRequest requestW(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<TotalFundInfo>> caller =
            HkTradeApi.queryDividends(action, request.toParams());
        caller.enqueue(this.<TotalFundInfo>createCallback(cr.type, 13, TotalFundInfo.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * TotalFundInfo items under code 14.
     */
    @Override
    public ConnectRequest requestX(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<TotalFundInfo>> caller = HkTradeApi.queryRights(action, request.toParams());
        caller.enqueue(this.<TotalFundInfo>createCallback(cr.type, 14, TotalFundInfo.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * IpoCount items under code 17.
     */
    @Override
    public ConnectRequest requestY(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<IpoCount>> caller = HkTradeApi.queryIpo(action, request.toParams());
        caller.enqueue(this.<IpoCount>createCallback(cr.type, 17, IpoCount.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * BrokenEntrust items under code 18.
     */
    @Override
    public ConnectRequest requestZ(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<BrokenEntrust>> caller =
            HkTradeApi.queryTransferStatus(action, request.toParams());
        caller.enqueue(this.<BrokenEntrust>createCallback(cr.type, 18, BrokenEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * HistoryDeal items under code 19; sendR reports the same type under the shared code 50.
     */
    @Override
    public ConnectRequest sendA(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HistoryDeal>> caller = HkTradeApi.queryTransferRecords(
            action,
            request.toParams());
        caller.enqueue(this.<HistoryDeal>createCallback(cr.type, 19, HistoryDeal.class));
        cr.setCall(caller);
        return cr;
    }

    @Override
    public ConnectRequest sendB(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<TradeTabCountInfo>> caller = HkTradeApi.queryFundFlow(action, request.toParams());
        // Code 50 is shared by sendB, sendC (TradeTabCountInfo) and sendR (HistoryDeal), so a
        // listener on 50 can receive either data type.
        caller.enqueue(this.<TradeTabCountInfo>createCallback(cr.type, 50, TradeTabCountInfo.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Same data type and code as sendB, reached through another endpoint.
     */
    @Override
    public ConnectRequest sendC(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<TradeTabCountInfo>> caller = HkTradeApi.queryRebates(action, request.toParams());
        caller.enqueue(this.<TradeTabCountInfo>createCallback(cr.type, 50, TradeTabCountInfo.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * QuickLoginOpenResult items under code 24.
     */
    @Override
    public ConnectRequest sendD(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<QuickLoginOpenResult>> caller =
            HkTradeApi.queryFundAccount(action, request.toParams());
        caller.enqueue(this.<QuickLoginOpenResult>createCallback(
            cr.type,
            24,
            QuickLoginOpenResult.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * QuickLoginUnlockResult items under code 25.
     */
    @Override
    public ConnectRequest sendE(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<QuickLoginUnlockResult>> caller =
            HkTradeApi.queryFundRecords(action, request.toParams());
        caller.enqueue(this.<QuickLoginUnlockResult>createCallback(
            cr.type,
            25,
            QuickLoginUnlockResult.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * HkMisc items under code 28, which requestD also uses for CustomerInfo.
     */
    @Override
    public ConnectRequest sendF(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HkMisc>> caller =
            HkTradeApi.queryBankAccounts(action, request.toParams());
        caller.enqueue(this.<HkMisc>createCallback(cr.type, 28, HkMisc.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * HkRzWhiteList items under code 37.
     */
    @Override
    public ConnectRequest sendG(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HkRzWhiteList>>
            caller = HkTradeApi.queryMarginInfo(action, request.toParams());
        caller.enqueue(this.<HkRzWhiteList>createCallback(cr.type, 37, HkRzWhiteList.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * CAStatus items under code 52.
     */
    @Override
    public ConnectRequest sendH(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<CAStatus>>
            caller = HkTradeApi.queryLoanInfo(action, request.toParams());
        caller.enqueue(this.<CAStatus>createCallback(cr.type, 52, CAStatus.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * HkProtocolQuery items under code 39.
     */
    @Override
    public ConnectRequest sendI(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HkProtocolQuery>> caller = HkTradeApi.queryShortSell(action, request.toParams());
        caller.enqueue(this.<HkProtocolQuery>createCallback(cr.type, 39, HkProtocolQuery.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * HkProtocolQueryIsSigned items under code 40.
     */
    @Override
    public ConnectRequest sendJ(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HkProtocolQueryIsSigned>>
            caller = HkTradeApi.queryRiskInfo(action, request.toParams());
        caller.enqueue(this.<HkProtocolQueryIsSigned>createCallback(cr.type, 40, HkProtocolQueryIsSigned.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * HkProtocolSign items under code 41.
     */
    @Override
    public ConnectRequest sendK(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HkProtocolSign>>
            caller = HkTradeApi.queryCorporateActions(action, request.toParams());
        caller.enqueue(this.<HkProtocolSign>createCallback(cr.type, 41, HkProtocolSign.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * AgtAccountStatus items under code 43.
     */
    @Override
    public ConnectRequest sendL(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<AgtAccountStatus>>
            caller = HkTradeApi.queryAgreements(action, request.toParams());
        caller.enqueue(this.<AgtAccountStatus>createCallback(cr.type, 43, AgtAccountStatus.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Position items under code 45.
     */
    @Override
    public ConnectRequest sendM(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<Position>> caller =
            HkTradeApi.queryAccountRecords(action, request.toParams());
        caller.enqueue(this.<Position>createCallback(cr.type, 45, Position.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * DailyEntrust items under code 46, kept apart from the code-3 group of requestI to requestK.
     */
    @Override
    public ConnectRequest sendN(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DailyEntrust>> caller =
            HkTradeApi.queryTradeConfirms(action, request.toParams());
        caller.enqueue(this.<DailyEntrust>createCallback(cr.type, 46, DailyEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * DailyEntrust items under code 47.
     */
    @Override
    public ConnectRequest sendO(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DailyEntrust>> caller =
            HkTradeApi.queryTradeCancels(action, request.toParams());
        caller.enqueue(this.<DailyEntrust>createCallback(cr.type, 47, DailyEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * RevocableEntrust items under code 48.
     */
    @Override
    public ConnectRequest sendP(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<RevocableEntrust>> caller =
            HkTradeApi.queryTradeAmend(action, request.toParams());
        caller.enqueue(this.<RevocableEntrust>createCallback(cr.type, 48, RevocableEntrust.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * DailyDeal items under code 49.
     */
    @Override
    public ConnectRequest sendQ(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<DailyDeal>> caller =
            HkTradeApi.querySettlement(action, request.toParams());
        caller.enqueue(this.<DailyDeal>createCallback(cr.type, 49, DailyDeal.class));
        cr.setCall(caller);
        return cr;
    }

    @Override
    public ConnectRequest sendR(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<HistoryDeal>> caller =
            HkTradeApi.querySettlementDetail(action, request.toParams());
        // Code 50 is shared with sendB and sendC, whose data is TradeTabCountInfo rather than
        // HistoryDeal.
        caller.enqueue(this.<HistoryDeal>createCallback(cr.type, 50, HistoryDeal.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * UsaW8Status items under code 51.
     */
    @Override
    public ConnectRequest sendS(String action, BaseRequest request) {
        ConnectRequest cr = new ConnectRequest();
        Call<BaseListResponse<UsaW8Status>> caller =
            HkTradeApi.queryUsaW8Status(action, request.toParams());
        caller.enqueue(this.<UsaW8Status>createCallback(cr.type, 51, UsaW8Status.class));
        cr.setCall(caller);
        return cr;
    }

    /**
     * Builds the Retrofit callback shared by every request method. type and code are captured as
     * final values, so each enqueued call reports under the ids it was created with, even though
     * the service itself is a singleton. Each outcome leads to exactly one EventBus post, and
     * failures also trigger a backup-server switch.
     */
    private <T> Callback<BaseListResponse<T>> createCallback(final int type, final int code, final Class<T> clazz) {
        return new Callback<BaseListResponse<T>>() {
            @Override
            public void onResponse(Call<BaseListResponse<T>> caller, Response<BaseListResponse<T>> response) {
                // A missing response or body is handled like a transport failure: postError with 0
                // also switches to the backup server. Retrofit gives a null body for non-2xx HTTP
                // statuses, so those responses land here too.
                if (response == null || response.body() == null) {
                    postError(type, code, 0, LocaleResources.getString("zuvpkn", "您的网络好像不太流畅，请检查您的网络设置后重试。"));
                    return;
                }
                // Status is the application result inside a parsed body, separate from the HTTP
                // status, which this code always reports as 200 once a body exists. Example:
                // Status 0 with type 7 and code 3 posts a successful TradeRequest with requestId
                // 7, type and code 3, errorCode and subCode 200, and status 0; Status 5 posts the
                // same fields without the success mark and with status 5.
                switch (response.body().Status) {
                    case 0:
                        // Status 0 is the only path through postSuccess, which also marks the
                        // event successful and sets a null extra.
                        postSuccess(type, code, 200, 0, response.body().Message, response.body().Data);
                        break;
                    // these statuses only post the server message, without the request's result
                    case -2:
                    case 9:
                    case 16:
                    case 610355:
                        // No TradeRequest is posted for these statuses, so a listener matching on
                        // requestId and code receives nothing for this call; only the server
                        // Message travels on, inside a ValueFilter built with
                        // ValueFilter.NO_VALUE.
                        EventBus.getDefault().post(new ValueFilter(
                            ValueFilter.NO_VALUE,
                            response.body().Message));
                        break;
                    // Differs from the group above only by the third constructor argument, true;
                    // it also posts no TradeRequest.
                    case -3:
                        EventBus.getDefault().post(new ValueFilter(
                            ValueFilter.NO_VALUE,
                            response.body().Message,
                            true));
                        break;
                    default:
                        // Any other status, negative or positive, is forwarded with its own value
                        // and the server's Data. Unlike postSuccess, this does not mark success.
                        postStatus(type, code, 200, response.body().Status, response.body().Message, response.body().Data);
                        break;
                }
            }

            // Retrofit calls this for network errors and for failures while converting the
            // response. Either way the event carries response 0, which makes postError fall back
            // to the backup server; the Throwable itself is not passed on.
            @Override
            public void onFailure(Call<BaseListResponse<T>> call, Throwable t) {
                postError(type, code, 0, LocaleResources.getString("zuvpkn", "您的网络好像不太流畅，请检查您的网络设置后重试。"));
            }
        };
    }

    /**
     * The response argument becomes the event's errorCode and subCode (0 marks a network
     * failure); on this path it is always 200. The code is the function code, under type and code.
     */
    private static void postSuccess(int category, int code, int response, int status, String message, Object data) {
        postEvent(category, code, response, status, message, data, null);
    }

    /**
     * Shared builder for successful events. setType and setCode both receive the function code,
     * requestId receives the category, and response fills both errorCode and subCode. Status is
     * set in a separate statement after the chain. postSuccess is the only caller, so extra is
     * always null.
     */
    private static void postEvent(int category, int code, int response, int status, String message, Object data, Object extra) {
        TradeRequest successEvent = new TradeRequest();
        successEvent.setRequestId(category).setType(code).setCode(code).markSuccess().setErrorCode(response).setSubCode(response)
            .setMessage(message).setData(data).setExtra(extra);
        successEvent.setStatus(status);
        EventBus.getDefault().post(successEvent);
    }

    /**
     * Sets the same fields as postEvent, except that it does not mark success and sets no extra.
     */
    private static void postStatus(int category, int code, int response, int status, String message, Object data) {
        // Reached only from createCallback's default branch, so status here is never 0, -2, -3, 9,
        // 16 or 610355.
        TradeRequest successEvent = new TradeRequest();
        successEvent.setRequestId(category).setType(code).setCode(code).setErrorCode(response).setSubCode(response).setData(data)
            .setMessage(message);
        successEvent.setStatus(status);
        EventBus.getDefault().post(successEvent);
    }

    /**
     * Builds the failure event: no status, data or success mark is set, so it carries only the
     * ids, errorCode and subCode equal to response, and the message. Both callers pass 0.
     */
    private static void postError(int category, int code, int response, String msg) {
        TradeRequest errorEvent = new TradeRequest();
        errorEvent.setRequestId(category).setType(code).setCode(code).setErrorCode(response).setSubCode(response).setMessage(msg);
        EventBus.getDefault().post(errorEvent);
        // network failure: switch to the backup server
        if (response == 0) {
            // Called once per failed request, after the error event has already been posted.
            TradeHkUsaGlobalConfigManager.getInstance().changeBackupServer();
        }
    }
}
