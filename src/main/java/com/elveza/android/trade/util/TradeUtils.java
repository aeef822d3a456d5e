package com.elveza.android.trade.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.security.DesUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.trade.TradeAppConfig;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class TradeUtils {
	
	/**
	 * Immutable pair of code and name that openNearStocks feeds into a NearStockManager.
	 */
	public static class StockItem {
		
		private final String stockCode;
		
		private final String stockName;

		public StockItem(String stockCode, String stockName) {
			super();
			this.stockCode = stockCode;
			this.stockName = stockName;
		}

		public String getStockCode() {
			return stockCode;
		}

		public String getStockName() {
			return stockName;
		}
		
	}
	
	/**
	 * 打开股票行情页面
	 */
	public static void openStockPage(Context context, String stockcode, String stockname) {
		try {
			String url = "dfcft://stock?stockcode=" + stockcode + "&stockname=" + stockname;
			
			// The VIEW intent is limited to this app's package and carries a fromGuba flag; any
			// failure to start it is only logged.
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			intent.putExtra("fromGuba", true);
			intent.setPackage(context.getPackageName());
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开个股主页
	 */
	public static void openNearStocks(Context context, List<StockItem> stockList, int index) {
		if (stockList == null || stockList.size() == 0) {
			return;
		}
		
		// Items are added in list order, so manager positions match list indices. index must be
		// valid for the list, and the stock at that index is the one opened.
		NearStockManager nsm = NearStockManager.newInstance();
		for (int i = 0; i < stockList.size(); i++) {
			StockItem item = stockList.get(i);
			
			nsm.add(item.getStockCode(), item.getStockName());
		}
		nsm.setCurrentPosition(index);
		startStockActivity(context, nsm, nsm.getStockAt(index));
	}
	
	private static void startStockActivity(Context context, NearStockManager nsm, Stock stock) {
		Intent intent = new Intent();
        // The target activity is named by string; if no activity with that name exists, the
        // ActivityNotFoundException is logged and nothing opens.
        intent.setClassName(context, "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        // The stock and the whole NearStockManager travel as Serializable extras together with the
        // navigation flag.
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nsm);
        bundle.putBoolean("key_is_show_stock_navigation", true);
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * 构造user json串
	 */
	public static String buildUserJson() {
		// sb is filled only after the whole object is built, so any exception, including a missing
		// user, makes the method return an empty string.
		StringBuilder sb =  new StringBuilder();
		try {
			JSONObject object = new JSONObject();
			object.put("Uuid", HkTradeAccountManager.getInstance().getUser().getUuid());
			object.put("AccessToken", HkTradeAccountManager.getInstance().getUser().getmToken());
			// A null user id gives an empty Uid instead of throwing; otherwise the id is
			// DES-encrypted and then encoded as text.
			byte[] uidBytes = (HkTradeAccountManager.getInstance().getUser().getUserId() == null) ? null :
	            DesUtils.encryptDes(HkTradeAccountManager.getInstance().getUser().getUserId().getBytes("UTF-8"),
	                               DesUtils.getDefaultKey());
			if (uidBytes != null) {
				String uidStr = CodecHolder.encoder.encode(uidBytes);
				object.put("Uid", uidStr);
			} else {
				object.put("Uid", "");
			}
			// userName and UserNm carry the same value under two keys.
			object.put("userName", HkTradeAccountManager.getInstance().getUser().getKhmc());
			object.put("UserNm", HkTradeAccountManager.getInstance().getUser().getKhmc());
			object.put("mobilephone", HkTradeAccountManager.getInstance().getUser().getMobile());
			object.put("Yybdm", HkTradeAccountManager.getInstance().getUser().getYybdm());
			object.put("mobileimei", HkTradeAccountManager.getInstance().getUser().getHardwareinfo());
			object.put("needRefreshSession", "1"); // 需要重置session
			object.put("IsNative", 1);
			object.put("ggkrz", HkTradeAccountManager.getInstance().getUser().getGgkrz());
			object.put("mgkrz", HkTradeAccountManager.getInstance().getUser().getMgkrz());
			object.put("NeSession", HkTradeAccountManager.getInstance().getUser().getmNeSession());
			sb.append(object.toString());
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * 构造user param串
	 */
	public static String appendUserParams(String url) {
		// A null user id throws at the userid step and, like any other failure, lands in the empty
		// catch, so the url comes back without parameters.
		try {
			StringBuilder params = new StringBuilder();
			// token, userid, HSUserid, osversion, appversion, ggkrz, mgkrz and NeSession are
			// always present, empty when the value is missing. username, mobileimei and mobilemac
			// are left out when empty.
			params.append("token=");
			String token = HkTradeAccountManager.getInstance().getUser().getmToken();
			if (!TextUtils.isEmpty(token)) {
				params.append(URLEncoder.encode(token, "UTF-8"));
			}
			params.append("&userid=");
			byte[] uidBytes = DesUtils.encryptDes(HkTradeAccountManager.getInstance().getUser().getUserId().getBytes("UTF-8"), DesUtils.getDefaultKey());
			params.append(URLEncoder.encode(CodecHolder.encoder.encode(uidBytes), "UTF-8"));
			params.append("&HSUserid=");
			String hsUid = HkTradeAccountManager.getInstance().getUser().getHsUserId();
			if (!TextUtils.isEmpty(hsUid)) {
				byte[] hsUidBytes = DesUtils.encryptDes(hsUid.getBytes("UTF-8"), DesUtils.getDefaultKey());
				params.append(URLEncoder.encode(CodecHolder.encoder.encode(hsUidBytes), "UTF-8"));
			}
			String userName = HkTradeAccountManager.getInstance().getUser().getKhmc();
			if (!TextUtils.isEmpty(userName)) {
				params.append("&username=");
				params.append(URLEncoder.encode(userName, "UTF-8"));
			}
			
			String imei = HkTradeAccountManager.getInstance().getUser().getHardwareinfo();
			if (!TextUtils.isEmpty(imei)) {
				params.append("&mobileimei=");
				params.append(URLEncoder.encode(imei, "UTF-8"));
			}
			String mac = PhoneInfoHelper.getMacAddress(AppContextHolder.getContext());
			if (!TextUtils.isEmpty(mac)) {
				params.append("&mobilemac=");
				params.append(URLEncoder.encode(mac, "UTF-8"));
			}
			params.append("&osversion=");
			// The OS version is appended without URL-encoding, unlike the other values.
			params.append(AppInfo.getOsVersion());
			params.append("&appversion=");
			String appVersion = AppInfo.getAppVersion();
			params.append(URLEncoder.encode(appVersion, "UTF-8"));
			params.append("&ggkrz=");
			String ggkrz = HkTradeAccountManager.getInstance().getUser().getGgkrz();
			if (!TextUtils.isEmpty(ggkrz)) {
				params.append(URLEncoder.encode(ggkrz, "UTF-8"));
			}
			params.append("&mgkrz=");
			String mgkrz = HkTradeAccountManager.getInstance().getUser().getMgkrz();
			if (!TextUtils.isEmpty(mgkrz)) {
				params.append(URLEncoder.encode(mgkrz, "UTF-8"));
			}
			params.append("&NeSession=");
			String NeSession = HkTradeAccountManager.getInstance().getUser().getmNeSession();
			if (!TextUtils.isEmpty(NeSession)) {
				params.append(URLEncoder.encode(NeSession, "UTF-8"));
			}
			// The new parameters go right after the first '?' and the old query follows them:
			// "a?x=1" becomes "a?token=...&x=1". A trailing '?' with no query leaves a trailing
			// '&'.
			if (url.contains("?")) {
				String[] stArray = url.split("\\?");
				url = stArray[0] + "?" + params.toString() + "&" + url.substring(url.indexOf("?") + 1);
			} else {
				url = url + "?" + params.toString();
			}
			return url;
		} catch (Exception e) {
		}
		return url;
	}
	
	/**
	 * The address of a trade help page (such as finding a password) with the device information
	 * the trade web pages need.
	 */
	public static String formatUrl(String url) {
		// Null or empty addresses are returned as they are; any other address gets the yjxx device
		// parameter.
		return TextUtils.isEmpty(url) ? url : appendDeviceParam(url);
	}

	/**
	 * 拼接设备信息
	 */
	public static String appendDeviceParam(String url) {
		try {
			StringBuilder params = new StringBuilder();
			params.append("yjxx=");
			// The device-info string is encoded with CodecHolder's encoder and then URL-encoded;
			// getBytes uses the platform default charset, UTF-8 on Android.
			params.append(URLEncoder.encode(CodecHolder.encoder.encode(
					DeviceInfo.getDeviceInfo(AppContextHolder.getContext()).getBytes()), "UTF-8"));
			// Placed the same way as in appendUserParams; on any failure the url is returned
			// unchanged.
			if (url.contains("?")) {
				String[] stArray = url.split("\\?");
				url =  stArray[0] + "?" + params.toString() + "&" + url.substring(url.indexOf("?") + 1);
			} else {
				url = url + "?" + params.toString();
			}
			return url;
		} catch (Exception e) {
		}
		return url;
	}
	
	/**
	 * 需要传递的用户相关信息
	 */
	public static Map<String, Object> buildUserParamMap() {
		// Entries are put one by one, so a failure part way through returns the entries added so
		// far rather than an empty map. Unlike the methods above, this one reads the user from
		// UserInfo.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		try {
			// 昵称
			String khmc = UserInfo.getInstance().getUser().getKhmc();
			if (!TextUtils.isEmpty(khmc)) {
				paramMap.put("_un", URLEncoder.encode(khmc, "UTF-8"));
			}
			// token
			String sdToken = UserInfo.getInstance().getUser().getmToken();
			if (!TextUtils.isEmpty(sdToken)) {
				paramMap.put("_sd", URLEncoder.encode(sdToken, "UTF-8"));
			}
			// 系统值
			paramMap.put("_ov", TradeAppConfig.getOsVersion());
			// 版本号
			paramMap.put("_av", AppInfo.getAppVersion());			
			// 手机号
			String mobile = UserInfo.getInstance().getUser().getMobile();
			if (!TextUtils.isEmpty(mobile)) {
				// The mobile number, like the user id below, is sent only in encrypted, encoded
				// and then URL-encoded form, and is left out when empty.
				byte[] mpByte = DesUtils.encryptDes(mobile.getBytes("UTF-8"), DesUtils.getDefaultKey());
				String mpVal = CodecHolder.encoder.encode(mpByte);
				paramMap.put("_mp", URLEncoder.encode(mpVal, "UTF-8"));
			}
			// 用户userid
			String userid = UserInfo.getInstance().getUser().getUserId();
			if (!TextUtils.isEmpty(userid)) {
				byte[] udByte = DesUtils.encryptDes(userid.getBytes("UTF-8"), DesUtils.getDefaultKey());
				String udVal = CodecHolder.encoder.encode(udByte);
				paramMap.put("_ud", URLEncoder.encode(udVal, "UTF-8"));
			}
			// IMEI
			String imei = UserInfo.getInstance().getUser().getHardwareinfo();
			if (!TextUtils.isEmpty(imei)) {
				paramMap.put("_me", URLEncoder.encode(imei, "UTF-8"));
			}
			// MAC
			String mac = PhoneInfoHelper.getMacAddress(AppContextHolder.getContext());
			if (!TextUtils.isEmpty(mac)) {
				paramMap.put("_mc", URLEncoder.encode(mac, "UTF-8"));
			}
			// 随机数
			String randomVal = UserInfo.getInstance().getUser().getUuid();
			// The uuid is URL-encoded first and its hyphens are then dropped; a null uuid makes
			// URLEncoder throw, which is caught and leaves _rd out.
			randomVal = URLEncoder.encode(randomVal, "UTF-8").replace("-", "");
			paramMap.put("_rd", randomVal);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramMap;
	}
	
	public static String buildSignedQuery() {
		// Signs a query for the trade base URL. n is a ten-digit random string and t is the
		// current Unix time in seconds. The SHA-256 of key, t and n is joined with the user id and
		// token by commas, then DES-encrypted and encoded into s.
		String userId = UserInfo.getInstance().getUser().getUserId();
		String token = UserInfo.getInstance().getUser().getmToken();
		String domain = TradeGlobalConfigManager.TRADE_BASE_URL;
		String APP_KEY = "YOUR_APP_KEY";
		Random random = new Random();
		String n = "";
		// Each pass appends one digit from 0 to 9, so n always has exactly ten characters and may
		// start with zero.
		for (int i = 0; i < 10; i++) {
			n += random.nextInt(10);
		}
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		// A null user id or token becomes an empty field, so the input always has three
		// comma-separated parts.
		byte[] token_input = String.format("%s,%s,%s",
				sha256Hex(t, n, APP_KEY),
				userId != null ? userId : "",
				token != null ? token : "").getBytes();
		byte[] encryptToken = DesUtils.encryptDes(token_input, DesUtils.getDefaultKey());

		String s;
		// If URL-encoding fails, s is empty but t, n and domain are still returned.
		try {
			s = URLEncoder.encode(CodecHolder.encoder.encode(encryptToken), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			s = "";
		}
		// Returns only the query part, starting with '?', for the caller to append; domain is
		// encoded with the one-argument URLEncoder, which uses the platform default charset.
		return String.format("?s=%s&t=%s&n=%s&domain=%s", s, t, n,
				URLEncoder.encode(domain));
	}

	private static String sha256Hex(String txId, String random, String api_key) {
		String body = "";
		try {
			// If SHA-256 is unavailable, the null digest makes reset throw, and the outer catch
			// turns that into an empty result.
			MessageDigest sha256 = null;
			try {
				sha256 = MessageDigest.getInstance("SHA-256");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			sha256.reset();

			// The hashed text is the key followed by t and then n, in that order; any change in
			// the order changes the signature.
			String raw_sign = api_key + txId + random;
			byte[] digest = sha256.digest(raw_sign.getBytes());

			// The digest is read as an unsigned BigInteger and printed in uppercase hex,
			// zero-padded to twice the byte count: 32 bytes give 64 characters, with leading zeros
			// kept.
			body = String.format("%0" + (digest.length * 2) + "X", new BigInteger(
					1, digest));
			body = body.replace("-", "");
			return body;

		} catch (Exception e) {
		}
		return body;
	}	
	
}
