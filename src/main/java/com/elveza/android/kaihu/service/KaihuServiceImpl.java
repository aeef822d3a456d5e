/*
 * Runs the account-opening requests and reports each one through the default EventBus instead of a
 * return value. Most methods build a string map with params(), create a KaihuApi call at baseUrl +
 * "api/Regist/" + endpoint, and hand it to send. send enqueues the call and returns a
 * ConnectRequest at once. When the reply arrives, any Set-Cookie is saved, and a KaihuResponse
 * carries the request's requestId, a fixed numeric code per operation, the echoed params, and the
 * data or error, so subscribers can match replies to requests. requestByAccountNo follows the same
 * reporting rules but handles a plain string body itself.
 */
package com.elveza.android.kaihu.service;

import android.text.TextUtils;

import com.elveza.android.kaihu.api.KaihuService;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.log.Logger;
import com.elveza.server.kaihu.api2.KaihuApi;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.util.DeviceIdProvider;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 开户请求的实现：通过 {@link KaihuApi} 请求开户服务，把应答（成功为 Status 1，其余为错误码）
 * 作为 {@link KaihuResponse} 发到 EventBus，并保存服务端下发的 Cookie。
 */
public class KaihuServiceImpl implements KaihuService {

    private static final String TAG = "KaihuServiceImpl";
    /**
     * Concatenated onto baseUrl with no separator, so baseUrl is expected to end in '/': a baseUrl
     * ending in "/" gives ".../api/Regist/Login".
     */
    private static final String API = "api/Regist/";

    /** queryUserInfo 等的场景与应答编号 */
    private static final Map<Integer, Integer> USER_INFO_CODES = new HashMap<>();

    static {
        // Maps queryUserInfo's scene to the response code subscribers listen for; scene 1 gives
        // 11003, and an unlisted scene such as 7 falls back to 11000 + 7 = 11007.
        USER_INFO_CODES.put(1, 11003);
        USER_INFO_CODES.put(2, 11000);
        USER_INFO_CODES.put(3, 11001);
        USER_INFO_CODES.put(4, 11002);
        USER_INFO_CODES.put(6, 11005);
    }

    /**
     * Used only by submitIdentInfo to turn the two models into JSON string fields.
     */
    private final Gson gson = new Gson();

    @Override
    public ConnectRequest requestByAccountNo(String baseUrl, String accountNo) {
        // Bypasses send because GetSpreadInfo's body is a plain string, not a BaseMessage; success
        // depends only on HTTP status and a non-null body, and the raw body becomes data with
        // status 1.
        final ConnectRequest request = new ConnectRequest();
        // This map is only echoed in the posted response; the call itself gets the account number
        // directly, with null sent as "".
        final Map<String, String> params = params("AccountNo", accountNo);
        Call<String> call = KaihuApi.fetchPairValue(baseUrl + API + "GetSpreadInfo", accountNo == null ? "" : accountNo);
        request.setCall(call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                saveCookie(response);
                String body = response.body();
                if (response.isSuccessful() && body != null) {
                    post(request, 10034, params, true, body, null, 1, null);
                } else {
                    // HTTP errors are posted with the negated status, so a 404 becomes status and
                    // error code -404 and cannot be confused with server statuses or with -1 for
                    // transport failure.
                    post(request, 10034, params, false, null, null, -response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                post(request, 10034, params, false, null, null, -1, null);
            }
        });
        return request;
    }

    @Override
    public ConnectRequest requestByVersion(String baseUrl, String version) {
        Map<String, String> params = params("Version", version);
        // Two calls are started here; the returned ConnectRequest holds only the GetNotices call
        // with code 10040, while GetSites reports under 10002 with its own request.
        send(new Converter<String>() {
            @Override
            public Object convert(String sites) {
                // Splits the comma list from the server: "a,b,c" becomes ["a", "b", "c"], and a
                // null result stays null.
                return sites == null ? null : new ArrayList<>(Arrays.asList(sites.split(",")));
            }
        }, 10002, params, KaihuApi.fetchConfigValue(baseUrl + API + "GetSites", params));
        return send(10040, params, KaihuApi.queryNotices(baseUrl + API + "GetNotices", objects(params)));
    }

    @Override
    public ConnectRequest requestBySource(String baseUrl, String source) {
        return send(10048, params("Source", source), KaihuApi.loadShareContent(baseUrl + API + "GetShareContent", source));
    }

    @Override
    public ConnectRequest checkNeedImageCode(String baseUrl, String mobile) {
        Map<String, String> params = params("Mobile", mobile);
        return send(10003, params, KaihuApi.submitCheck(baseUrl + API + "NeedImageCode", params));
    }

    @Override
    public ConnectRequest requestSmsCode(String baseUrl, String mobile, String sign, String channel, String source,
                                         String randKey, String imageCode) {
        Map<String, String> params = smsParams(mobile, sign, channel, source, randKey, imageCode);
        return send(10004, params, KaihuApi.submitForm(baseUrl + API + "SendSmsCode", params));
    }

    @Override
    public ConnectRequest requestVoiceCode(String baseUrl, String mobile) {
        Map<String, String> params = params("Mobile", mobile);
        return send(10030, params, KaihuApi.submitForm(baseUrl + API + "SendVoiceCode", params));
    }

    @Override
    public ConnectRequest login(String baseUrl, String mobile, String smsCode, String os, String deviceInfo,
                                String channel, String savedSmsCode, String referee, Map<String, String> extraParams) {
        Map<String, String> params = params("Mobile", mobile, "SmsCode", smsCode, "OS", os, "DeviceInfo", deviceInfo,
                "Channel", channel, "SavedSmsCode", savedSmsCode, "Referee", referee);
        putAll(params, extraParams);
        return send(10005, params, KaihuApi.queryAccount(baseUrl + API + "Login", objects(params)));
    }

    @Override
    public ConnectRequest loginByCookie(String baseUrl, String hashCode, String dynamicCode, String deviceInfo,
                                       String channel, String savedSmsCode, String referee,
                                       Map<String, String> extraParams) {
        Map<String, String> params = params("HashCode", hashCode, "DynamicCode", dynamicCode, "DeviceInfo", deviceInfo,
                "Channel", channel, "SavedSmsCode", savedSmsCode, "Referee", referee);
        putAll(params, extraParams);
        return send(10041, params, KaihuApi.queryAccountByParams(baseUrl + API + "LoginByCookie", objects(params)));
    }

    @Override
    public ConnectRequest queryStepStatus(String baseUrl, boolean fromHome) {
        // The same endpoint reports under 14001 when called from home and 14002 otherwise, so each
        // page reacts only to its own reply; queryBankList (13001/13002) and requestProtocols
        // (12001/12002) follow the same pattern.
        return send(fromHome ? 14001 : 14002, null, KaihuApi.loadStatusList(baseUrl + API + "GetStepStatus"));
    }

    @Override
    public ConnectRequest queryAccountStatus(String baseUrl) {
        return send(10019, null, KaihuApi.loadAccount(baseUrl + API + "GetAccountStatus"));
    }

    @Override
    public ConnectRequest queryHkAccountUrl(String baseUrl) {
        return send(10035, null, KaihuApi.fetchStringByKey(baseUrl + API + "GetHkAccountUrl"));
    }

    @Override
    public ConnectRequest queryBankList(String baseUrl, String version, boolean fromHome) {
        Map<String, String> params = params("Version", version);
        return send(fromHome ? 13001 : 13002, params, KaihuApi.queryBanks(baseUrl + API + "GetBankList", objects(params)));
    }

    @Override
    public ConnectRequest queryBankByCardNo(String baseUrl, String cardNo) {
        Map<String, String> params = params("CardNo", cardNo);
        return send(10017, params, KaihuApi.fetchString(baseUrl + API + "GetBankByCardNo", params));
    }

    @Override
    public ConnectRequest bindBankCard(String baseUrl, String bankCode, String bankName, String cardNo,
                                       String password, String agent) {
        Map<String, String> params = params("BankCode", bankCode, "BankName", bankName, "CardNo", cardNo,
                "Password", password, "Agent", agent);
        return send(10028, params, KaihuApi.submitCommonForm(baseUrl + API + "BindBankCard", params));
    }

    @Override
    public ConnectRequest rebindBankCard(String baseUrl, String bankCode, String bankName, String cardNo,
                                         String password) {
        Map<String, String> params = params("BankCode", bankCode, "BankName", bankName, "CardNo", cardNo,
                "Password", password);
        return send(10029, params, KaihuApi.submitCommonStrings(baseUrl + API + "RebindBankCard", params));
    }

    @Override
    public ConnectRequest queryBindStatus(String baseUrl) {
        Map<String, String> params = new HashMap<>();
        return send(10031, params, KaihuApi.fetchCountValue(baseUrl + API + "GetBindStatus", params));
    }

    @Override
    public ConnectRequest queryUserInfo(String baseUrl, List<String> keys, int scene) {
        Map<String, List<String>> params = new HashMap<>();
        // A null key list is sent as an empty list rather than null.
        params.put("Keys", keys == null ? new ArrayList<String>() : keys);
        Integer code = USER_INFO_CODES.get(scene);
        // Looks up the scene's code first; see USER_INFO_CODES for the fallback rule.
        return send(code == null ? 11000 + scene : code, params,
                KaihuApi.loadMapData(baseUrl + API + "GetUserInfo", params));
    }

    @Override
    public ConnectRequest getRiskQuestions(String baseUrl, String version) {
        Map<String, String> params = params("Version", version);
        return send(10013, params, KaihuApi.queryQuestions(baseUrl + API + "GetRiskQuestions", objects(params)));
    }

    @Override
    public ConnectRequest submitRiskAnswers(String baseUrl, List<String> answers) {
        Map<String, List<String>> params = answers(answers);
        return send(10014, params, KaihuApi.fetchStringLists(baseUrl + API + "SubmitRiskAnswers", params));
    }

    @Override
    public ConnectRequest getRevisitQuestions(String baseUrl, String version) {
        Map<String, String> params = params("Version", version);
        return send(10015, params,
                KaihuApi.queryQuestionsByType(baseUrl + API + "GetRevisitQuestions", objects(params)));
    }

    @Override
    public ConnectRequest submitRevisitAnswers(String baseUrl, List<String> answers) {
        Map<String, List<String>> params = answers(answers);
        return send(10016, params, KaihuApi.submitListForm(baseUrl + API + "SubmitRevisitAnswers", params));
    }

    @Override
    public ConnectRequest queryDepartments(String baseUrl, String version) {
        Map<String, String> params = params("Version", version);
        return send(10012, params, KaihuApi.queryDepartments(baseUrl + API + "GetDepartments", objects(params)));
    }

    @Override
    public ConnectRequest requestProfessions(String baseUrl, String version) {
        Map<String, String> params = params("Version", version);
        return send(10006, params, KaihuApi.queryDictListByType(baseUrl + API + "GetProfessions", objects(params)));
    }

    @Override
    public ConnectRequest requestEducations(String baseUrl, String version) {
        Map<String, String> params = params("Version", version);
        return send(10007, params, KaihuApi.queryDictList(baseUrl + API + "GetEducations", objects(params)));
    }

    @Override
    public ConnectRequest requestProtocols(String baseUrl, String version, boolean fromInfoPage) {
        Map<String, String> params = params("Version", version);
        return send(fromInfoPage ? 12001 : 12002, params,
                KaihuApi.queryProtocols(baseUrl + API + "GetProtocols", objects(params)));
    }

    @Override
    public ConnectRequest requestFundProtocols(String baseUrl, String txSN) {
        Map<String, String> params = params("TxSN", txSN);
        return send(10044, params,
                KaihuApi.queryProtocolsByType(baseUrl + API + "GetFundProtocols", objects(params)));
    }

    @Override
    public ConnectRequest submitIdentInfo(String baseUrl, IdentInfoModel identInfo, OCRInfoModel ocrInfo) {
        // Each model is sent as one JSON string field; Gson turns a null model into the text
        // "null", which params() keeps because it is not a null reference.
        Map<String, String> params = params("IdentInfo", gson.toJson(identInfo), "OCRInfo", gson.toJson(ocrInfo));
        return send(10024, params, KaihuApi.submitWithCommon(baseUrl + API + "SubmitIdentInfo", objects(params)));
    }

    @Override
    public ConnectRequest submitIdCardInfo(String baseUrl, String hasError, String name, String idNo, String authority,
                                           String address, String people, String startDate, String endDate,
                                           boolean modified) {
        // modified is sent as the text "true" or "false".
        Map<String, String> params = params("HasError", hasError, "Name", name, "IdNo", idNo,
                "IssueAuthority", authority, "Address", address, "People", people, "ValidStartDate", startDate,
                "ValidEndDate", endDate, "IsModified", String.valueOf(modified));
        return send(10008, params, KaihuApi.submitCommonObject(baseUrl + API + "SubmitIdCardInfo", objects(params)));
    }

    @Override
    public ConnectRequest submitTradePassword(String baseUrl, String password) {
        Map<String, String> params = params("Password", password);
        return send(10025, params, KaihuApi.submitCommonStrings(baseUrl + API + "SetTradePassword", params));
    }

    @Override
    public ConnectRequest sendContract(String baseUrl) {
        Map<String, String> params = new HashMap<>();
        return send(10032, params, KaihuApi.confirmStep(baseUrl + API + "SendContract", params));
    }

    @Override
    public ConnectRequest queryAccountInfo(String baseUrl) {
        return send(10026, null, KaihuApi.loadAccountInfoReport(baseUrl + API + "GetAccountReport"));
    }

    @Override
    public ConnectRequest sendReportEmail(String baseUrl, String email) {
        Map<String, String> params = params("Email", email);
        return send(10027, params, KaihuApi.verifyStep(baseUrl + API + "SendReportEmail", params));
    }

    @Override
    public ConnectRequest saveInfo(String baseUrl, String mobile, String sign, String channel, String source,
                                   String randKey, String imageCode) {
        Map<String, String> params = smsParams(mobile, sign, channel, source, randKey, imageCode);
        // This call and getOptionFull are the only ones here that also send DeviceIdProvider's
        // common header.
        return send(22002, params, KaihuApi.submitWithHeaderMaps(baseUrl + API + "FindAccountSmsCode", params,
                DeviceIdProvider.getCommonHeader()));
    }

    @Override
    public ConnectRequest uploadVideo(String baseUrl, String mobile) {
        Map<String, String> params = params("Mobile", mobile);
        // Hits the same NeedImageCode endpoint as checkNeedImageCode but reports under 22004, so
        // its reply reaches a different subscriber.
        return send(22004, params, KaihuApi.submitCheck(baseUrl + API + "NeedImageCode", params));
    }

    @Override
    public ConnectRequest saveBankAccount(String baseUrl, String mobile, String smsCode, String os, String deviceInfo,
                                          String channel) {
        Map<String, String> params = params("Mobile", mobile, "SmsCode", smsCode, "OS", os, "DeviceInfo", deviceInfo,
                "Channel", channel);
        return send(22003, params, KaihuApi.queryGainedAccounts(baseUrl + API + "FindAccount", params));
    }

    @Override
    public ConnectRequest getOptionFull(String baseUrl, String mobile, String smsCode, String bindType, String os,
                                        String deviceInfo, String channel) {
        Map<String, String> params = params("Mobile", mobile, "SmsCode", smsCode, "BindType", bindType, "OS", os,
                "DeviceInfo", deviceInfo, "Channel", channel);
        return send(22005, params, KaihuApi.submitWithHeaderObjects(baseUrl + API + "BindTradeMobile",
                objects(params), DeviceIdProvider.getCommonHeader()));
    }

    @Override
    public ConnectRequest confirmAgreement(String baseUrl, String mobile) {
        Map<String, String> params = params("Mobile", mobile);
        return send(22007, params, KaihuApi.submitAgreement(baseUrl + API + "FindAccountVoiceCode", params));
    }

    @Override
    public ConnectRequest sendAccountNo(String baseUrl, String mobile, String custName, String fundCode) {
        Map<String, String> params = params("Mobile", mobile, "CustName", custName, "FundCode", fundCode);
        return send(22006, params, KaihuApi.submitForm(baseUrl + API + "SendAccountNo", params));
    }

    private static Map<String, String> smsParams(String mobile, String sign, String channel, String source,
                                                 String randKey, String imageCode) {
        // Shared by requestSmsCode and saveInfo; the image-code key and text travel as YzmRandKey
        // and Yzm.
        return params("Mobile", mobile, "Sign", sign, "Channel", channel, "Source", source, "YzmRandKey", randKey,
                "Yzm", imageCode);
    }

    private static Map<String, List<String>> answers(List<String> answers) {
        Map<String, List<String>> params = new HashMap<>();
        // A null answer list is sent as an empty list.
        params.put("Answers", answers == null ? new ArrayList<String>() : answers);
        return params;
    }

    /** 键值对组成的参数表，null 值记为空串 */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Reads arguments as key, value pairs; a trailing key without a value is dropped, so
        // params("A", "1", "B") gives {A=1}, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    /** 附加参数并入参数表，null 值记为空串 */
    private static void putAll(Map<String, String> params, Map<String, String> extra) {
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                // Null keys are skipped, and extra entries override same-named fixed params; an
                // extra "Channel" replaces the channel argument passed to login.
                if (entry.getKey() != null) {
                    params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
    }

    private static Map<String, Object> objects(Map<String, String> params) {
        // Copies into a map with Object values for the KaihuApi methods that take one; later
        // changes to params do not reach the copy.
        return new HashMap<String, Object>(params);
    }

    private <T> ConnectRequest send(int code, Object params, Call<? extends BaseMessage<T>> call) {
        // With no converter, the server result is passed on as data unchanged.
        return send(null, code, params, call);
    }

    /**
     * 执行请求；应答的结果经 converter（可为 null）转换后作为 data，附加信息作为 extra。
     */
    @SuppressWarnings("unchecked")
    private <T> ConnectRequest send(final Converter<T> converter, final int code, final Object params,
                                    Call<? extends BaseMessage<T>> call) {
        // The request is returned before the call finishes; its requestId is what post stamps on
        // the eventual response.
        final ConnectRequest request = new ConnectRequest();
        request.setCall(call);
        ((Call<BaseMessage<T>>) call).enqueue(new Callback<BaseMessage<T>>() {
            @Override
            public void onResponse(Call<BaseMessage<T>> call, Response<BaseMessage<T>> response) {
                // Runs before any status check, so error replies that set cookies still update
                // them.
                saveCookie(response);
                BaseMessage<T> body = response.body();
                // A non-2xx reply or an empty body is a failure with the negated HTTP code, as in
                // requestByAccountNo.
                if (!response.isSuccessful() || body == null) {
                    post(request, code, params, false, null, null, -response.code(), response.message());
                } else if (body.getStatus() == 1) {
                    // The converter runs only on success; on a server-side failure the raw result
                    // is posted unconverted.
                    Object data = converter == null ? body.getResult() : converter.convert(body.getResult());
                    post(request, code, params, true, data, body.getExtra(), body.getStatus(), body.getMessage());
                } else {
                    // Any status other than 1 is posted as a failure whose error code is that
                    // status, with the server's result, extra and message kept for the page.
                    post(request, code, params, false, body.getResult(), body.getExtra(), body.getStatus(),
                            body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseMessage<T>> call, Throwable t) {
                Logger.log(TAG, "request " + code + " failed: " + t);
                // Transport failures carry status -1 and no message.
                post(request, code, params, false, null, null, -1, null);
            }
        });
        return request;
    }

    /** 保存服务端下发的 Cookie，供后续请求和下次登录使用 */
    private static void saveCookie(Response<?> response) {
        // OkHttp returns an empty list, not null, when the header is absent.
        List<String> cookies = response.headers().values("Set-Cookie");
        if (cookies.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String cookie : cookies) {
            // Keeps only the name=value part before the first ';': "A=1; Path=/" and "B=2;
            // HttpOnly" join to "A=1; B=2".
            String pair = cookie.split(";", 2)[0].trim();
            if (!TextUtils.isEmpty(pair)) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(pair);
            }
        }
        DeviceIdProvider.updateCookie(sb.toString());
    }

    private static void post(ConnectRequest request, int code, Object params, boolean success, Object data,
                             Object extra, int status, String message) {
        KaihuResponse response = new KaihuResponse();
        response.setRequestId(request.requestId);
        // Type and code are both the operation's numeric code, e.g. 10005 for login.
        response.setType(code);
        response.setCode(code);
        response.params = params;
        response.setData(data);
        response.setExtra(extra);
        response.setStatus(status);
        response.setMessage(message);
        // Failures carry their status as the error code: -1 for transport, the negated HTTP code,
        // or the server's non-1 status.
        if (success) {
            response.markSuccess();
        } else {
            response.setErrorCode(status);
        }
        EventBus.getDefault().post(response);
    }

    /** 把接口结果转换为页面需要的数据 */
    private interface Converter<T> {
        /**
         * Applied in send only when the status is 1; it may return a different type, as the site
         * list does.
         */
        Object convert(T result);
    }
}
