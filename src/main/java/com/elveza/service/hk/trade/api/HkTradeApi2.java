/*
 * Declares a Retrofit service interface in which each method maps to one POST endpoint under an
 * api group (HKAccount, HKMisc, HKQuery, HKTrade, HKCustomer, HSGT or MSAssets). Each method
 * returns an unexecuted Call whose response is parsed into a BaseListResponse of the named bean.
 * Most methods take the same session context: the em_tg_session, em_ne_session and userId headers,
 * plus a language header on many query and list endpoints, and the host prefix through the
 * protocolHost path value. Request bodies are raw Maps, or a List for batchRevoke, which the
 * converter set on the Retrofit instance serializes, so key names are not checked at compile time.
 * A Call does nothing until execute or enqueue is called, and each Call instance runs only once.
 */
package com.elveza.service.hk.trade.api;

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

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Implementations come from Retrofit.create. The interface holds no state, so every request
 * carries its own headers and host instead of reading them from shared fields.
 */
public interface HkTradeApi2 {
    /**
     * Every method here follows this shape. protocolHost replaces the leading placeholder without
     * percent-encoding because encoded is true, so a value that holds a scheme and host keeps its
     * slashes instead of turning into %2F. If the resulting URL is absolute, it overrides the
     * Retrofit base URL; otherwise it is resolved against that base. The Map becomes the whole
     * request body, so its keys must match what the endpoint reads.
     */
    @POST("{protocolHost}/api/HKAccount/F4327A")
    Call<BaseListResponse<AgtAccountStatus>> getAccountStatus(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId , @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Sends the three session headers but no language header, like most of the HKMisc calls in
     * this interface.
     */
    @POST("{protocolHost}/api/HKMisc/M1204")
    Call<BaseListResponse<UsaW8Status>> getUsaW8Status(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId , @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 查询价差
     */
    @POST("{protocolHost}/api/HKMisc/M4214")
    Call<BaseListResponse<PriceSpread>> getPriceSpread(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 获取评分控制
     */
    @POST("{protocolHost}/api/HKMisc/M1501")
    Call<BaseListResponse<StoreRatingControl>> getStoreRatingControl(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 查询当日委托
     */
    @POST("{protocolHost}/api/HKQuery/F4201C")
    Call<BaseListResponse<DailyEntrust>> queryDailyEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Returns the same DailyEntrust element type as queryDailyEntrust, so either result can go
     * through one parsing path. The two signatures are identical, so the endpoint code (F4202
     * versus F4201C) is the only visible difference, and swapping one call for the other still
     * compiles.
     */
    @POST("{protocolHost}/api/HKQuery/F4202")
    Call<BaseListResponse<DailyEntrust>> queryDailyEntrustByF4202(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 批量委托撤单
     */
    @POST("{protocolHost}/api/HKTrade/F4102C")
    Call<BaseListResponse<BatchRevokeResult>> batchRevoke(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body List entrustList);

    /**
     * 查询设备状态
     */
    @POST("{protocolHost}/api/HKMisc/M810")
    Call<BaseListResponse<NeDevice>> queryNeDevice(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 查询交易公钥
     */
    @POST("{protocolHost}/api/HKCustomer/F40011")
    Call<BaseListResponse<HkPublicKey>> queryHkPublicKey(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Sends the language header, unlike the related M983 queryUnhandledBrokenEntrust, which sends
     * only the session headers. The two calls also parse into different bean types.
     */
    @POST("{protocolHost}/api/HKMisc/M982")
    Call<BaseListResponse<BrokenEntrust>> queryBrokenEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * M811 and M813 are the only endpoints here whose list elements are plain Strings, so no bean
     * maps the fields and callers must interpret each string themselves.
     */
    @POST("{protocolHost}/api/HKMisc/M811")
    Call<BaseListResponse<String>> queryMisc811Strings(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);
    /**
     * Has exactly the same shape as the M811 call. Only the endpoint code differs, so mixing the
     * two up compiles without any error.
     */
    @POST("{protocolHost}/api/HKMisc/M813")
    Call<BaseListResponse<String>> queryMisc813Strings(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * Like every HKCustomer call here except registerDevice, sends only the userId header and no
     * session headers. It can therefore be issued before any session values exist on the client.
     */
    @POST("{protocolHost}/api/HKCustomer/F4001")
    Call<BaseListResponse<Customer>> queryCustomer(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * queryPosition, queryPositionByE, queryPositionByA and queryPositionByG all return Position
     * lists from different endpoint codes. The plain, E and G variants send the language header;
     * the A variant does not.
     */
    @POST("{protocolHost}/api/HKQuery/F4204")
    Call<BaseListResponse<Position>> queryPosition(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * Needs no session values, like queryCustomer, but parses into NeCustomer instead of Customer.
     */
    @POST("{protocolHost}/api/HKCustomer/F4006")
    Call<BaseListResponse<NeCustomer>> queryNeCustomer(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Maps F4204E to the same Position bean as F4204, with a signature identical to queryPosition.
     */
    @POST("{protocolHost}/api/HKQuery/F4204E")
    Call<BaseListResponse<Position>> queryPositionByE(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * 查询客户资料
     */
    @POST("{protocolHost}/api/HKMisc/M501")
    Call<BaseListResponse<CustomerInfo>> queryCustomerInfo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Sends no session headers, like unlockQuickLogin on F4003 in the same HKCustomer group.
     */
    @POST("{protocolHost}/api/HKCustomer/F4002")
    Call<BaseListResponse<QuickLoginOpenResult>> openQuickLogin(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Returns DailyDeal lists. The HSGT counterpart, queryHsgtDailyDeal, parses the same bean from
     * F4209H, so the two can share display code.
     */
    @POST("{protocolHost}/api/HKQuery/F4209")
    Call<BaseListResponse<DailyDeal>> queryDailyDeal(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * 请求电话验证码
     */
    @POST("{protocolHost}/api/HKMisc/M104")
    Call<BaseListResponse<GetPhoneCaptcha>> requestPhoneCaptcha(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 快速登录解锁
     */
    @POST("{protocolHost}/api/HKCustomer/F4003")
    Call<BaseListResponse<QuickLoginUnlockResult>> unlockQuickLogin(@Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 查询可撤单委托
     */
    @POST("{protocolHost}/api/HKQuery/F4205A")
    Call<BaseListResponse<RevocableEntrust>> queryRevocableEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 验证电话验证码
     */
    @POST("{protocolHost}/api/HKMisc/M105")
    Call<BaseListResponse<VerifyPhoneCaptcha>> verifyPhoneCaptcha(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 查询历史成交
     */
    @POST("{protocolHost}/api/HKQuery/F4208")
    Call<BaseListResponse<HistoryDeal>> queryHistoryDeal(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 注册设备信息
     */
    @POST("{protocolHost}/api/HKCustomer/F4005")
    Call<BaseListResponse<DeviceRegist>> registerDevice(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);



    /**
     * An HSGT endpoint that returns DailyEntrust, the same bean the HKQuery entrust queries use,
     * so one parser serves both groups.
     */
    @POST("{protocolHost}/api/HSGT/F4202H")
    Call<BaseListResponse<DailyEntrust>> queryHsgtEntrustList(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * The only Position query here without a language header. Adding one would change this
     * method's parameter list and every call site.
     */
    @POST("{protocolHost}/api/HKQuery/F4204A")
    Call<BaseListResponse<Position>> queryPositionByA(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);
    /**
     * Mirrors queryDailyEntrust under the HSGT group, with the same headers, body and result type,
     * but on endpoint F4201H instead of F4201C.
     */
    @POST("{protocolHost}/api/HSGT/F4201H")
    Call<BaseListResponse<DailyEntrust>> queryHsgtDailyEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 发送语音验证码
     */
    @POST("{protocolHost}/api/HKMisc/M106")
    Call<BaseListResponse<SendVoicePhoneCaptcha>> sendVoicePhoneCaptcha(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Leaves out the language header that queryBrokenEntrust sends, and parses into
     * UnhandledBrokenEntrust instead of BrokenEntrust.
     */
    @POST("{protocolHost}/api/HKMisc/M983")
    Call<BaseListResponse<UnhandledBrokenEntrust>> queryUnhandledBrokenEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Belongs to the HSGT group rather than HKQuery but still returns Position and sends the
     * language header.
     */
    @POST("{protocolHost}/api/HSGT/F4204G")
    Call<BaseListResponse<Position>> queryPositionByG(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Returns the same BuySellEntrust bean as queryBuySellEntrustByM981, but from the HKTrade
     * group and without a language header.
     */
    @POST("{protocolHost}/api/HKTrade/F4101")
    Call<BaseListResponse<BuySellEntrust>> queryBuySellEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 获取可撤单委托列表
     */
    @POST("{protocolHost}/api/HSGT/F4205HA")
    Call<BaseListResponse<RevocableEntrust>> queryHsgtRevocableEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Has the same signature and result type as queryBuySellEntrust; only the group (HKMisc) and
     * the endpoint code differ.
     */
    @POST("{protocolHost}/api/HKMisc/M981")
    Call<BaseListResponse<BuySellEntrust>> queryBuySellEntrustByM981(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * The HSGT mirror of queryDailyDeal, with the same headers including language.
     */
    @POST("{protocolHost}/api/HSGT/F4209H")
    Call<BaseListResponse<DailyDeal>> queryHsgtDailyDeal(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 撤单
     */
    @POST("{protocolHost}/api/HKTrade/F4102")
    Call<BaseListResponse<RevokeResult>> revokeEntrust(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * The HSGT mirror of queryHistoryDeal, sharing the HistoryDeal bean and the language header.
     */
    @POST("{protocolHost}/api/HSGT/F4208H")
    Call<BaseListResponse<HistoryDeal>> queryHsgtHistoryDeal(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * A StockInfo query that sends only the three session headers, with no language header.
     */
    @POST("{protocolHost}/api/HKQuery/F4214")
    Call<BaseListResponse<StockInfo>> queryStockInfo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 获取废单原因
     */
    @POST("{protocolHost}/api/HKQuery/F4103A")
    Call<BaseListResponse<ScrapOrderReason>> queryScrapOrderReason(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Header("language") String language, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Parses into BuySellCount and sends no language header, unlike the entrust list queries in
     * the same HKQuery group.
     */
    @POST("{protocolHost}/api/HKQuery/F4207B")
    Call<BaseListResponse<BuySellCount>> queryBuySellCount(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 查询资金总汇
     */
    @POST("{protocolHost}/api/MSAssets/H4303B")
    Call<BaseListResponse<TotalFundInfo>> queryTotalFundInfo(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Uses the same MSAssets group and headers as queryTotalFundInfo, but the path gains a _Jjsy
     * suffix and the result is the separate TotalFundInfoJjsy bean. Field access written against
     * one type does not carry over to the other.
     */
    @POST("{protocolHost}/api/MSAssets/H4303B_Jjsy")
    Call<BaseListResponse<TotalFundInfoJjsy>> queryTotalFundInfoJjsy(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * An IpoCount query in the HKQuery group that sends session headers only.
     */
    @POST("{protocolHost}/api/HKQuery/F4501B")
    Call<BaseListResponse<IpoCount>> queryIpoCount(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * queryTradeTabCount and queryTradeTabCountD both parse into TradeTabCountInfo, from F4204C
     * and F4204D. A caller switching between them needs no change to the bean.
     */
    @POST("{protocolHost}/api/HKQuery/F4204C")
    Call<BaseListResponse<TradeTabCountInfo>> queryTradeTabCount(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Identical in signature to queryTradeTabCount; the endpoint code is the only difference.
     */
    @POST("{protocolHost}/api/HKQuery/F4204D")
    Call<BaseListResponse<TradeTabCountInfo>> queryTradeTabCountD(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * Parses HkMisc records from M210 using the standard session header set.
     */
    @POST("{protocolHost}/api/HKMisc/M210")
    Call<BaseListResponse<HkMisc>> queryHkMisc(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * Parses HkRzWhiteList records from M900 using the same headers as the other HKMisc calls.
     */
    @POST("{protocolHost}/api/HKMisc/M900")
    Call<BaseListResponse<HkRzWhiteList>> queryHkRzWhiteList(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);

    /**
     * 客户CA状态查询
     */
    @POST("{protocolHost}/api/HKMisc/M1301")
    Call<BaseListResponse<CAStatus>> queryCaStatus(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * 签署协议查询接口
     */
    @POST("{protocolHost}/api/HKMisc/M110")
    Call<BaseListResponse<HkProtocolQuery>> queryHkProtocol(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * 查询协议是否已签署接口
     */
    @POST("{protocolHost}/api/HKMisc/M111")
    Call<BaseListResponse<HkProtocolQueryIsSigned>> queryHkProtocolSigned(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);


    /**
     * 签署协议信息接口
     */
    @POST("{protocolHost}/api/HKMisc/M112")
    Call<BaseListResponse<HkProtocolSign>> signHkProtocol(@Header("em_tg_session") String emTgSession, @Header("em_ne_session") String emNeSession, @Header("userId") String userId, @Path(value = "protocolHost", encoded = true) String protocolHost, @Body Map param);



}
