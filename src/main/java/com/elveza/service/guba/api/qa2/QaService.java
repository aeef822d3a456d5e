package com.elveza.service.guba.api.qa2;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.crypto.Md5Util;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;

public class QaService {
    /**
     * Lazily filled by getApi and shared by all methods.
     */
    private static QaRetrofit api;

    public static Call<String> addQuestion(String questContent, String popularCodee, String userTags, int money, String stockCode, String userId,
                                                         Callback<String> callback) {
        Map<String, Object> map = baseParams();
        // Caller fields are put after baseParams, so a matching key would overwrite the base
        // value.
        map.put("QuestContent", questContent);
        map.put("StockCodeStr", popularCodee);
        map.put("UserListStr", userTags);
        map.put("Money", money);
        map.put("StockCode", stockCode);
        map.put("UserId", userId);

        // Authorization is ctoken and utoken joined by a comma; string concatenation turns a
        // missing token into the text null rather than leaving the header out.
        Map<String, Object> headers = new HashMap<>();
        headers.put("Authorization", AccountManager.AccountSession.getCToken() + "," + AccountManager.AccountSession.getUToken());
        // The add-question URL is read from QAConfig and normalized, so a scheme-less setting
        // still yields a full URL for the {headUrl}-only path.
        Call<String> call = getApi().addQuestion(normalizeUrl(QAConfig.addQuestionUrl.get()), headers, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same body as addQuestion plus AnswererID set to highQualifiedUid, posted to the
     * private-question URL from QAConfig.
     */
    public static Call addPrivateQuestion(String questContent, String popularCodee, String userTags, int money, String highQualifiedUid, String stockCode, String userId, Callback<String> callback) {
        Map<String, Object> map = baseParams();
        map.put("QuestContent", questContent);
        map.put("StockCodeStr", popularCodee);
        map.put("UserListStr", userTags);
        map.put("Money", money);
        map.put("AnswererID", highQualifiedUid);
        map.put("StockCode", stockCode);
        map.put("UserId", userId);

        Map<String, Object> headers = new HashMap<>();
        headers.put("Authorization", AccountManager.AccountSession.getCToken() + "," + AccountManager.AccountSession.getUToken());
        Call<String> call = getApi().addPrivateQuestion(normalizeUrl(QAConfig.addPrivateQuestionUrl.get()), headers, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * url is used exactly as given, without normalizeUrl, so the caller must pass a full URL
     * including its scheme.
     */
    public static Call<String> answerQuestion(String url, String uniqueId, String answerContent, String stockCode, String userTags, int forwardType,
                                                        String userId, Callback<String> callback) {
        Map<String, Object> map = baseParams();
        map.put("", uniqueId);
        map.put("AnswerContent", answerContent);
        map.put("StockCodeStr", stockCode);
        map.put("UserListStr", userTags);
        map.put("ForwardType", forwardType);
        map.put("UserId", userId);

        Map<String, Object> headers = new HashMap<>();
        headers.put("Authorization", AccountManager.AccountSession.getCToken() + "," + AccountManager.AccountSession.getUToken());
        Call<String> call = getApi().answerQuestion(url, headers, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取问答首页列表
     */
    @Deprecated
    public static Call<QANativeList> getNativeList(Callback<QANativeList> callback) {
        Map<String, Object> map = baseParams();
        HashMap<String, Object> params = new HashMap<>();
        // params is passed as the header map and is empty, so list requests carry no Authorization
        // header, unlike the write calls.
        Call<QANativeList> call = getApi().getNativeList(getBaseUrl(), params, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取热门问答列表
     * @param pageNo  页码
     * @param pageSize 一页的条数
     * @param sortType 排序类型
     * @param callback 回调
     */
    public static Call<QAHotList> getHotList(int pageNo, int pageSize, int sortType, Callback<QAHotList> callback) {
        Map<String, Object> map = baseParams();
        // Paging and sort values are passed through without range checks.
        map.put("PageNo", pageNo);
        map.put("PageSize", pageSize);
        map.put("SortType", sortType);
        HashMap<String, Object> params = new HashMap<>();
        Call<QAHotList> call = getApi().getHotList(getBaseUrl(), params, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取问答列表（V2）
     * @param userId 用户id
     * @param callback 回调
     */
    public static Call<QANativeListV2> getNativeListV2(String userId, Callback<QANativeListV2> callback) {
        Map<String, Object> map = baseParams();
        map.put("UserId", userId);
        HashMap<String, Object> params = new HashMap<>();
        Call<QANativeListV2> call = getApi().getNativeListV2(getBaseUrl(), params, signParams(map), map);
        call.enqueue(callback);
        return call;

    }

    /**
     * 查询指定用户的 DZ 信息
     * @param userId 用户id
     */
    public static Call<DZ> isLiked(String userId, Callback<DZ> callback) {
        Map<String, Object> map = baseParams();
        map.put("UserId", userId);
        HashMap<String, Object> params = new HashMap<>();
        Call<DZ> call = getApi().isLiked(getBaseUrl(), params, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 我的全部问答列表
     * @param userId       用户Id
     * @param otherUserId 其他用户Id
     * @param pageNo        页码
     * @param pageSize      一页的条数
     * @param sortType      排序类型
     */
    public static Call<QAHotList> getAllMyQaList(String userId, String otherUserId, int pageNo, int pageSize, int sortType, Callback<QAHotList> callback) {
        // The three "my" list methods send identical bodies (UserId, OtherUserId, paging and sort
        // fields) and differ only in endpoint and response type.
        Map<String, Object> map = baseParams();
        map.put("UserId", userId);
        map.put("OtherUserId", otherUserId);
        map.put("PageNo", pageNo);
        map.put("PageSize", pageSize);
        map.put("SortType", sortType);
        HashMap<String, Object> params = new HashMap<>();
        Call<QAHotList> call = getApi().getAllMyQaList(getBaseUrl(), params, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 我的提问列表
     */
    public static Call<MyQuestionList> getMyQuestionList(String userId, String otherUserId, int pageNo, int pageSize, int sortType, Callback<MyQuestionList> callback) {
        Map<String, Object> map = baseParams();
        map.put("UserId", userId);
        map.put("OtherUserId", otherUserId);
        map.put("PageNo", pageNo);
        map.put("PageSize", pageSize);
        map.put("SortType", sortType);
        HashMap<String, Object> params = new HashMap<>();
        Call<MyQuestionList> call = getApi().getMyQuestionList(getBaseUrl(), params, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * 我的回答列表
     */
    public static Call<QAHotList> getMyAnswerList(String userId, String otherUserId, int pageNo, int pageSize, int sortType, Callback<QAHotList> callback) {
        Map<String, Object> map = baseParams();
        map.put("UserId", userId);
        map.put("OtherUserId", otherUserId);
        map.put("PageNo", pageNo);
        map.put("PageSize", pageSize);
        map.put("SortType", sortType);
        HashMap<String, Object> params = new HashMap<>();
        Call<QAHotList> call = getApi().getMyAnswerList(getBaseUrl(), params, signParams(map), map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Creates a new map per request, so each call gets its own random UUID and current device
     * fields. DeviceId is the MD5 of the device id, so the raw id is not sent.
     */
    private static Map<String, Object> baseParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("AppId", "");
        map.put("", UUID.randomUUID().toString());
        map.put("OSName", "Android");
        map.put("OSVersion", "" + ScreenUtil.getOsVersion());
        map.put("AppType", "" + AppInfo.getAppName());
        map.put("AppVersion", "" + AppInfo.getVersionCode());
        map.put("DeviceModel", ScreenUtil.getDeviceModel());
        map.put("DeviceId", Md5Util.md5(DeviceInfo.getDeviceId(AppContextHolder.getContext())));
        return map;
    }

    /**
     * Returns a new empty map on every call; the result becomes the query map.
     */
    private static HashMap<String, Object> signParams(Map params) {
        return new HashMap<>(1);
    }

    private static String normalizeUrl(String url) {
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * Reads qaBaseUrl on each call, so a changed config value takes effect on the next request.
     */
    private static String getBaseUrl() {
        return normalizeUrl(QAConfig.qaBaseUrl.get());
    }

    /**
     * Builds the proxy from the shared Retrofit client on first use and caches it in api.
     */
    private static QaRetrofit getApi() {
        if (api == null) {
            api = com.elveza.android.network.connect.http.retrofit.RetrofitClient.Holder.INSTANCE.create(QaRetrofit.class);
        }
        return api;
    }
}
