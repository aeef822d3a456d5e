/*
 * Keeps a trade module's locally remembered accounts and UI flags in one private SharedPreferences
 * file. The account list is a JSON object whose "data" array holds one record per user id; every
 * read decrypts it through getDecryptFund and parses it with getArrayFromLocalFund, and every
 * write rebuilds the whole array and stores it again through encryptAndSaveFund. A save removes
 * any record with the same id and appends the new one, so the array's end holds the most recently
 * saved account, and the readers rely on that order. The remaining methods read or write plain
 * preference keys, some scoped per fund id or business code.
 */
package com.elveza.service.hk.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.crypto.CodecHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HkTradeLocalManager {
    /**
     * Fallback returned by getTradeOnlineTimePosition when no key is given or nothing was stored
     * under it.
     */
    public static final byte NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE = 3;
    /**
     * Name of the one private preferences file that all methods here read and write, both the
     * encrypted account list and the plain flags.
     */
    private static final String TRADE_SHARE_PREF_FILE = "eastMoney_hk_trade_info";

    public static final String JSON_KEY_RZBMD = "rzbmd";
    public static final String JSON_KEY_AGKRZ = "agkrz";
    public static final String JSON_KEY_AGKTZT = "agktzt";
    public static final String JSON_KEY_GGKRZ = "ggkrz";
    public static final String JSON_KEY_MGKRZ = "mgkrz";
    public static final String JSON_KEY_HARDWRAE_INFO = "hardwareInfo";
    public static final String JSON_KEY_ENTRUST_SEAT = "entrustseat";
    public static final String JSON_KEY_QUKEY = "quKey";
    public static final String JSON_KEY_NE_SESSION = "neSession";
    /**
     * Per-record flag; readers treat its absence as true, and getTradeFuncNumberList uses it with
     * the stored session to set the login status.
     */
    public static final String JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT = "JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT";
    public static final String JSON_KEY_US_PREPOST_PROTOCOL = "usPrePostPtotocol";
    public static final String JSON_KEY_HS_USER_ID = "HsUserid";

    /**
     * Combined with "_" and the current fund id, so each fund keeps its own timestamp.
     */
    private static final String KEY_USER_LOGINTIME = "login_time";
    private static final String KEY_US_QUESTION_STATUS = "us_question_status";
    /**
     * Field names inside each stored account record; the user id identifies a record for lookup,
     * filtering and replacement.
     */
    private static final String JSON_KEY_USER_ID = "userId";
    private static final String JSON_KEY_USER_NAME = "userName";


    /**
     * Returns every stored user id, newest first, by walking the array from its end; for example
     * stored [A, B, C] gives {C, B, A}. Returns null when nothing is stored or when any record
     * fails to parse, because the catch drops the whole result.
     */
    public static String[] getTradeFuncNumberArray(Context context) {
        try {
            String funcNumberStr = getDecryptFund(context);
            JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
            if (jsonData != null && jsonData.length() > 0) {
                String[] array = new String[jsonData.length()];
                for (int i = jsonData.length() - 1, a = 0; i >= 0; i--, a++) {
                    JSONObject tempObject = jsonData.getJSONObject(i);
                    array[a] = tempObject.getString(JSON_KEY_USER_ID);
                }
                return array;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return true 有登录过账户 false 没有登录过任何账户
     */
    public static boolean isHasLoginAccount(Context context){
        // True only when at least one record could be read; a missing list or a parse error both
        // give false.
        String array[] = getTradeFuncNumberArray(context);
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Turns records in the half-open range [start, end) into HkUser beans and keeps stored order.
     * An invalid range or a null array gives an empty list, and entries that are not objects are
     * skipped.
     */
    private static List<HkUser> getTradeFuncNumberList(JSONArray jsonData, int start, int end) {
        List<HkUser> datas = new ArrayList<>();
        if (jsonData != null && jsonData.length() > 0 && start >= 0 && end > start && end <= jsonData.length()) {
            for (int i = start; i < end; i++) {
                JSONObject tempObject = jsonData.optJSONObject(i);
                if (tempObject != null) {
                    HkUser hkUser = new HkUser();
                    // Key and user id both take the stored id, while token and HsUserId are always
                    // blank because the records do not hold them.
                    hkUser.setKey(tempObject.optString(JSON_KEY_USER_ID));
                    hkUser.setUserId(tempObject.optString(JSON_KEY_USER_ID));
                    hkUser.setKhmc(tempObject.optString(JSON_KEY_USER_NAME));
                    hkUser.setmQuKey(tempObject.optString(JSON_KEY_QUKEY));
                    hkUser.setmToken("");
                    hkUser.setmNeSession(tempObject.optString(JSON_KEY_NE_SESSION));
                    // A missing keep flag reads as true here, which differs from
                    // getBooleanValueFromCache.
                    hkUser.setmNeSessionKeepWhenTradeSessionTimeout(tempObject.optBoolean(JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT, true));
                    hkUser.setHsUserId("");
                    hkUser.setAgkrz(tempObject.optString(JSON_KEY_AGKRZ));
                    hkUser.setAgktzt(tempObject.optString(JSON_KEY_AGKTZT));
                    hkUser.setGgkrz(tempObject.optString(JSON_KEY_GGKRZ));
                    hkUser.setMgkrz(tempObject.optString(JSON_KEY_MGKRZ));
                    hkUser.setSfzbmdn(tempObject.optBoolean(JSON_KEY_RZBMD));
                    hkUser.setEntrustSeat(tempObject.optString(JSON_KEY_ENTRUST_SEAT));
                    hkUser.setUsPrePostProtocolStatus(tempObject.optString(JSON_KEY_US_PREPOST_PROTOCOL));
                    // Hardware info is computed fresh from the current device on each call, not
                    // read from the record.
                    hkUser.setHardwareinfo(CodecHolder.DigestUtils.encode(DeviceInfo.getDeviceInfo(AppContextHolder.getContext()).getBytes()));
                    hkUser.setYybdm("100");
                    // A new random UUID is made on every call, so two loads of the same account
                    // give beans with different uuids.
                    hkUser.setUuid(UUID.randomUUID().toString());
                    hkUser.setDisplayName(hkUser.getKhmc());
                    hkUser.setLoginTimeoutStatus(false);
                    // Marked logged in only when a session string was kept and the keep flag is
                    // set; an empty session or a false flag leaves the status false.
                    if (!TextUtils.isEmpty(hkUser.getmNeSession()) && hkUser.ismNeSessionKeepWhenTradeSessionTimeout()) {
                        hkUser.setLoginStatus(true);
                    } else {
                        hkUser.setLoginStatus(false);
                    }
                    datas.add(hkUser);
                }
            }
        }
        return datas;
    }


    /**
     * Takes at most the last five records, which are the most recently saved ones, and returns
     * them in stored order, oldest of the five first. With 7 records, count is 5, so indices 2 to
     * 6 are read; with 3 records, all of indices 0 to 2.
     */
    public static List<HkUser> getLatestFiveTradeFuncNumberArray(Context context) {


        try {
            String funcNumberStr = getDecryptFund(context);
            JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
            if (jsonData != null && jsonData.length() > 0) {
                int count = Math.min(jsonData.length(), 5);
                return getTradeFuncNumberList(jsonData, jsonData.length() - count, jsonData.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * When nothing is stored the array is null, the length call throws, and the catch returns an
     * empty list, so callers always get a list.
     */
    public static List<HkUser> getAllTradeFuncNumberArray(Context context) {
        try {
            String funcNumberStr = getDecryptFund(context);
            JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
            return getTradeFuncNumberList(jsonData, 0, jsonData.length());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Names in the same newest-first order as getTradeFuncNumberArray, so index i in both arrays
     * describes the same account; a record missing its name makes the whole result null.
     */
    public static String[] getTradeFuncKhmcArray(Context context) {
        try {
            String funcNumberStr = getDecryptFund(context);
            JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
            if (jsonData != null && jsonData.length() > 0) {
                String[] array = new String[jsonData.length()];
                for (int i = jsonData.length() - 1, a = 0; i >= 0; i--, a++) {
                    JSONObject tempObject = jsonData.getJSONObject(i);
                    array[a] = tempObject.getString(JSON_KEY_USER_NAME);
                }
                return array;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 返回本地保存的所有资金账号，以"|"分隔
     */
    public static String getTradeFuncNumber(Context context) {
        // Ids are joined in stored order, oldest first, for example "A|B|C"; with no records or a
        // parse error the result is an empty string or whatever was appended before the failure.
        StringBuffer result = new StringBuffer();
        try {
            String funcNumberStr = getDecryptFund(context);
            if (!TextUtils.isEmpty(funcNumberStr)) {
                JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                if (jsonData != null) {
                    JSONObject tempObject;
                    for (int i = 0; i < jsonData.length(); i++) {
                        tempObject = jsonData.getJSONObject(i);
                        result.append(tempObject.getString(JSON_KEY_USER_ID));
                        if (i != jsonData.length() - 1) {
                            result.append("|");
                        }
                    }
                    Logger.e("getTradeFuncNumber", result + ">>>>>");
                    return result.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Saves an account without extra fields; any values already cached for this id are carried
     * over by getSingleFundObject.
     */
    public static void saveFundNumber(Context context, String userName, String userId) {

        saveFundNumber(context, userName, userId, null);
    }

    /**
     * First save builds a new wrapper; later saves drop the old record for userId and append the
     * merged one at the end, which makes it the newest. Any failure, including in decryption, is
     * swallowed and nothing is written.
     */
    public static void saveFundNumber(Context context, String userName, String userId, Map<String, Object> hkUserInfos) {
        try {
            String funcNumberStr = getDecryptFund(context);
            if (TextUtils.isEmpty(funcNumberStr)) {
                JSONObject objectInit = new JSONObject();
                JSONArray jsonInit = new JSONArray();
                // The empty array passed here means no cached values exist, so every field comes
                // from the map or from its default.
                JSONObject jsonInitFund = getSingleFundObject(jsonInit, userName, userId, hkUserInfos);
                jsonInit.put(jsonInitFund);
                objectInit.put("data", jsonInit);
                Logger.e("saveTradeFuncNumber1", jsonInit.length() + ">>>>>");
                encryptAndSaveFund(context, objectInit);
            } else {

                JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                JSONObject object = new JSONObject();

                JSONArray jsonArray = filterFundNum(jsonData, userId);
                // The lookup uses the unfiltered array so that the old record's values can still
                // fill fields the map does not give.
                JSONObject jsonFund = getSingleFundObject(jsonData, userName, userId, hkUserInfos);
                jsonArray.put(jsonFund);
                object.put("data", jsonArray);
                Logger.e("saveTradeFuncNumber2", jsonArray.length() + ">>>>>");
                encryptAndSaveFund(context, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one record by taking each field from the map first and then from the cached record
     * with the same id. Text fields fall back to "" and the two boolean fields fall back to true
     * only when neither source has them.
     */
    private static JSONObject getSingleFundObject(JSONArray jsonDatas, String userName, String userId, Map<String, Object> hkUserInfos) throws JSONException {
        JSONObject jsonFund = new JSONObject();
        jsonFund.put(JSON_KEY_USER_ID, userId);
        jsonFund.put(JSON_KEY_USER_NAME, userName);
        JSONObject jsonData = getJSONObject(jsonDatas, userId);

        jsonFund.put(JSON_KEY_QUKEY, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_QUKEY));
        jsonFund.put(JSON_KEY_NE_SESSION, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_NE_SESSION));
        jsonFund.put(JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT, getBooleanValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT, true));
        jsonFund.put(JSON_KEY_AGKRZ, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_AGKRZ));
        jsonFund.put(JSON_KEY_AGKTZT, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_AGKTZT));
        jsonFund.put(JSON_KEY_GGKRZ, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_GGKRZ));
        jsonFund.put(JSON_KEY_MGKRZ, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_MGKRZ));
        jsonFund.put(JSON_KEY_RZBMD, getBooleanValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_RZBMD, true));
        jsonFund.put(JSON_KEY_ENTRUST_SEAT, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_ENTRUST_SEAT));
        jsonFund.put(JSON_KEY_US_PREPOST_PROTOCOL, getValueFromMapThenCache(jsonData, hkUserInfos, JSON_KEY_US_PREPOST_PROTOCOL));
        return jsonFund;
    }

    /**
     * Returns "" when the id or its record is absent, or when no quick-login key is stored.
     */
    public static String getTradeQuickLoginQuKey(Context context, String userId) {
        return getValueFromCache(context, userId, JSON_KEY_QUKEY);
    }

    /**
     * Reads the keep-session flag; true is returned only when there is no record to read, while a
     * record without the flag gives false.
     */
    public static boolean getNeSessionCloseWhenTradeSessionTimeout(Context context, String userId) {
        return getBooleanValueFromCache(context, userId, JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT, true);
    }

    /**
     * Rewrites one record with the flag set to isSave and moves it to the end of the array. If
     * userId is not stored, the lookup gives null, the put throws, the catch swallows it and
     * nothing is saved.
     */
    public static void saveNeSessionCloseWhenTradeSessionTimeout(Context context, String userId, boolean isSave) {
        try {
            String funcNumberStr = getDecryptFund(context);
            if (!TextUtils.isEmpty(funcNumberStr)) {
                JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                JSONObject object = new JSONObject();
                JSONArray jsonArray = filterFundNum(jsonData, userId);
                JSONObject jsonObject = getJSONObject(jsonData, userId);

                jsonObject.put(JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT, isSave);
                jsonArray.put(jsonObject);
                object.put("data", jsonArray);
                Logger.e("saveNeSessionCloseWhenTradeSessionTimeout", jsonArray.length() + ">>>>>");
                encryptAndSaveFund(context, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the quick-login key of every record while keeping their order; with nothing stored it
     * does nothing.
     */
    public static void closeAllUserQuickLogin(Context context) {
        try {
            String funcNumberStr = getDecryptFund(context);
            if (!TextUtils.isEmpty(funcNumberStr)) {
                JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                JSONObject object = new JSONObject();
                JSONArray jsonArray = setAllUserQuKeyToNull(jsonData);
                object.put("data", jsonArray);
                Logger.e("saveTradeFuncNumber2", jsonArray.length() + ">>>>>");
                encryptAndSaveFund(context, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android's JSONObject.put with a null value removes the key, so later reads of the
     * quick-login key give "".
     */
    private static JSONArray setAllUserQuKeyToNull(JSONArray jsonData) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < jsonData.length(); i++) {

            JSONObject jsonObject = jsonData.getJSONObject(i);
            jsonObject.put(JSON_KEY_QUKEY, null);
            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }

    /**
     * Clears one user's quick-login key and, as with the other single-record writers, moves that
     * record to the end, making it the newest. An unknown id leaves storage unchanged because the
     * null lookup throws and is caught.
     */
    public static void closeQuickLogin(Context context, String userId) {
        try {
            String funcNumberStr = getDecryptFund(context);
            if (!TextUtils.isEmpty(funcNumberStr)) {
                JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                JSONObject object = new JSONObject();
                JSONArray jsonArray = filterFundNum(jsonData, userId);
                JSONObject jsonObject = getJSONObject(jsonData, userId);

                jsonObject.put(JSON_KEY_QUKEY, null);
                jsonArray.put(jsonObject);
                object.put("data", jsonArray);
                Logger.e("saveTradeFuncNumber2", jsonArray.length() + ">>>>>");
                encryptAndSaveFund(context, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored session of one user and moves the record to the end, so
     * getTradeFuncNumberList then reports that user as logged out.
     */
    public static void closeNeSession(Context context, String userId) {
        try {
            String funcNumberStr = getDecryptFund(context);
            if (!TextUtils.isEmpty(funcNumberStr)) {
                JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                JSONObject object = new JSONObject();
                JSONArray jsonArray = filterFundNum(jsonData, userId);
                JSONObject jsonObject = getJSONObject(jsonData, userId);

                jsonObject.put(JSON_KEY_NE_SESSION, null);
                jsonArray.put(jsonObject);
                object.put("data", jsonArray);
                Logger.e("closeNeSession", jsonArray.length() + ">>>>>");
                encryptAndSaveFund(context, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored session from all records in place, which leaves every account logged out
     * on the next load.
     */
    public static void closeAllNeSession(Context context) {
        try {
            String funcNumberStr = getDecryptFund(context);
            if (!TextUtils.isEmpty(funcNumberStr)) {
                JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                JSONObject object = new JSONObject();
                JSONArray jsonArray = setAllUserNeSessionToNull(jsonData);
                object.put("data", jsonArray);
                Logger.e("closeAllNeSession", jsonArray.length() + ">>>>>");
                encryptAndSaveFund(context, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONArray setAllUserNeSessionToNull(JSONArray jsonData) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject jsonObject = jsonData.getJSONObject(i);
            jsonObject.put(JSON_KEY_NE_SESSION, null);
            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }

    /**
     * Returns the first record whose id equals userId, or null for a null or empty id or no match;
     * a record that lacks the id field throws instead of being skipped.
     */
    private static JSONObject getJSONObject(JSONArray jsonData, String userId) throws JSONException {
        if (userId == null || userId.length() == 0) {
            return null;
        }
        for (int i = 0; i < jsonData.length(); i++) {

            JSONObject jsonObject = jsonData.getJSONObject(i);
            if (userId.equals(jsonObject.getString(JSON_KEY_USER_ID))) {
                return jsonObject;
            }
        }

        return null;
    }

    /**
     * Returns "" for a null id, no stored list, no matching record or a missing key, and failures
     * are swallowed into the same "".
     */
    public static String getValueFromCache(Context context, String userId, String key) {
        String value = "";
        if (userId != null) {
            try {
                String funcNumberStr = getDecryptFund(context);
                if (funcNumberStr != null) {

                    JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                    JSONObject jsonObject = null;
                    if ((jsonObject = getJSONObject(jsonData, userId)) != null) {
                        value = jsonObject.optString(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * defaultValue is returned only when userId is null, nothing is stored or the record is
     * absent; a found record that lacks the key gives false from optBoolean.
     */
    public static boolean getBooleanValueFromCache(Context context, String userId, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (userId != null) {
            try {
                String funcNumberStr = getDecryptFund(context);
                if (funcNumberStr != null) {

                    JSONArray jsonData = getArrayFromLocalFund(funcNumberStr);
                    JSONObject jsonObject = null;
                    if ((jsonObject = getJSONObject(jsonData, userId)) != null) {
                        value = jsonObject.optBoolean(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * A key present in the map wins even when its value is null. Without it the cached record
     * decides, and a cached record lacking the key gives false, so defalutValue applies only when
     * there is no cached record at all.
     */
    private static boolean getBooleanValueFromMapThenCache(JSONObject jsonObject, Map<String, Object> map, String key, boolean defalutValue) {
        boolean newValue = defalutValue;
        if (map != null && map.containsKey(key)) {
            Object objectBoolean = map.get(key);
            if (objectBoolean instanceof Boolean) {
                newValue = (boolean) objectBoolean;
            } else {
                // 非布尔值按 true 处理
                newValue = true;
            }
        } else {
            if (jsonObject != null) {
                newValue = jsonObject.optBoolean(key);
            }
        }
        return newValue;
    }


    /**
     * A map value must be a String, since the cast throws otherwise; a null or empty map value
     * falls through to the cached record, and the result is "" when neither has text.
     */
    private static String getValueFromMapThenCache(JSONObject jsonObject, Map<String, Object> map, String key) {
        String newValue = "";
        if (map != null && map.containsKey(key)) {
            newValue = (String) map.get(key);
            if (!TextUtils.isEmpty(newValue))
                return newValue;
        }
        if (jsonObject != null) {
            newValue = jsonObject.optString(key);
        }
        return newValue;
    }

    /**
     * Removes all records with userId, saves the rest, and returns the remaining ids in stored
     * order; returns null when nothing was stored or on any failure. Even when the list becomes
     * empty, encryptAndSaveFund still sets the have-account flag.
     */
    public static String[] deleteFundNumber(Context context, String userId) {
        try {
            String funcNumberStr = getDecryptFund(context);
            if (!TextUtils.isEmpty(funcNumberStr)) {
                JSONArray jsonArray = getArrayFromLocalFund(funcNumberStr);
                JSONArray list = filterFundNum(jsonArray, userId);
                JSONObject object = new JSONObject();
                object.put("data", list);
                encryptAndSaveFund(context, object);
                String[] array = new String[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    array[i] = object.getJSONArray("data").getJSONObject(i).getString(JSON_KEY_USER_ID);
                }
                return array;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null for an empty string; otherwise the text must be an object with a "data" array, or a
     * JSONException propagates to the caller's catch.
     */
    private static JSONArray getArrayFromLocalFund(String funcNumberStr) throws JSONException {
        if (TextUtils.isEmpty(funcNumberStr)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(funcNumberStr);
        return jsonObject.getJSONArray("data");
    }

    /**
     * Builds a new array without the records for userId; userId must not be null, because equals
     * is called on it.
     */
    private static JSONArray filterFundNum(JSONArray jsonArray, String userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (!userId.equals(jsonObject.getString(JSON_KEY_USER_ID))) {
                list.put(jsonObject);
            }
        }

        return list;
    }

    /**
     * Holds the encrypted JSON of all records; the flag below is set on each save and is never
     * cleared here.
     */
    private static final String SPF_KEY_TRADE_FUND_NUMBER = "trade_fund_number";
    private static final String SPF_KEY_HAVE_TRADE_FUND_ACCOUNT = "have_trade_fund_account";
    private static final String SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY = "SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY";

    /**
     * Defaults to visible when the value was never set.
     */
    public static boolean getDefaultTradeHomeAssetsVisibilty(Context context) {
        return getSharedPreferences(context).getBoolean(SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY, true);
    }

    public static void setDefaultTradeHomeAssetsVisibilty(Context context, boolean isVisable) {

        getSharedPreferences(context).edit().putBoolean(SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY, isVisable).apply();
    }

    /**
     * Decrypts the stored list with a key made from a string resource plus a fixed suffix; the
     * same key must be used in encryptAndSaveFund or stored data becomes unreadable. An empty or
     * unset value is returned as "" without decrypting.
     */
    private static String getDecryptFund(Context context) throws Exception {
        String funcNumberStr = getSharedPreferences(context).getString(SPF_KEY_TRADE_FUND_NUMBER, "");
        if (!TextUtils.isEmpty(funcNumberStr)) {
            String secretKey = context.getString(R.string.eastmoney_pehaha) + "YOUR_FUND_CIPHER_KEY_SUFFIX";
            funcNumberStr = CodecHolder.CipherHelper.decrypt(secretKey, funcNumberStr);
        }
        return funcNumberStr;
    }

    /**
     * Stays true after any save, even when later deletions empty the list, so it tells only
     * whether a save ever happened.
     */
    public static boolean haveTradeFundAccount(Context context) {
        return getSharedPreferences(context).getBoolean(SPF_KEY_HAVE_TRADE_FUND_ACCOUNT, false);
    }

    /**
     * Encrypts the whole wrapper and replaces the stored string; both commits are synchronous, so
     * a reader right after a save sees the new data.
     */
    private static void encryptAndSaveFund(Context context, JSONObject object) throws Exception {
        String secretKey = context.getString(R.string.eastmoney_pehaha) + "YOUR_FUND_CIPHER_KEY_SUFFIX";
        String funcNumberStr = CodecHolder.CipherHelper.encrypt(secretKey, object.toString());
        getSharedPreferences(context).edit().putString(SPF_KEY_TRADE_FUND_NUMBER, funcNumberStr).commit();
        getSharedPreferences(context).edit().putBoolean(SPF_KEY_HAVE_TRADE_FUND_ACCOUNT, true).commit();
    }


    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
    }


    /**
     * Looks up a caller-supplied key; an empty key or an unset value gives
     * NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE.
     */
    public static int getTradeOnlineTimePosition(Context context, String onlineTimePositionNo) {
        if (!TextUtils.isEmpty(onlineTimePositionNo)) {
            return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getInt(onlineTimePositionNo, NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE);
        }
        return NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE;
    }

    /**
     * An empty key is ignored, so nothing is written.
     */
    public static void saveTradeOnlineTimePosition(Context context, String onlineTimePositionNo, int nativesavefor) {
        if (!TextUtils.isEmpty(onlineTimePositionNo)) {
            context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putInt(onlineTimePositionNo, nativesavefor).commit();
        }
    }


    /**
     * Stores the current time in milliseconds under a key scoped to the current fund id, so each
     * account keeps its own timestamp.
     */
    public static void saveUSPermissionStatus(Context context) {
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putLong(KEY_USER_LOGINTIME + "_" + HkTradeAccountManager.getInstance().getCurrentFundId(), System.currentTimeMillis()).commit();
    }

    /**
     * Returns 0 when nothing was saved for the current fund, and also after
     * removeUSPermissionStatus, which writes 0 rather than deleting the key.
     */
    public static long getUSPermissionStatus(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getLong(KEY_USER_LOGINTIME + "_" + HkTradeAccountManager.getInstance().getCurrentFundId(), 0);
    }

    public static void removeUSPermissionStatus(Context context) {
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putLong(KEY_USER_LOGINTIME + "_" + HkTradeAccountManager.getInstance().getCurrentFundId(), 0l).commit();
    }

    /**
     * Stored per current fund id; the string is saved as given, without checks.
     */
    public static void saveUSQuestionStatus(Context context, String objects) {
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putString(KEY_US_QUESTION_STATUS + "_" + HkTradeAccountManager.getInstance().getCurrentFundId(), objects).commit();
    }

    /**
     * Returns "" both when nothing was saved and after removeUSQuestionStatus, which writes "".
     */
    public static String getUSQuestionStatus(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getString(KEY_US_QUESTION_STATUS + "_" + HkTradeAccountManager.getInstance().getCurrentFundId(), "");
    }

    public static void removeUSQuestionStatus(Context context) {
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putString(KEY_US_QUESTION_STATUS + "_" + HkTradeAccountManager.getInstance().getCurrentFundId(), "").commit();
    }

    /**
     * These guide flags only ever go from false to true here; they are written with apply, which
     * is asynchronous, unlike the commits above.
     */
    private static final String KEY_HK_HOME_USER_GUIDE_PAGE_SHOW = "is_hk_user_guide_page_show";
    private static final String KEY_USA_HOME_USER_GUIDE_PAGE_SHOW = "is_usa_user_guide_page_show";
    private static final String KEY_HK_USA_TITLE_HOME_USER_GUIDE_PAGE_SHOW = "is_hk_usa_title_user_guide_page_show";
    private static final String KEY_RISK_WARNING_TIPS_SHOW = "is_risk_warning_tips_show";

    /**
     * 保存港股用户引导页已显示
     * Save HK User Guide Page Show
     */
    public static void setHkUserGuidePageShow(Context context) {
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_HK_HOME_USER_GUIDE_PAGE_SHOW, true).apply();
    }

    /**
     * 获取港股用户引导页是否显示过
     * Get HK User Guide Page Show
     */
    public static boolean isHkUserGuidePageShow(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getBoolean(KEY_HK_HOME_USER_GUIDE_PAGE_SHOW, false);
    }

    /**
     * 保存美股用户引导页已显示
     * Save USA User Guide Page Show
     */
    public static void setUsaUserGuidePageShow(Context context) {
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_USA_HOME_USER_GUIDE_PAGE_SHOW, true).apply();
    }

    /**
     * 获取美股用户引导页是否显示过
     * Get USA User Guide Page Show
     */
    public static boolean isUsaUserGuidePageShow(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getBoolean(KEY_USA_HOME_USER_GUIDE_PAGE_SHOW, false);
    }

    /**
     * 保存港美股标题用户引导页已显示
     * Save HK/USA Title User Guide Page Show
     */
    public static void setHkUsaTitleUserGuidePageShow(Context context) {
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_HK_USA_TITLE_HOME_USER_GUIDE_PAGE_SHOW, true).apply();
    }

    /**
     * 获取港美股标题用户引导页是否显示过
     * Get HK/USA Title User Guide Page Show
     */
    public static boolean isHkUsaTitleUserGuidePageShow(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getBoolean(KEY_HK_USA_TITLE_HOME_USER_GUIDE_PAGE_SHOW, false);
    }

    /**
     * 保存风险提示tips已显示
     * Save Risk Warning Tips Show
     */
    public static void setKeyRiskWarningTipsShow(Context context, int biz) {
        // The biz code is added to the key, so each business keeps a separate flag, for example
        // biz 2 uses is_risk_warning_tips_show_2.
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_RISK_WARNING_TIPS_SHOW + "_" + biz, true).apply();
    }

    /**
     * 获取风险提示tips是否显示过
     * Get Risk Warning Tips Show
     */
    public static boolean isRiskWarningTipsShow(Context context, int biz) {
        // Unset keys read as false, so the tip counts as not shown until setKeyRiskWarningTipsShow
        // runs for the same biz.
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getBoolean(KEY_RISK_WARNING_TIPS_SHOW + "_" + biz, false);
    }
}
