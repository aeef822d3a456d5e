/*
 * Stores the trade module's local state in one private SharedPreferences file. The core record is
 * an encrypted JSON object under NATIVE_TRADE_FUNC_KEY whose "data" array holds saved accounts
 * (userId, userName, token, rapidKey). Each reader of it decrypts with the same key expression,
 * parses the JSON and walks the array. Each writer rebuilds the array, encrypts it again and
 * commits it. Saving an account moves it to the end, so the array runs oldest to newest, and
 * several readers reverse it. Other keys hold plain values, such as capped buy and sell code
 * histories that are turned into stock records through StockDataBaseHelper, a password error
 * counter, UI flags, a cached user with a timestamp, and per-account order parameters.
 */
package com.elveza.service.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.crypto.CryptoUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.common.EntrustPeriod;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.R;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so callers need no instance. Each call opens the same preferences file,
 * and the methods share state only through that file.
 */
public class TradeLocalManager {

	private static final String TAG = "TradeLocalManager";
	/**
	 * Name of the quick-login field inside each account entry. closeQuickLogin and
	 * setAllUserQuKeyToNull write the same literal directly rather than this constant.
	 */
	private static final String JSON_KEY_REPIDKEY = "rapidKey";
	/**
	 * Field holding the account id in each entry. It is also the match key for save, delete, close
	 * and rapidKey lookup, so ids must be compared as exact strings.
	 */
	private static final String JSON_KEY_USER_ID = "userId";
	/**
	 * Fallback returned by getTradeOnlineTimePosition when the customer is empty or has nothing
	 * stored. It is declared as a byte and widened to int when used.
	 */
	public static final byte NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE = 3;
	/**
	 * Cap on how many entries getLatestFiveTradeFuncNumberArray returns. The entries are taken
	 * from the newest end of the stored list.
	 */
	public static final int MAX_FUNC_NUM = 5;
	public static final int MAX_FUNC_TIMES = 5;
	public static final String SP_KEY_TRADE_BRIEF_BANNER_ASSET_EYE_STATUS = "trade_brief_banner_asset_eye_status";
	public static final String H5_TRADE_MOBILE_KEY = "h5_trade_mobile_key";
	/**
	 * Name of the single preferences file that every method here reads and writes.
	 */
	public static final String TRADE_SHARE_PREF_FILE = "eastmoney_trade_info";
	/**
	 * Key of the encrypted account list, stored as ciphertext of
	 * {"data":[{userId,userName,token,rapidKey},...]}.
	 */
	public static final String NATIVE_TRADE_FUNC_KEY = "NATIVE_TRADE_FUNC_KEY";
	/**
	 * Key of the int counter that saveTradePasswordErrorTime increments and
	 * clearTradePasswordErrorTime removes.
	 */
	public static final String NATIVE_TRADE_FUNC_TIMES = "NATIVE_TRADE_FUNC_TIMES";
	/**
	 * Holds unencrypted JSON {"data":[{"stockcode":...}]} with recent buy codes, oldest first,
	 * capped at 20 entries.
	 */
	public static final String TRADE_ENTRUST_BUY_STOCKINFO_KEY = "trade_entrust_buy_stockinfo_key";
	/**
	 * Uses the same layout as the buy key. saveCreditTradeEntrustBuyStockInfo caps it at 5
	 * entries.
	 */
	public static final String TRADE_CREDIT_ENTRUST_BUY_STOCKINFO_KEY = "trade_credit_entrust_buy_stockinfo_key";
	/**
	 * Holds an unencrypted JSON array of code strings, at most 100. saveTradeEntrustSellStockInfo
	 * rewrites it as a whole.
	 */
	public static final String TRADE_ENTRUST_SELL_STOCKINFO_KEY = "trade_entrust_sell_stockinfo_key";
	/**
	 * Credit counterpart of the sell key, with the same format and the same 100-entry cap.
	 */
	public static final String TRADE_CREDIT_ENTRUST_SELL_STOCKINFO_KEY = "trade_credit_entrust_sell_stockinfo_key";
	private static final String KEY_HOME_GUIDE_PAGE_SHOW = "is_upgrade_guide_page_show";
	/**
	 * Prefix of per-account order keys. The full key is prefix_sysId_custId and the value is
	 * stockCode_stockCount.
	 */
	private static final String KEY_POSITION_ORDER_PARAM = "key_position_order_param";
	/**
	 * Prefix of per-period tip flags. It is followed by an underscore and the period label.
	 */
	private static final String KEY_ENTRUST_PERIOD_TIP = "KEY_ENTRUST_PERIOD_TIP";

	// 本地是否已经有账户保存
	public static boolean isHasLoginAccount(Context ctx) {
		// True only when the list decrypts, parses and has at least one entry. Any failure makes
		// getTradeFuncNumberArray return null, which reads here as having no account.
		String[] funcArray = getTradeFuncNumberArray(ctx);
		if (funcArray == null || funcArray.length <= 0) {
			return false;
		} else {
			return true;
		}
	}

	// 获取本地账户功能号（倒序）
	public static String[] getTradeFuncNumberArray(Context ctx) {
		// Returns null when nothing is stored or any step throws. Returns an empty array when the
		// stored list is empty.
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				// The key is the string resource joined to a fixed suffix. Every encrypt and
				// decrypt in this class uses the identical expression; changing it in one place
				// would leave the stored list unreadable elsewhere.
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				JSONObject data = new JSONObject(decryptJsonStoreInfo);
				JSONArray array = data.getJSONArray("data");
				String[] funcNumberArray = new String[array.length()];
				int length = array.length();
				// i walks from the end while j fills from the start, so the newest account (the
				// last one appended) lands first. For example, stored [A,B,C] yields [C,B,A].
				for (int i = length - 1, j = 0; i >= 0; i--, j++) {
					funcNumberArray[j] = data.getJSONArray("data").getJSONObject(i).getString(JSON_KEY_USER_ID);
				}
				return funcNumberArray;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取本地保存的最新的五个功能号
	public static User[] getLatestFiveTradeFuncNumberArray(Context ctx) {
		// Returns null when nothing is stored or on any failure. Otherwise it returns an array of
		// at most MAX_FUNC_NUM users.
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);

			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				JSONObject data = new JSONObject(decryptJsonStoreInfo);
				JSONArray array = data.getJSONArray("data");

				// Never exceeds MAX_FUNC_NUM. With 7 stored accounts users_size is 5, and with 3
				// it is 3.
				int users_size = Math.min(array.length(), MAX_FUNC_NUM);
				User[] users = new User[users_size];
				for (int i = 0; i < users_size; i++) {
					// The offset length - size + i picks the tail in stored order, oldest of the
					// kept ones first. With 7 entries it reads indexes 2 through 6. Unlike
					// getTradeFuncNumberArray, nothing is reversed here.
					JSONObject jsonObject = data.getJSONArray("data").getJSONObject(array.length() - users_size + i);
					users[i] = new User();
					// The key and the user id are both set from the stored userId. Both login
					// flags below start false for these restored entries.
					users[i].setKey(jsonObject.getString(JSON_KEY_USER_ID));
					users[i].setUserId(jsonObject.getString(JSON_KEY_USER_ID));
					users[i].setKhmc(jsonObject.getString("userName"));
					users[i].setLoginTimeoutStatus(false);
					users[i].setLoginStatus(false);
					// optString gives an empty string when rapidKey is absent or was removed by a
					// close call, so those entries still load.
					users[i].setmRapidKey(jsonObject.optString(JSON_KEY_REPIDKEY));
				}

				return users;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取本地保存的所有功能号
	public static List<User> getAllTradeFuncNumberArray(Context ctx) {
		// Unlike the array getters, this never returns null. On missing data or any failure it
		// returns the list built so far, which may be empty or hold only the entries read before
		// the error.
		List<User> users = new ArrayList<User>();
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				JSONObject data = new JSONObject(decryptJsonStoreInfo);
				JSONArray array = data.getJSONArray("data");

				// Keeps stored order, oldest first.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = data.getJSONArray("data").getJSONObject(i);
					User user = new User();
					user.setKey(jsonObject.getString(JSON_KEY_USER_ID));
					user.setUserId(jsonObject.getString(JSON_KEY_USER_ID));
					user.setKhmc(jsonObject.getString("userName"));
					user.setLoginTimeoutStatus(false);
					user.setLoginStatus(false);
					user.setmRapidKey(jsonObject.optString(JSON_KEY_REPIDKEY));
					users.add(user);
				}

				return users;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return users;
	}

	// 获取本地账户客户名（倒序）
	public static String[] getTradeFuncKhmcArray(Context ctx) {
		// Returns null on empty storage or failure, like getTradeFuncNumberArray.
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				JSONObject data = new JSONObject(decryptJsonStoreInfo);
				JSONArray array = data.getJSONArray("data");
				String[] funcKhmcArray = new String[array.length()];
				int length = array.length();
				// Uses the same reverse walk as getTradeFuncNumberArray, so index k here names the
				// account whose id sits at index k there.
				for (int i = length - 1, j = 0; i >= 0; i--, j++) {
					funcKhmcArray[j] = data.getJSONArray("data").getJSONObject(i).getString("userName");
				}
				return funcKhmcArray;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取本地存储账户功能号，以"|"分隔
	public static String getTradeFuncNumber(Context ctx) {
		// Returns an empty string when nothing is stored or on failure; a failure partway may
		// leave a partial join. For [A,B,C] the result is "A|B|C" in stored order, with no
		// trailing separator.
		StringBuffer sb = new StringBuffer();
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				JSONObject data = new JSONObject(decryptJsonStoreInfo);
				JSONArray array = data.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					String value = data.getJSONArray("data").getJSONObject(i).getString(JSON_KEY_USER_ID);
					sb.append(value);
					if (i != array.length() - 1) {
						sb.append("|");
					}
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 返回登录过的快速登录rapidKey
	 * 
	 * @return 未找到对应userId时为""
	 */
	public static String getTradeRapidKey(Context ctx, String userId) {
		// A null id short-circuits to an empty string. Otherwise the first entry whose userId
		// matches supplies the key. A missing entry, a missing field or any failure all give an
		// empty string.
		if (userId == null) {
			return "";
		}
		String rapidKey = "";
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				JSONObject data = new JSONObject(decryptJsonStoreInfo);
				// The opt calls tolerate a missing array or entries that are not objects, where
				// the other readers throw and land in their catch blocks.
				JSONArray array = data.optJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							String userID = obj.optString(JSON_KEY_USER_ID);
							if (userID != null && userID.equals(userId)) {
								rapidKey = obj.optString(JSON_KEY_REPIDKEY);
								return rapidKey;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rapidKey;
	}

	// 存储newUserId和newKhmc 和 rapidKey，已存在的同一功能号先移除再追加到末尾
	public static void saveTradeFuncNumber(Context ctx, String newUserId, String newKhmc, String token, String rapidKey) {
		try {
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String funcNumber = "";
			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				funcNumber = decryptJsonStoreInfo;
			}
			// When nothing is stored, a one-entry list is written. That entry includes rapidKey
			// even if it is empty.
			if (TextUtils.isEmpty(funcNumber)) {
				JSONObject data = new JSONObject();
				JSONArray array = new JSONArray();
				JSONObject value = new JSONObject();
				value.put(JSON_KEY_USER_ID, newUserId);
				value.put("userName", newKhmc);
				value.put("token", token);
				value.put(JSON_KEY_REPIDKEY, rapidKey);
				array.put(value);
				data.put("data", array);
				String encryptJsonStoreInfo2 = CryptoUtil.KeyCipher.encrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", data.toString());
				prefs.edit().putString(NATIVE_TRADE_FUNC_KEY, encryptJsonStoreInfo2).commit();
			} else {
				JSONObject data = new JSONObject(funcNumber);
				JSONArray array = new JSONArray();
				JSONObject value = new JSONObject();

				// Copies every other account and drops the existing entry with the same id. A
				// non-empty rapidKey from that dropped entry is carried into the new one.
				for (int i = 0; i < data.getJSONArray("data").length(); i++) {
					JSONObject obj = data.getJSONArray("data").getJSONObject(i);
					if (!newUserId.equals(obj.getString(JSON_KEY_USER_ID))) {
						array.put(obj);
					} else {
						if (!TextUtils.isEmpty(obj.optString(JSON_KEY_REPIDKEY))) {
							value.put(JSON_KEY_REPIDKEY, obj.optString(JSON_KEY_REPIDKEY));// 保留原来的key，避免为空时，覆盖了原来的值
						}
					}
				}

				value.put(JSON_KEY_USER_ID, newUserId);
				value.put("userName", newKhmc);
				value.put("token", token);
				// A non-empty new rapidKey overrides the carried one, and an empty one keeps it.
				// For example, stored [A(k1),B] plus saving A with an empty key gives [B,A(k1)].
				if (!TextUtils.isEmpty(rapidKey)) {
					value.put(JSON_KEY_REPIDKEY, rapidKey);
				}

				array.put(value);
				data.put("data", array);

				String encryptJsonStoreInfo2 = CryptoUtil.KeyCipher.encrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", data.toString());
				prefs.edit().putString(NATIVE_TRADE_FUNC_KEY, encryptJsonStoreInfo2).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes an empty string as rapidKey. For an account that already exists, this keeps its
	 * stored key.
	 */
	public static void saveTradeFuncNumber(Context ctx, String newUserId, String newKhmc, String token) {
		saveTradeFuncNumber(ctx, newUserId, newKhmc, token, "");
	}

	/**
	 * 关闭快速登录
	 */
	public static void closeQuickLogin(Context ctx, String closedUserId) {

		// Rebuilds the list without the closed account, then re-appends that account's own entry
		// without its rapidKey. The closed account therefore also moves to the end.
		try {
			String decryptJsonStoreInfo = getDecryptFund(ctx);
			if (!TextUtils.isEmpty(decryptJsonStoreInfo)) {
				JSONArray array = getArrayFromLocalFund(decryptJsonStoreInfo);
				JSONObject data = new JSONObject();
				// 先将数据筛选出去，再将对应的quickkey赋值为空
				JSONArray newArray = filterFundNum(array, closedUserId);
				JSONObject closedObj = getJSONObject(array, closedUserId);
				// In org.json, putting a null value removes the field, so later optString reads of
				// rapidKey return an empty string.
				closedObj.put("rapidKey", null);
				newArray.put(closedObj);

				data.put("data", newArray);
				encryptAndSaveFund(ctx, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new array holding the entries whose userId differs, in their original order. The
	 * entry objects are the same references, not copies.
	 */
	private static JSONArray filterFundNum(JSONArray array, String closedUserId) throws JSONException {
		JSONArray newArray = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			if (!closedUserId.equals(obj.getString(JSON_KEY_USER_ID))) {
				newArray.put(obj);
			}
		}
		return newArray;
	}

	/**
	 * Returns the first entry with a matching userId. Returns null for a null or empty id, or when
	 * nothing matches.
	 */
	private static JSONObject getJSONObject(JSONArray array, String closedUserId) throws JSONException {
		if (closedUserId == null || closedUserId.length() == 0) {
			return null;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			if (closedUserId.equals(obj.getString(JSON_KEY_USER_ID))) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 关闭所有功能号快速登录
	 */
	public static void closeAllUserQuickLogin(Context ctx) {
		// Keeps every account and its order, and only drops each entry's rapidKey.
		try {
			String decryptJsonStoreInfo = getDecryptFund(ctx);
			if (!TextUtils.isEmpty(decryptJsonStoreInfo)) {
				JSONArray array = getArrayFromLocalFund(decryptJsonStoreInfo);
				JSONObject data = new JSONObject();

				JSONArray newArray = setAllUserQuKeyToNull(array);

				data.put("data", newArray);
				encryptAndSaveFund(ctx, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes each entry in place, then copies the references into a fresh array.
	 */
	private static JSONArray setAllUserQuKeyToNull(JSONArray array) throws JSONException {
		JSONArray newArray = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			obj.put("rapidKey", null);
			newArray.put(obj);
		}
		return newArray;
	}

	/**
	 * 从本地加密数据中获取解密后的数据
	 */
	private static String getDecryptFund(Context ctx) throws Exception {
		// Returns an empty string when nothing is stored. Decryption errors propagate to the
		// caller's catch.
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		String encryptInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
		if (!TextUtils.isEmpty(encryptInfo)) {
			String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptInfo);
			return decryptJsonStoreInfo;
		}
		return "";
	}

	/**
	 * 获得本地资金账号对应的数据
	 */
	private static JSONArray getArrayFromLocalFund(String decryptJsonStoreInfo) throws JSONException {
		// Returns null for empty input. Throws if the text is not a JSON object with a "data"
		// array.
		if (TextUtils.isEmpty(decryptJsonStoreInfo)) {
			return null;
		}
		JSONObject obj = new JSONObject(decryptJsonStoreInfo);
		return obj.getJSONArray("data");
	}

	/**
	 * 将数据加密之后保存到本地
	 */
	private static void encryptAndSaveFund(Context ctx, JSONObject newData) throws Exception {
		// Writes synchronously with commit and replaces the whole stored list with newData.
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		String encryptJsonStoreInfo = CryptoUtil.KeyCipher.encrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", newData.toString());
		prefs.edit().putString(NATIVE_TRADE_FUNC_KEY, encryptJsonStoreInfo).commit();
	}

	// 删除功能号和客户名，有则删除，无则不管
	public static String[] deleteTradeFuncNumber(Context ctx, String deleteUserId) {
		try {
			// The per-account quick-login flag is removed first, so it goes away even if the list
			// is absent or fails to parse.
			if (!TextUtils.isEmpty(deleteUserId)) {
				// 删除该账户快速登录是否显示loadingwebview的flag
				TradeLocalManager.deleteQuickLoginFlag(ctx, deleteUserId);
			}
			SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String funcNumber = "";
			String encryptJsonStoreInfo = prefs.getString(NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(encryptJsonStoreInfo)) {
				String decryptJsonStoreInfo = CryptoUtil.KeyCipher.decrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptJsonStoreInfo);
				funcNumber = decryptJsonStoreInfo;
			}
			if (!TextUtils.isEmpty(funcNumber)) {
				JSONObject data = new JSONObject(funcNumber);
				JSONArray array = new JSONArray();

				// Keeps the entries whose id differs. Deleting an id that is not stored writes the
				// same list back unchanged.
				for (int i = 0; i < data.getJSONArray("data").length(); i++) {
					JSONObject obj = data.getJSONArray("data").getJSONObject(i);
					if (!deleteUserId.equals(obj.getString(JSON_KEY_USER_ID))) {
						array.put(obj);
					}
				}
				data.put("data", array);
				String encryptJsonStoreInfo2 = CryptoUtil.KeyCipher.encrypt(ctx.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", data.toString());
				prefs.edit().putString(NATIVE_TRADE_FUNC_KEY, encryptJsonStoreInfo2).commit();

				// 获得删除过后的数组
				String[] funcNumberArray = new String[array.length()];
				int length = array.length();
				// Unlike getTradeFuncNumberArray, this returns the remaining ids in stored order,
				// oldest first. It returns null when nothing was stored or any step threw.
				for (int i = 0; i < length; i++) {
					funcNumberArray[i] = data.getJSONArray("data").getJSONObject(i).getString(JSON_KEY_USER_ID);
				}
				return funcNumberArray;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 保存标识Customer事件对应的券商时间点
	public static void saveTradeOnlineTimePosition(Context ctx, String customer, int position) {
		// The customer string itself is the preference key, so it shares the file's key space with
		// every fixed key here. An empty customer or a null context writes nothing.
		if (TextUtils.isEmpty(customer) || ctx == null) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		prefs.edit().putInt(customer, position).commit();
	}

	// 获取标识Customer事件对应的券商时间点
	public static int getTradeOnlineTimePosition(Context ctx, String customer) {
		// Returns 3 for an empty customer or one with no stored value.
		int position = NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE;
		if (TextUtils.isEmpty(customer)) {
			return position;
		}
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		position = prefs.getInt(customer, NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE);
		return position;
	}

	/**
	 * 获取交易简洁版顶部banner资产是否睁眼的状态
	 */
	public static boolean isTradeBriefBannerAssetEyeOpen(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean(SP_KEY_TRADE_BRIEF_BANNER_ASSET_EYE_STATUS, false);
	}

	/**
	 * 保存简洁版界面顶部banner资产睁眼/闭眼状态
	 */
	public static void saveTradeBriefBannerAssetEyeOpen(Context ctx, boolean isOpen) {
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(SP_KEY_TRADE_BRIEF_BANNER_ASSET_EYE_STATUS, isOpen).commit();
	}

	public static int getTradePasswordErrorTime(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		return prefs.getInt(NATIVE_TRADE_FUNC_TIMES, 0);
	}

	public static void saveTradePasswordErrorTime(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// Each call reads the count, adds one and writes it back, starting from 0 when the key is
		// absent. For example, after three calls the stored value is 3.
		int currentTimes = getTradePasswordErrorTime(ctx);
		currentTimes++;
		prefs.edit().putInt(NATIVE_TRADE_FUNC_TIMES, currentTimes).commit();
	}

	public static void clearTradePasswordErrorTime(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// Removing the key makes getTradePasswordErrorTime fall back to 0.
		prefs.edit().remove(NATIVE_TRADE_FUNC_TIMES).commit();
	}

	// 标识是否要在loadingView
	public static void saveLoadingWebView(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// This setter stores only true. isLoadingWebView returns false until it has run.
		prefs.edit().putBoolean("isLoadingWebView", true).commit();
	}

	public static boolean isLoadingWebView(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean("isLoadingWebView", false);
	}

	public static void saveGGTTradeDialog(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// Like saveLoadingWebView, it stores only true, and the getter below defaults to false.
		prefs.edit().putBoolean("isShowGGTTradeDialog", true).commit();
	}

	public static boolean isShowGGTTradeDialog(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean("isShowGGTTradeDialog", false);
	}

	// 账户快速登录loadingwebiview标识
	public static void saveQuickLoginFlag(Context context, String userId) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// The key is the literal prefix plus the user id, giving one flag per account.
		// deleteTradeFuncNumber removes it through deleteQuickLoginFlag.
		prefs.edit().putBoolean("isQuickLoginShow" + userId, true).commit();
	}

	// 返回快速登录是否显示loadingWebView标识
	public static boolean isQuickLoginShow(Context context, String userId) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean("isQuickLoginShow" + userId, false);
	}

	// 删除属于当前账户下的快速登录是否显示webview的标识
	public static void deleteQuickLoginFlag(Context context, String userId) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		prefs.edit().remove("isQuickLoginShow" + userId).commit();
	}

	/**
	 * 获取交易用户信息列表
	 */
	public static List<User> getTradeUserInfoList() {
		// Copies the values of the in-memory user map in its iteration order. A null map yields an
		// empty list.
		LinkedHashMap<String, User> userMap = UserInfo.getInstance().getUserHashMap();
		List<User> userList = new ArrayList<User>();
		if (userMap != null) {
			for (Map.Entry<String, User> entry : userMap.entrySet()) {
				userList.add(entry.getValue());
			}
		}
		return userList;
	}

	/**
	 * 存储交易用户信息（不含密码），json格式
	 */
	public static void saveTradeUserInfo(Context context, User user) {
		if (user != null) {
			try {
				SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
				Gson gson = new Gson();
				// The password is blanked on the clone rather than on user itself, before Gson
				// serialises it.
				User userCopy = (User) user.clone();
				userCopy.setPassword("");
				String json = gson.toJson(userCopy);
				// The JSON and a millisecond timestamp go in one commit. getStoreTime reads the
				// timestamp back.
				prefs.edit().putString("trade_context_key", json).putLong("trade_context_key_time", System.currentTimeMillis()).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除存储的交易用户信息及其存储时间
	 */
	public static void delTradeUserInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		prefs.edit().remove("trade_context_key").remove("trade_context_key_time").commit();
	}

	/**
	 * 获取交易用户信息
	 */
	public static User getTradeUserInfo(Context context) {
		// Returns null when nothing is stored or parsing fails. The password field comes back as
		// the empty string that was saved.
		try {
			SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String json = prefs.getString("trade_context_key", "");
			if (!TextUtils.isEmpty(json)) {
				return gson.fromJson(json, User.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long getStoreTime(Context context) {
		// 0 means no timestamp was stored or reading it failed.
		long time = 0;
		try {
			SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			time = prefs.getLong("trade_context_key_time", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// 获取用户买入股票信息，StockCodeAndName
	public static List<StockDataBaseHelper.StockRecord> getTradeEntrustBuyStockInfo(Context context) {
		// Returns an empty list when nothing is stored or any step fails.
		List<StockDataBaseHelper.StockRecord> stockCodeAndName = new ArrayList<StockDataBaseHelper.StockRecord>();
		try {
			SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String json = prefs.getString(TRADE_ENTRUST_BUY_STOCKINFO_KEY, "");
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				int len = obj.getJSONArray("data").length();
				StringBuilder sb = new StringBuilder();
				JSONObject data;
				Map<String, Integer> map = new HashMap<String, Integer>();
				// Walks stored codes newest first, and i is each code's target slot. For stored
				// [a,b,c] the query text is 'c','b','a' and the map is c→0, b→1, a→2.
				for (int index = len - 1, i = 0; index >= 0; index--, i++) {
					data = obj.getJSONArray("data").getJSONObject(index);
					sb.append("'").append(data.getString("stockcode")).append("'");
					if (index != 0) {
						sb.append(",");
					}
					map.put(data.getString("stockcode"), i);
				}
				// The argument is single-quoted codes joined by commas, which fuzzyQueryStockList
				// receives as one string.
				List<StockDataBaseHelper.StockRecord> temp = StockDataBaseHelper.getInstance().fuzzyQueryStockList(sb.toString());
				// Fills the list with results in query order first, so that set() below has slots
				// to overwrite.
				stockCodeAndName.addAll(temp);

				// 按保存顺序（最新在前）重新排列查询结果
				if (temp != null && temp.size() > 0) {
					for (StockDataBaseHelper.StockRecord item : temp) {
						// Moves each record to its code's slot. This relies on the query returning
						// one record per stored code, each with a code present in the map.
						int index = map.get(item.code);
						stockCodeAndName.set(index, item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stockCodeAndName;
	}

	// 获取用户融资买入股票信息，StockCodeAndName
	public static List<StockDataBaseHelper.StockRecord> getCreditTradeEntrustBuyStockInfo(Context context) {
		// Same steps as getTradeEntrustBuyStockInfo, but it reads the credit key, whose history is
		// capped at 5 instead of 20.
		List<StockDataBaseHelper.StockRecord> stockCodeAndName = new ArrayList<StockDataBaseHelper.StockRecord>();
		try {
			SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String json = prefs.getString(TRADE_CREDIT_ENTRUST_BUY_STOCKINFO_KEY, "");
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				int len = obj.getJSONArray("data").length();
				StringBuilder sb = new StringBuilder();
				JSONObject data;
				Map<String, Integer> map = new HashMap<String, Integer>();
				for (int index = len - 1, i = 0; index >= 0; index--, i++) {
					data = obj.getJSONArray("data").getJSONObject(index);
					sb.append("'").append(data.getString("stockcode")).append("'");
					if (index != 0) {
						sb.append(",");
					}
					map.put(data.getString("stockcode"), i);
				}
				List<StockDataBaseHelper.StockRecord> temp = StockDataBaseHelper.getInstance().fuzzyQueryStockList(sb.toString());
				stockCodeAndName.addAll(temp);

				// 按保存顺序（最新在前）重新排列查询结果
				if (temp != null && temp.size() > 0) {
					for (StockDataBaseHelper.StockRecord item : temp) {
						int index = map.get(item.code);
						stockCodeAndName.set(index, item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stockCodeAndName;
	}

	// 保存用户买入股票信息
	public static void saveTradeEntrustBuyStockInfo(Context context, String code) {
		// 在这里保存股票列表
		try {
			// Keeps a recent-code list where the latest code is always last and appears only once.
			SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String json = prefs.getString(TRADE_ENTRUST_BUY_STOCKINFO_KEY, "");
			// The first save creates {"data":[{"stockcode":code}]}.
			if (TextUtils.isEmpty(json)) {
				JSONObject data = new JSONObject();
				JSONArray array = new JSONArray();
				JSONObject value = new JSONObject();
				value.put("stockcode", code);
				array.put(value);
				data.put("data", array);
				Logger.e("saveTradeStockCode", data.toString() + ">>>>>");
				prefs.edit().putString(TRADE_ENTRUST_BUY_STOCKINFO_KEY, data.toString()).commit();
			} else {
				JSONObject obj = new JSONObject(json);
				// Cap of 20 codes for the ordinary buy history.
				final int MAX_SIZE = 20;
				JSONArray array = new JSONArray();
				boolean isDeleteFirst = false;
				JSONArray dataArray = null;
				if ((dataArray = obj.optJSONArray("data")) != null) {

					// 查询是否有相同的股票
					boolean isExit = false;
					for (int i = 0, size = dataArray.length(); i < size; i++) {
						JSONObject optObject = dataArray.optJSONObject(i);
						if (optObject != null) {
							if (code.equals(optObject.optString("stockcode"))) {
								isExit = true;
								break;
							}
						}
					}
					// 如果没有相同并且原有数据已到最大值,则删除第一位的数据
					if (!isExit && dataArray.length() == MAX_SIZE) {
						isDeleteFirst = true;
					}

					// Starts from index 1 when trimming, then drops any earlier copy of code. For
					// example, a full [c1..c20] plus c21 becomes [c2..c20,c21], and saving c5
					// again keeps 20 codes with c5 moved to the end.
					for (int i = isDeleteFirst ? 1 : 0, size = dataArray.length(); i < size; i++) {
						JSONObject optObject = dataArray.optJSONObject(i);
						if (optObject != null) {
							if (!code.equals(optObject.optString("stockcode"))) {
								array.put(dataArray.optJSONObject(i));
							}
						}
					}

					JSONObject value = new JSONObject();
					value.put("stockcode", code);
					array.put(value);
					obj.put("data", array);
					Logger.e("saveTradeStockCode", obj.toString() + ">>>>>!");
					prefs.edit().putString(TRADE_ENTRUST_BUY_STOCKINFO_KEY, obj.toString()).commit();
				}
				// If the stored object lacks a "data" array, nothing is written and the old value
				// stays.
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存用户融资买入股票信息
	public static void saveCreditTradeEntrustBuyStockInfo(Context context, String code) {
		// 在这里保存股票列表
		try {
			// Follows the same steps as saveTradeEntrustBuyStockInfo on the credit key.
			SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String json = prefs.getString(TRADE_CREDIT_ENTRUST_BUY_STOCKINFO_KEY, "");
			if (TextUtils.isEmpty(json)) {
				JSONObject data = new JSONObject();
				JSONArray array = new JSONArray();
				JSONObject value = new JSONObject();
				value.put("stockcode", code);
				array.put(value);
				data.put("data", array);
				Logger.e("saveTradeStockCode", data.toString() + ">>>>>");
				prefs.edit().putString(TRADE_CREDIT_ENTRUST_BUY_STOCKINFO_KEY, data.toString()).commit();
			} else {
				JSONObject obj = new JSONObject(json);
				// Cap of 5 codes for the credit buy history.
				final int MAX_SIZE = 5;
				JSONArray array = new JSONArray();
				boolean isDeleteFirst = false;
				JSONArray dataArray = null;
				if ((dataArray = obj.optJSONArray("data")) != null) {

					// 查询是否有相同的股票
					boolean isExit = false;
					for (int i = 0, size = dataArray.length(); i < size; i++) {
						JSONObject optObject = dataArray.optJSONObject(i);
						if (optObject != null) {
							if (code.equals(optObject.optString("stockcode"))) {
								isExit = true;
								break;
							}
						}
					}
					// 如果没有相同并且原有数据已到最大值,则删除第一位的数据
					if (!isExit && dataArray.length() == MAX_SIZE) {
						isDeleteFirst = true;
					}

					// For example, a full [a,b,c,d,e] plus f becomes [b,c,d,e,f], and saving b
					// again gives [a,c,d,e,b].
					for (int i = isDeleteFirst ? 1 : 0, size = dataArray.length(); i < size; i++) {
						JSONObject optObject = dataArray.optJSONObject(i);
						if (optObject != null) {
							if (!code.equals(optObject.optString("stockcode"))) {
								array.put(dataArray.optJSONObject(i));
							}
						}
					}

					JSONObject value = new JSONObject();
					value.put("stockcode", code);
					array.put(value);
					obj.put("data", array);
					Logger.e("saveTradeStockCode", obj.toString() + ">>>>>!");
					prefs.edit().putString(TRADE_CREDIT_ENTRUST_BUY_STOCKINFO_KEY, obj.toString()).commit();
				}
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 清除用户买入股票信息
	public static void clearTradeEntrustBuyStockInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// Removing the key makes getTradeEntrustBuyStockInfo return an empty list.
		prefs.edit().remove(TRADE_ENTRUST_BUY_STOCKINFO_KEY).commit();
	}

	// 清除用户融资买入股票信息
	public static void clearCreditTradeEntrustBuyStockInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// Removing the key makes getCreditTradeEntrustBuyStockInfo return an empty list.
		prefs.edit().remove(TRADE_CREDIT_ENTRUST_BUY_STOCKINFO_KEY).commit();
	}

	// 保存用户卖出股票信息，最多100条
	public static void saveTradeEntrustSellStockInfo(Context context, List<String> codes) {
		// Replaces the stored list as a whole. A null or empty list removes the key.
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		if (codes == null || codes.size() == 0) {
			prefs.edit().remove(TRADE_ENTRUST_SELL_STOCKINFO_KEY).commit();
		} else {
			JSONArray array = new JSONArray();
			int max_size = 100;
			// Keeps the first 100 codes in the given order. For example, 150 codes store indexes 0
			// through 99.
			if (codes.size() < 100) {
				max_size = codes.size();
			}
			for (int i = 0; i < max_size; i++) {
				array.put(codes.get(i));
			}
			prefs.edit().putString(TRADE_ENTRUST_SELL_STOCKINFO_KEY, array.toString()).commit();
		}
	}

	// 保存用户信用交易卖出股票信息，最多100条
	public static void saveCreditTradeEntrustSellStockInfo(Context context, List<String> codes) {
		// Same as saveTradeEntrustSellStockInfo, on the credit key.
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		if (codes == null || codes.size() == 0) {
			prefs.edit().remove(TRADE_CREDIT_ENTRUST_SELL_STOCKINFO_KEY).commit();
		} else {
			JSONArray array = new JSONArray();
			int max_size = 100;
			if (codes.size() < 100) {
				max_size = codes.size();
			}
			for (int i = 0; i < max_size; i++) {
				array.put(codes.get(i));
			}
			prefs.edit().putString(TRADE_CREDIT_ENTRUST_SELL_STOCKINFO_KEY, array.toString()).commit();
		}
	}

	// 获取用户卖出股票信息
	public static List<StockDataBaseHelper.StockRecord> getTradeEntrustSellStockInfo(Context context) {
		// A missing key gives an empty string, which JSONArray rejects with JSONException, so the
		// empty list is returned.
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		String codes = prefs.getString(TRADE_ENTRUST_SELL_STOCKINFO_KEY, "");
		List<StockDataBaseHelper.StockRecord> stockCodeAndNames = new ArrayList<StockDataBaseHelper.StockRecord>();
		try {
			JSONArray array = new JSONArray(codes);
			int size = array.length();
			StringBuilder sb = new StringBuilder();
			String code;
			for (int i = 0; i < size; i++) {
				code = (String) array.get(i);
				sb.append("'").append(code).append("'");
				if (i < size - 1) {
					sb.append(",");
				}
			}
			// Results come back in the query's own order. Unlike the buy history, nothing is
			// reordered here.
			stockCodeAndNames = StockDataBaseHelper.getInstance().fuzzyQueryStockList(sb.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stockCodeAndNames;
	}

	// 获取用户信用交易卖出股票信息
	public static List<StockDataBaseHelper.StockRecord> getCreditTradeEntrustSellStockInfo(Context context) {
		// Same as getTradeEntrustSellStockInfo, on the credit key.
		SharedPreferences prefs = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		String codes = prefs.getString(TRADE_CREDIT_ENTRUST_SELL_STOCKINFO_KEY, "");
		List<StockDataBaseHelper.StockRecord> stockCodeAndNames = new ArrayList<StockDataBaseHelper.StockRecord>();
		try {
			JSONArray array = new JSONArray(codes);
			int size = array.length();
			StringBuilder sb = new StringBuilder();
			String code;
			for (int i = 0; i < size; i++) {
				code = (String) array.get(i);
				sb.append("'").append(code).append("'");
				if (i < size - 1) {
					sb.append(",");
				}
			}
			stockCodeAndNames = StockDataBaseHelper.getInstance().fuzzyQueryStockList(sb.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stockCodeAndNames;
	}

	public static void setUpgradeGuidePageShow(final Context context) {
		// Uses apply, so the write finishes in the background, unlike the commit calls elsewhere
		// in this class.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_HOME_GUIDE_PAGE_SHOW, true).apply();
	}

	public static boolean isUpgradeGuidePageShow(final Context context) {
		return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getBoolean(KEY_HOME_GUIDE_PAGE_SHOW, false);
	}

	/**
	 * The key joins the prefix, sysId and custId with underscores. The value joins the code and
	 * count, for example code 600000 and count 200 give "600000_200".
	 */
	public static void savePositionOrderParam(final Context context, String sysId, String custId, String stockCode, String stockCount) {
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE)
				.edit()
				.putString(KEY_POSITION_ORDER_PARAM + "_" + sysId + "_" + custId,
						stockCode + "_" + stockCount).apply();
	}

	/**
	 * Returns an empty string when no parameter was saved for this pair.
	 */
	public static String getPositionOrderParam(final Context context, String sysId, String custId) {
		return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getString(KEY_POSITION_ORDER_PARAM + "_" + sysId + "_" + custId, "");
	}

	/**
	 * Removes three keys, each built from custId followed by one HkTradeDict market value. They
	 * match savePositionOrderParam keys whose sysId is custId and whose custId is that market
	 * value.
	 */
	public static void removePositionOrderParam(final Context context, String custId) {
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit()
				.remove(KEY_POSITION_ORDER_PARAM + "_" + custId + "_" + HkTradeDict.scdm_hk.getValue())
				.remove(KEY_POSITION_ORDER_PARAM + "_" + custId + "_" + HkTradeDict.scdm_usa.getValue())
				.remove(KEY_POSITION_ORDER_PARAM + "_" + custId + "_" + HkTradeDict.scdm_ha.getValue()).commit();
	}

	/**
	 * A null period is ignored. Otherwise one boolean per period label is set in the background
	 * through apply.
	 */
	public static void saveEntrustPeriodTipClosed(final Context context, EntrustPeriod period) {
		if (period == null) {
			return;
		}
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_ENTRUST_PERIOD_TIP + "_" + period.getLabel(), true).apply();
	}

	/**
	 * Returns false for a null period or for one whose tip was never closed.
	 */
	public static boolean getEntrustPeriodTipClosed(final Context context, EntrustPeriod period) {
		if (period == null) {
			return false;
		}
		return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getBoolean(KEY_ENTRUST_PERIOD_TIP + "_" + period.getLabel(), false);
	}
}
