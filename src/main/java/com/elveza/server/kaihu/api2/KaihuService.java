/*
 * Declares the calls of the account-opening flow as Retrofit methods; each returns an unstarted
 * Call that the caller enqueues or executes. Because every method takes @Url, the given address is
 * used instead of a path, so a full address replaces the base URL entirely. Answers come wrapped
 * in BaseMessage or, for lists, BaseListMessage, except fetchPairValue, whose raw body comes back
 * as a String. For the field, query and header maps, Retrofit rejects a null key or value at call
 * time with an IllegalArgumentException.
 */
package com.elveza.server.kaihu.api2;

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
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit 开户接口。每个方法传入完整地址（@Url）；查询类用 GET 加查询参数，提交类用表单 POST，
 * 列表参数与纯文本以请求体发送。
 */
public interface KaihuService {

    /**
     * Each Object value is sent as its string form through Retrofit's string converter, which by
     * default uses toString.
     */
    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitFormWithHeaders(@Url String fqUrl, @FieldMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    /**
     * Query values are URL-encoded by Retrofit; an empty map sends the bare address.
     */
    @GET
    Call<BaseMessage<String>> fetchString(@Url String fqUrl, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitForm(@Url String fqUrl, @FieldMap Map<String, String> params);

    /**
     * Object query values are turned into strings the same way as Object form values.
     */
    @GET
    Call<BaseMessage<Account>> queryAccount(@Url String fqUrl, @QueryMap Map<String, Object> params);

    @GET
    Call<BaseListMessage<Dict>> queryDictList(@Url String fqUrl, @QueryMap Map<String, Object> params);

    @GET
    Call<BaseListMessage<Dict>> queryDictListByType(@Url String fqUrl, @QueryMap Map<String, Object> params);

    /**
     * Headers come first in this method, unlike submitFormWithHeaders, which takes the fields
     * first.
     */
    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitWithCommon(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> params);

    @GET
    Call<BaseListMessage<ProtocolInfo>> queryProtocols(@Url String fqUrl, @QueryMap Map<String, Object> params);

    @GET
    Call<BaseListMessage<ProtocolInfo>> queryProtocolsByType(@Url String fqUrl, @QueryMap Map<String, Object> params);

    /**
     * Same shape as submitCommonStrings; only the address passed in makes the two calls differ.
     */
    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitCommonForm(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @GET
    Call<BaseListMessage<Department>> queryDepartments(@Url String fqUrl, @QueryMap Map<String, Object> params);

    @GET
    Call<BaseListMessage<QAEntity>> queryQuestions(@Url String fqUrl, @QueryMap Map<String, Object> params);

    /**
     * Not form-encoded: the map of lists is the request body, written by the converter Retrofit is
     * built with, not sent as form fields.
     */
    @POST
    Call<BaseMessage<String>> fetchStringLists(@Url String fqUrl, @HeaderMap Map<String, String> headers, @Body Map<String, List<String>> params);

    @GET
    Call<BaseListMessage<QAEntity>> queryQuestionsByType(@Url String fqUrl, @QueryMap Map<String, Object> params);

    @POST
    Call<BaseMessage<Boolean>> submitListForm(@Url String fqUrl, @HeaderMap Map<String, String> headers, @Body Map<String, List<String>> params);

    @GET
    Call<BaseMessage<String>> fetchCommonString(@Url String fqUrl, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);

    @GET
    Call<BaseListMessage<Bank>> queryBanks(@Url String fqUrl, @QueryMap Map<String, Object> params);

    /**
     * Headers only, so any query the server needs must already be part of the address.
     */
    @GET
    Call<BaseMessage<Account>> loadAccount(@Url String fqUrl, @HeaderMap Map<String, String> headers);

    @GET
    Call<BaseListMessage<StatusModel>> loadStatusList(@Url String fqUrl, @HeaderMap Map<String, String> headers);

    /**
     * The raw Map type leaves the result's value types to the converter, so callers must cast.
     */
    @POST
    Call<BaseMessage<Map>> loadMapData(@Url String fqUrl, @HeaderMap Map<String, String> headers, @Body Map<String, List<String>> params);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitCommonObject(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitCommonStrings(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @GET
    Call<BaseMessage<AccountInfoReport>> loadAccountInfoReport(@Url String fqUrl, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> confirmStep(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> verifyStep(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> resetStep(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @GET
    Call<BaseMessage<Integer>> fetchCountValue(@Url String fqUrl, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> cancelStep(@Url String fqUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The only method without a wrapper: the String body is written by the configured converter
     * and the raw answer text is handed back for the caller to parse.
     */
    @POST
    Call<String> fetchPairValue(@Url String fqUrl, @Body String content);

    /**
     * Retrofit leaves out the keyCode parameter when it is null.
     */
    @GET
    Call<BaseMessage<KaihuShareContent>> loadShareContent(@Url String fqUrl, @Query("keyCode") String keyCode);

    @GET
    Call<BaseMessage<String>> fetchStringByKey(@Url String fqUrl, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitCheck(@Url String fqUrl, @FieldMap Map<String, String> params);

    @GET
    Call<BaseListMessage<NoticeInfo>> queryNotices(@Url String fqUrl, @QueryMap Map<String, Object> params);

    @GET
    Call<BaseMessage<Account>> queryAccountByParams(@Url String fqUrl, @QueryMap Map<String, Object> params);

    /**
     * Both maps hold Strings, so passing headers and params in swapped order compiles and silently
     * sends each as the other.
     */
    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitWithHeaderMaps(@Url String fqUrl, @FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitAgreement(@Url String fqUrl, @FieldMap Map<String, String> params);

    @GET
    Call<BaseMessage<String>> fetchTokenValue(@Url String fqUrl, @QueryMap Map<String, String> params);

    @GET
    Call<BaseListMessage<GainedAccount>> queryGainedAccounts(@Url String fqUrl, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseMessage<Boolean>> submitWithHeaderObjects(@Url String fqUrl, @FieldMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    @GET
    Call<BaseMessage<String>> fetchConfigValue(@Url String fqUrl, @QueryMap Map<String, String> params);
}
