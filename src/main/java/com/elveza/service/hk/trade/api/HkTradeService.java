/*
 * Declares the Retrofit calls to the trade gateway, one for each gateway path under HKCustomer,
 * HKMisc, HKQuery, HKTrade, MSAssets, HKAccount and HSGT. The calls come in four shapes. The first
 * five HKCustomer calls send only userId, and every other call adds em_tg_session and
 * em_ne_session. The calls from queryOrders to the end also send language, and submitBatch posts a
 * List instead of a Map. A Call sends nothing until it is executed or enqueued. Arguments bind by
 * position, so callers must pass header values in the declared order.
 */
package com.elveza.service.hk.trade.api;

import com.elveza.service.hk.trade.bean.AgtAccountStatus;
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
import com.elveza.service.hk.trade.bean.PriceSpread;
import com.elveza.service.hk.trade.bean.QuickLoginOpenResult;
import com.elveza.service.hk.trade.bean.QuickLoginUnlockResult;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.bean.RevokeResult;
import com.elveza.service.hk.trade.bean.ScrapOrderReason;
import com.elveza.service.hk.trade.bean.SendVoicePhoneCaptcha;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.StoreRatingControl;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.bean.TotalFundInfoJjsy;
import com.elveza.service.hk.trade.bean.TradeTabCountInfo;
import com.elveza.service.hk.trade.bean.UnhandledBrokenEntrust;
import com.elveza.service.hk.trade.bean.UsaW8Status;
import com.elveza.service.hk.trade.bean.VerifyPhoneCaptcha;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.BatchRevokeResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The trade gateway's endpoints under the names {@link HkTradeApi} calls them by. Each URL starts
 * with the gateway address the caller passes (encoded, so it may hold a scheme and host); the
 * session headers, the fund account as userId and, for the list queries, the language go in
 * headers, the request's parameters in the JSON body. Every reply is a BaseListResponse.
 */
public interface HkTradeService {

    /**
     * Sends userId with no session headers. With protocolHost P, the URL is
     * P/api/HKCustomer/F40011, so a P ending in a slash produces a double slash before api. Items
     * parse as HkPublicKey.
     */
    @POST("{protocolHost}/api/HKCustomer/F40011")
    Call<BaseListResponse<HkPublicKey>> fetchPublicKeys(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Items parse as Customer. A null protocolHost or a null body makes the call fail with
     * IllegalArgumentException before any request goes out, whereas a null userId only drops that
     * header.
     */
    @POST("{protocolHost}/api/HKCustomer/F4001")
    Call<BaseListResponse<Customer>> fetchCustomers(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKCustomer/F4006, with the same single userId header as F4001; items parse as NeCustomer.
     */
    @POST("{protocolHost}/api/HKCustomer/F4006")
    Call<BaseListResponse<NeCustomer>> fetchNeCustomers(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKCustomer/F4002; items parse as QuickLoginOpenResult. Only userId goes with it, because no
     * em_tg_session or em_ne_session header is declared.
     */
    @POST("{protocolHost}/api/HKCustomer/F4002")
    Call<BaseListResponse<QuickLoginOpenResult>> queryFundAccount(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKCustomer/F4003; items parse as QuickLoginUnlockResult. It is the last of the five calls
     * that carry no session values.
     */
    @POST("{protocolHost}/api/HKCustomer/F4003")
    Call<BaseListResponse<QuickLoginUnlockResult>> queryFundRecords(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * The first call with session headers. em_tg_session, em_ne_session and userId are bound in
     * that order, and a null for any of them sends the request without that header rather than
     * failing. Items parse as NeDevice.
     */
    @POST("{protocolHost}/api/HKMisc/M810")
    Call<BaseListResponse<NeDevice>> fetchNeDevices(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M811; each item of the reply's list is a plain String, with no bean around it.
     */
    @POST("{protocolHost}/api/HKMisc/M811")
    Call<BaseListResponse<String>> queryNeDeviceIds(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M813 parses like M811 into a list of String, so both calls share
     * BaseListResponse<String> and neither needs an item class.
     */
    @POST("{protocolHost}/api/HKMisc/M813")
    Call<BaseListResponse<String>> queryNeDeviceNames(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M501 with the full session headers; no other call here parses its items as
     * CustomerInfo.
     */
    @POST("{protocolHost}/api/HKMisc/M501")
    Call<BaseListResponse<CustomerInfo>> queryDeviceStatus(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M104; items parse as GetPhoneCaptcha, a type no other call of this interface uses.
     */
    @POST("{protocolHost}/api/HKMisc/M104")
    Call<BaseListResponse<GetPhoneCaptcha>> queryDeviceInfo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M105; items parse as VerifyPhoneCaptcha. With protocolHost P, the request goes to
     * P/api/HKMisc/M105.
     */
    @POST("{protocolHost}/api/HKMisc/M105")
    Call<BaseListResponse<VerifyPhoneCaptcha>> queryPositions(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKCustomer/F4005 is the one HKCustomer path that also sends both session headers; items
     * parse as DeviceRegist.
     */
    @POST("{protocolHost}/api/HKCustomer/F4005")
    Call<BaseListResponse<DeviceRegist>> queryHoldings(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M106; items parse as SendVoicePhoneCaptcha. A Call runs once: calling execute or
     * enqueue on it again throws IllegalStateException, so a retry needs clone() or a fresh call.
     */
    @POST("{protocolHost}/api/HKMisc/M106")
    Call<BaseListResponse<SendVoicePhoneCaptcha>> queryCashBalance(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M983; items parse as UnhandledBrokenEntrust, whereas M982 further down, which also
     * sends language, parses BrokenEntrust.
     */
    @POST("{protocolHost}/api/HKMisc/M983")
    Call<BaseListResponse<UnhandledBrokenEntrust>> queryTrades(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4204A; items parse as Position. HKQuery F4204 and F4204E and HSGT/F4204G share this
     * type, so a change to Position affects all four replies.
     */
    @POST("{protocolHost}/api/HKQuery/F4204A")
    Call<BaseListResponse<Position>> queryDeliveries(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKTrade/F4101; items parse as BuySellEntrust, the same type as HKMisc/M981 just below.
     */
    @POST("{protocolHost}/api/HKTrade/F4101")
    Call<BaseListResponse<BuySellEntrust>> queryStatements(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M981 parses into BuySellEntrust like HKTrade/F4101, although its path sits in a
     * different group.
     */
    @POST("{protocolHost}/api/HKMisc/M981")
    Call<BaseListResponse<BuySellEntrust>> queryAlerts(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKTrade/F4102; items parse as RevokeResult. The batch path F4102C posts a List and parses
     * BatchRevokeResult instead.
     */
    @POST("{protocolHost}/api/HKTrade/F4102")
    Call<BaseListResponse<RevokeResult>> queryNotices(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4214; items parse as StockInfo. Unlike the HKQuery calls from F4201C on, it sends
     * no language header.
     */
    @POST("{protocolHost}/api/HKQuery/F4214")
    Call<BaseListResponse<StockInfo>> queryMarketData(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4207B, without a language header; items parse as BuySellCount.
     */
    @POST("{protocolHost}/api/HKQuery/F4207B")
    Call<BaseListResponse<BuySellCount>> queryQuotes(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * MSAssets/H4303B, the first of the two MSAssets calls; items parse as TotalFundInfo.
     */
    @POST("{protocolHost}/api/MSAssets/H4303B")
    Call<BaseListResponse<TotalFundInfo>> queryDividends(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * MSAssets/H4303B_Jjsy keeps the underscore in its path exactly as written; items parse as
     * TotalFundInfoJjsy rather than TotalFundInfo.
     */
    @POST("{protocolHost}/api/MSAssets/H4303B_Jjsy")
    Call<BaseListResponse<TotalFundInfoJjsy>> queryRights(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4501B; items parse as IpoCount. The HKQuery paths sent without language are F4204A,
     * F4214, F4207B, F4501B, F4204C and F4204D.
     */
    @POST("{protocolHost}/api/HKQuery/F4501B")
    Call<BaseListResponse<IpoCount>> queryIpo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4204C; items parse as TradeTabCountInfo, the same type as F4204D below, so both
     * replies share one shape.
     */
    @POST("{protocolHost}/api/HKQuery/F4204C")
    Call<BaseListResponse<TradeTabCountInfo>> queryFundFlow(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4204D, parsed like F4204C into TradeTabCountInfo items.
     */
    @POST("{protocolHost}/api/HKQuery/F4204D")
    Call<BaseListResponse<TradeTabCountInfo>> queryRebates(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M210 with both session headers; items parse as HkMisc.
     */
    @POST("{protocolHost}/api/HKMisc/M210")
    Call<BaseListResponse<HkMisc>> queryBankAccounts(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M900; items parse as HkRzWhiteList.
     */
    @POST("{protocolHost}/api/HKMisc/M900")
    Call<BaseListResponse<HkRzWhiteList>> queryMarginInfo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M1301; items parse as CAStatus.
     */
    @POST("{protocolHost}/api/HKMisc/M1301")
    Call<BaseListResponse<CAStatus>> queryLoanInfo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M110, the first of the consecutive paths M110, M111 and M112, each with its own item
     * type; here it is HkProtocolQuery.
     */
    @POST("{protocolHost}/api/HKMisc/M110")
    Call<BaseListResponse<HkProtocolQuery>> queryShortSell(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M111; items parse as HkProtocolQueryIsSigned.
     */
    @POST("{protocolHost}/api/HKMisc/M111")
    Call<BaseListResponse<HkProtocolQueryIsSigned>> queryRiskInfo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M112; items parse as HkProtocolSign.
     */
    @POST("{protocolHost}/api/HKMisc/M112")
    Call<BaseListResponse<HkProtocolSign>> queryCorporateActions(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKAccount/F4327A, the only HKAccount path here; items parse as AgtAccountStatus.
     */
    @POST("{protocolHost}/api/HKAccount/F4327A")
    Call<BaseListResponse<AgtAccountStatus>> queryAgreements(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M1204; items parse as UsaW8Status.
     */
    @POST("{protocolHost}/api/HKMisc/M1204")
    Call<BaseListResponse<UsaW8Status>> queryUsaW8Status(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M4214, which is distinct from HKQuery/F4214 despite the shared digits; items parse as
     * PriceSpread.
     */
    @POST("{protocolHost}/api/HKMisc/M4214")
    Call<BaseListResponse<PriceSpread>> queryHistoryTrades(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M1501; items parse as StoreRatingControl.
     */
    @POST("{protocolHost}/api/HKMisc/M1501")
    Call<BaseListResponse<StoreRatingControl>> queryClientFeatures(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKTrade/F4102C is the only call whose body is a List, so the request body is a JSON array of
     * the entries rather than an object; a null list fails the call before sending. Items parse as
     * BatchRevokeResult.
     */
    @POST("{protocolHost}/api/HKTrade/F4102C")
    Call<BaseListResponse<BatchRevokeResult>> submitBatch(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body List entrustList);

    /**
     * The first call with a language header, placed after userId; from here to the end, each call
     * sends four headers. HKQuery/F4201C; items parse as DailyEntrust.
     */
    @POST("{protocolHost}/api/HKQuery/F4201C")
    Call<BaseListResponse<DailyEntrust>> queryOrders(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4202; items parse as DailyEntrust, the type also used by F4201C and the HSGT paths
     * F4201H and F4202H.
     */
    @POST("{protocolHost}/api/HKQuery/F4202")
    Call<BaseListResponse<DailyEntrust>> queryOrderHistory(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4204; items parse as Position, the same type as F4204A, which sends no language.
     */
    @POST("{protocolHost}/api/HKQuery/F4204")
    Call<BaseListResponse<Position>> queryTradeHistory(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4204E; items parse as Position. A null language drops only that header, and the
     * other three still go out.
     */
    @POST("{protocolHost}/api/HKQuery/F4204E")
    Call<BaseListResponse<Position>> queryAccountSummary(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4209; items parse as DailyDeal, as for HSGT/F4209H.
     */
    @POST("{protocolHost}/api/HKQuery/F4209")
    Call<BaseListResponse<DailyDeal>> queryFunds(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4205A; items parse as RevocableEntrust, a type shared with HSGT/F4205HA.
     */
    @POST("{protocolHost}/api/HKQuery/F4205A")
    Call<BaseListResponse<RevocableEntrust>> queryConditionOrders(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4208; items parse as HistoryDeal, a type shared with HSGT/F4208H.
     */
    @POST("{protocolHost}/api/HKQuery/F4208")
    Call<BaseListResponse<HistoryDeal>> queryTransferRecords(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKMisc/M982 is the only HKMisc path that sends language; items parse as BrokenEntrust.
     */
    @POST("{protocolHost}/api/HKMisc/M982")
    Call<BaseListResponse<BrokenEntrust>> queryTransferStatus(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HSGT/F4201H repeats F4201 with an H suffix and parses the same DailyEntrust items as
     * HKQuery/F4201C.
     */
    @POST("{protocolHost}/api/HSGT/F4201H")
    Call<BaseListResponse<DailyEntrust>> queryTradeConfirms(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HSGT/F4202H; DailyEntrust items, as for HKQuery/F4202.
     */
    @POST("{protocolHost}/api/HSGT/F4202H")
    Call<BaseListResponse<DailyEntrust>> queryTradeCancels(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HSGT/F4205HA; RevocableEntrust items, as for HKQuery/F4205A.
     */
    @POST("{protocolHost}/api/HSGT/F4205HA")
    Call<BaseListResponse<RevocableEntrust>> queryTradeAmend(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HSGT/F4209H; DailyDeal items, as for HKQuery/F4209.
     */
    @POST("{protocolHost}/api/HSGT/F4209H")
    Call<BaseListResponse<DailyDeal>> querySettlement(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HSGT/F4208H; HistoryDeal items, as for HKQuery/F4208.
     */
    @POST("{protocolHost}/api/HSGT/F4208H")
    Call<BaseListResponse<HistoryDeal>> querySettlementDetail(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * HKQuery/F4103A; items parse as ScrapOrderReason. The next call takes language before userId,
     * so passing values in this call's order there would swap those two headers.
     */
    @POST("{protocolHost}/api/HKQuery/F4103A")
    Call<BaseListResponse<ScrapOrderReason>> queryCapitalFlow(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /** Takes the language before the fund account, as HkTradeApi passes them. */
    @POST("{protocolHost}/api/HSGT/F4204G")
    Call<BaseListResponse<Position>> queryAccountRecords(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("language") String language, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);
}
