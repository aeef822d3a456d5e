/*
 * Holds the account-opening client's process-wide settings as public static fields and turns each
 * request into a Retrofit Call on one shared KaihuService. Every request method takes the full
 * request URL plus its parameters and gets the service through getService. It returns the Call
 * without running it, so the caller decides whether to execute or enqueue it. Methods differ in
 * the parameter map type, the response wrapper and the headers sent. Some attach
 * DeviceIdProvider.getCommonHeader(), some forward a header map the caller gives, and the rest
 * pass no header argument at all.
 */
package com.elveza.server.kaihu.api2;

import com.elveza.android.network.connect.retrofit.client.RetrofitClient;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.server.kaihu.util.DeviceIdProvider;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BaseListMessage;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.bean.KaihuShareContent;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.StatusModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 业务参数，以及经 {@link KaihuService} 发出的开户请求
 *
 */
public class KaihuApi {
	public static final String emptyString = LocaleResources.getString("");
	/** 令牌 */
	public static String token = "";
	/** 端口号 */
	public static int port = 8906;
	/** 请求处理重试次数 */
	public static int retryCount = 5;

	/**
	 * Kept beside retryCount as a public static setting; no method in this class reads it.
	 */
	public static int timeoutSeconds = 15;

	/** 开户服务地址（以 / 结尾），各请求路径接在其后 */
	public static String baseUrl = "https://openapp.example/";

	/** 测试环境 */
	public static String testResultUrl="http://203.0.113.10:8060/Regist/GotoAccountResult";
	/** 线上环境 */
	public static String resultUrl = "https://openapp.example/Regist/GotoAccountResult";

	/** 动态码页面：测试环境 */
	public static String testDynamicCodeUrl = "https://openapptest.example/Regist/DynamicCode";
	/** 动态码页面：线上环境 */
	public static String dynamicCodeUrl = "https://openapp.example/Regist/DynamicCode";

	/** 视频、照片、签名的上传地址，由 H5 页面下发 */
	public static String videoUploadUrl = "";
	public static String photoUploadUrl = "";
	public static String signatureUploadUrl = "";

	/**
	 * These three start empty and nothing in this class assigns them, so any value they hold comes
	 * from code that writes these public fields.
	 */
	public static String appId = "";
	public static String channel = "";
	public static String signKey = "";

    /**
     * Cached service shared by every request method; it stays null until the first call to
     * getService.
     */
    private static KaihuService service;

    /**
     * Builds the service from the RetrofitClient singleton only while the cache is null, so every
     * later request reuses that one instance and the client setup in effect at first use.
     */
    private static KaihuService getService() {
        if (service == null) {
            service = RetrofitClient.Holder.INSTANCE.create(KaihuService.class);
        }
        return service;
    }

    /**
     * Forwards the caller's own header map instead of the common header, so the caller must supply
     * any device headers it needs; parameter values may be any objects.
     */
    public static Call<BaseMessage<Boolean>> submitFormWithHeaders(String fqurl,
                                                                   Map<String, Object> params,
                                                                   Map<String, String> headers) {
        return getService().submitFormWithHeaders(fqurl, params, headers);
    }

    /**
     * Sends plain string parameters with no header argument and types the reply as a BaseMessage
     * carrying a String.
     */
    public static Call<BaseMessage<String>> fetchString(String fqurl,
                                                        Map<String, String> params) {
        return getService().fetchString(fqurl, params);
    }

    public static Call<BaseMessage<Boolean>> submitForm(String fqurl,
                                                        Map<String, String> params) {
        return getService().submitForm(fqurl, params);
    }

    /**
     * Returns a single Account inside BaseMessage; queryAccountByParams has the same signature but
     * calls a separate service method.
     */
    public static Call<BaseMessage<Account>> queryAccount(String fqurl,
                                                          Map<String, Object> params) {
        return getService().queryAccount(fqurl, params);
    }

    public static Call<BaseListMessage<Dict>> queryDictList(String fqurl,
                                                            Map<String, Object> params) {
        return getService().queryDictList(fqurl, params);
    }

    /**
     * Both dictionary queries return a BaseListMessage of Dict and differ only in which service
     * method, and so which request mapping, they use.
     */
    public static Call<BaseListMessage<Dict>> queryDictListByType(String fqurl,
                                                                  Map<String, Object> params) {
        return getService().queryDictListByType(fqurl, params);
    }

    /**
     * Fetches the common header on every call rather than caching it, so what DeviceIdProvider
     * returns at the moment the Call is built is what gets sent.
     */
    public static Call<BaseMessage<Boolean>> submitWithCommon(String fqurl,
                                                              Map<String, Object> params) {
        return getService().submitWithCommon(fqurl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseListMessage<ProtocolInfo>> queryProtocols(String fqurl,
                                                                     Map<String, Object> params) {
        return getService().queryProtocols(fqurl, params);
    }

    public static Call<BaseListMessage<ProtocolInfo>> queryProtocolsByType(String fqurl,
                                                                           Map<String, Object> params) {
        return getService().queryProtocolsByType(fqurl, params);
    }

    public static Call<BaseMessage<Boolean>> submitCommonForm(String fqurl,
                                                              Map<String, String> params) {
        return getService().submitCommonForm(fqurl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseListMessage<Department>> queryDepartments(String fqurl,
                                                                     Map<String, Object> params) {
        return getService().queryDepartments(fqurl, params);
    }

    public static Call<BaseListMessage<QAEntity>> queryQuestions(String fqurl,
                                                                 Map<String, Object> params) {
        return getService().queryQuestions(fqurl, params);
    }

    /**
     * Each parameter maps to a list of strings, so one key can carry several values; the common
     * header is added.
     */
    public static Call<BaseMessage<String>> fetchStringLists(String fqurl,
                                                             Map<String, List<String>> params) {
        return getService().fetchStringLists(fqurl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseListMessage<QAEntity>> queryQuestionsByType(String fqurl,
                                                                       Map<String, Object> params) {
        return getService().queryQuestionsByType(fqurl, params);
    }

    public static Call<BaseMessage<Boolean>> submitListForm(String fqurl,
                                                            Map<String, List<String>> params) {
        return getService().submitListForm(fqurl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseMessage<String>> fetchCommonString(String fqurl,
                                                              Map<String, Object> params) {
        return getService().fetchCommonString(fqurl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseListMessage<Bank>> queryBanks(String fqurl,
                                                         Map<String, Object> params) {
        return getService().queryBanks(fqurl, params);
    }

    /**
     * This and the other URL-only loaders (loadStatusList, loadAccountInfoReport,
     * fetchStringByKey) send no parameter map, only the URL and the common header.
     */
    public static Call<BaseMessage<Account>> loadAccount(String fqUrl) {
        return getService().loadAccount(fqUrl, DeviceIdProvider.getCommonHeader());
    }

    public static Call<BaseListMessage<StatusModel>> loadStatusList(String fqUrl) {
        return getService().loadStatusList(fqUrl, DeviceIdProvider.getCommonHeader());
    }

    /**
     * The reply payload is typed as a raw Map, so the caller must cast any entry it reads;
     * parameters are string lists as in submitListForm.
     */
    public static Call<BaseMessage<Map>> loadMapData(String fqUrl,
                                                     Map<String, List<String>> params) {
        return getService().loadMapData(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseMessage<Boolean>> submitCommonObject(String fqUrl,
                                                                Map<String, Object> params) {
        return getService().submitCommonObject(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseMessage<Boolean>> submitCommonStrings(String fqUrl,
                                                                 Map<String, String> params) {
        return getService().submitCommonStrings(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseMessage<AccountInfoReport>> loadAccountInfoReport(String fqUrl) {
        return getService().loadAccountInfoReport(fqUrl, DeviceIdProvider.getCommonHeader());
    }

    /**
     * confirmStep, verifyStep, resetStep and cancelStep share one shape: string parameters plus
     * the common header, answered with a Boolean inside BaseMessage.
     */
    public static Call<BaseMessage<Boolean>> confirmStep(String fqUrl,
                                                         Map<String, String> params) {
        return getService().confirmStep(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseMessage<Boolean>> verifyStep(String fqUrl,
                                                        Map<String, String> params) {
        return getService().verifyStep(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseMessage<Boolean>> resetStep(String fqUrl,
                                                       Map<String, String> params) {
        return getService().resetStep(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    /**
     * Same inputs as the step calls, but the reply payload is typed as Integer.
     */
    public static Call<BaseMessage<Integer>> fetchCountValue(String fqUrl,
                                                             Map<String, String> params) {
        return getService().fetchCountValue(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    public static Call<BaseMessage<Boolean>> cancelStep(String fqUrl,
                                                        Map<String, String> params) {
        return getService().cancelStep(fqUrl, DeviceIdProvider.getCommonHeader(), params);
    }

    /**
     * Sends a single String body instead of a map and returns the raw String response, with no
     * BaseMessage wrapper.
     */
    public static Call<String> fetchPairValue(String fqUrl,
                                              String content) {
        return getService().fetchPairValue(fqUrl, content);
    }

    /**
     * keyCode travels as one value rather than in a map, and no header argument is passed.
     */
    public static Call<BaseMessage<KaihuShareContent>> loadShareContent(String fqUrl,
                                                                        String keyCode) {
        return getService().loadShareContent(fqUrl, keyCode);
    }

    public static Call<BaseMessage<String>> fetchStringByKey(String fqUrl) {
        return getService().fetchStringByKey(fqUrl, DeviceIdProvider.getCommonHeader());
    }

    public static Call<BaseMessage<Boolean>> submitCheck(String fqUrl,
                                                         Map<String, String> params) {
        return getService().submitCheck(fqUrl, params);
    }

    public static Call<BaseListMessage<NoticeInfo>> queryNotices(String fqUrl,
                                                                 Map<String, Object> params) {
        return getService().queryNotices(fqUrl, params);
    }

    public static Call<BaseMessage<Account>> queryAccountByParams(String fqUrl,
                                                                  Map<String, Object> params) {
        return getService().queryAccountByParams(fqUrl, params);
    }

    /**
     * Like submitFormWithHeaders, but the parameter values are restricted to strings.
     */
    public static Call<BaseMessage<Boolean>> submitWithHeaderMaps(String fqUrl,
                                                                  Map<String, String> params,
                                                                  Map<String, String> headers) {
        return getService().submitWithHeaderMaps(fqUrl, params, headers);
    }

    public static Call<BaseMessage<Boolean>> submitAgreement(String fqUrl,
                                                             Map<String, String> params) {
        return getService().submitAgreement(fqUrl, params);
    }

    public static Call<BaseMessage<String>> fetchTokenValue(String fqUrl,
                                                            Map<String, String> params) {
        return getService().fetchTokenValue(fqUrl, params);
    }

    public static Call<BaseListMessage<GainedAccount>> queryGainedAccounts(String fqUrl,
                                                                           Map<String, String> params) {
        return getService().queryGainedAccounts(fqUrl, params);
    }

    /**
     * Object-valued counterpart of submitWithHeaderMaps: caller-supplied headers and parameter
     * values of any type.
     */
    public static Call<BaseMessage<Boolean>> submitWithHeaderObjects(String fqUrl,
                                                                     Map<String, Object> params,
                                                                     Map<String, String> headers) {
        return getService().submitWithHeaderObjects(fqUrl, params, headers);
    }

    /**
     * Neither this nor fetchTokenValue attaches a header; both send string parameters and return a
     * String payload.
     */
    public static Call<BaseMessage<String>> fetchConfigValue(String fqUrl,
                                                             Map<String, String> params) {
        return getService().fetchConfigValue(fqUrl, params);
    }
}
