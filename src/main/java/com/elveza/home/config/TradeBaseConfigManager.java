/*
 * Keeps the trade-server configuration in the preferences held by the base class, for a subclass
 * that supplies a bundled asset path and main and standby URLs. A plain copy is stored as one
 * string, while the per-locale copy and its MD5 are stored as JSON objects keyed by the current
 * locale code, so each locale reads and writes its own entry without losing the others. URLs for a
 * config file and its MD5 companion are derived from each other by adding or removing an _md5
 * marker. A separate test preferences file can force a test URL or swap the main and standby
 * servers.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.intl.LocaleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 类描述：独立出访问交易相关服务器的地址配置管理
 */
public abstract class TradeBaseConfigManager extends BaseConfigManager
		implements AppConfigDownloadManager.onTradeConfigDownloadBaseListener {
	/**
	 * Holds the runtime subclass's simple name, not this abstract class's name.
	 */
	public final String TAG = getClass().getSimpleName();
	private final String KEY_SP_LASTCONFIG = "sp_last_tradeconfig";
	private static final String KEY_SP_LOCALE_LASTCONFIG = "sp_last_tradeconfig_locale";
	
	public static final String KEY_SP_TRADECONFIG_URL = "key_tradeconfig_url";
	public static final String KEY_SP_TRADECONFIG_TESTURL_ENABLE = "key_tradeconfig_testurl_enable";
	public static final String KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER = "key_tradeconfig_is_changemainserver";
	private static final String SP_TEST_NAME = "eastmoney";
	
	private static final String KEY_SP_TRADECONFIG_MD5 = "config_md5";
	private static final String KEY_SP_LOCALE_TRADECONFIG_MD5 = "config_md5_locale";
	
	
	@Override
	public String getLastConfigStr() {
		// With nothing saved yet, the bundled asset from the subclass's path is returned.
		String config = mCofigSP.getString(KEY_SP_LASTCONFIG, "");
		if (TextUtils.isEmpty(config)) {
			config = IOUtil.readAssetText(getLocalDefaultConfigFilePath());
		}
		return config;
	}

	@Override
	public String getLastLocaleConfigStr() {
		// Both the saved entry for the current locale and the bundled asset are read on every
		// call, and one of them is returned.
		String lastConfig = getLastSavedConfig();
		String buildInConfig = getBuildInConfig();
		return useBuildInConfig(lastConfig, buildInConfig) ? buildInConfig : lastConfig;
	}
	
	private String getLastSavedConfig() {
		String json = mCofigSP.getString(KEY_SP_LOCALE_LASTCONFIG, "");
		if (TextUtils.isEmpty(json)) {
			return "";
		}
		String config = "";
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(json);
			// getString throws when the current locale has no entry, and the catch turns that into
			// "", which makes the caller fall back to the bundled config.
			config = jObj.getString(LocaleManager.currentLocaleCode());
			if (TextUtils.isEmpty(config)) {
				return "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return config;
	};
	
	private String getBuildInConfig() {
		return IOUtil.readAssetText(getLocalDefaultConfigFilePath());
	};
	
	/**
	 * Returns true for an empty saved config; any JSON error, such as a missing versionStamp
	 * field, also leaves the result true, so the bundled config wins whenever the saved one cannot
	 * be compared.
	 */
	private boolean useBuildInConfig(String lastConfig, String buildInConfig) {
		if (TextUtils.isEmpty(lastConfig)) {
			return true;
		}
		boolean useBuildIn = true;
		try {
			JSONObject savedObj = new JSONObject(lastConfig);
			JSONObject buildInObj = new JSONObject(buildInConfig);
			// The choice rests on the result of VersionStamp.compare applied to the saved and the
			// bundled stamps, in that order.
			useBuildIn = VersionStamp.compare(new VersionStamp(savedObj.getString("versionStamp")),
					new VersionStamp(buildInObj.getString("versionStamp")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return useBuildIn;
	}
	
	@Override
	public void destroy() {
		Logger.log("AppConfigManager", getClass().getSimpleName() + "---->destroy");
	}
	
	public String getTestUrlValue() {
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
		// With no test URL stored, this falls back to the main server URL.
		return sp.getString(KEY_SP_TRADECONFIG_URL, getConfigMainUrl());
	}
	
	private boolean isChangeMainServer() {
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER, false);
	}
	
	protected abstract String getLocalDefaultConfigFilePath();
	
	/**
	 * 根据 交易相关服务器地址_md5url 获取交易相关服务器地址url值
	 * @param configMD5Url
	 * @return
	 */
	@Override
	public String getConfigUrl(String configMD5Url) {
		// Drops everything from "_md5" onward and appends ".txt": "a/trade_md5.txt" becomes
		// "a/trade.txt". Input without "_md5" gives "".
		if (!TextUtils.isEmpty(configMD5Url)) {
			int startIndex = configMD5Url.indexOf("_md5");
			if (startIndex != -1) {
				return configMD5Url.substring(0, startIndex) + ".txt";
			}
		}
		return "";
	}
	
	/**
	 * 根据 交易相关服务器地址_md5url 获取交易相关服务器地址 + （_zh_cn|_zh_tw）url值
	 * @param configMD5Url
	 * @return
	 */
	@Override
	public String getLocaleConfigUrl(String configMD5Url) {
		if (!TextUtils.isEmpty(configMD5Url)) {
			int startIndex = configMD5Url.indexOf("_md5");
			if (startIndex != -1) {
				// Removes only the four characters "_md5" and keeps what follows:
				// "a/trade_md5_en.txt" becomes "a/trade_en.txt".
				return configMD5Url.substring(0, startIndex) + configMD5Url.substring(startIndex + 4);
			}
		}
		return "";
	}
	
	@Override
	public String readMd5() {
		return getCofigSP().getString(KEY_SP_TRADECONFIG_MD5, "");
	}

	@Override
	public void writeMd5(String md5) {
		getCofigSP().edit().putString(KEY_SP_TRADECONFIG_MD5, md5).commit();
	}

	@Override
	public String readLocaleMd5() {
		String md5 = getCofigSP().getString(KEY_SP_LOCALE_TRADECONFIG_MD5, "");
		if (TextUtils.isEmpty(md5)) {
			return md5;
		}
		try {
			JSONObject jobject = new JSONObject(md5);
			// A missing entry for the current locale throws and ends as "", the same as when
			// nothing is stored.
			return jobject.getString(LocaleManager.currentLocaleCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void writeLocaleMd5(String md5) {
		// Reads the whole stored object and replaces only the current locale's key, so MD5s saved
		// under other locales are kept.
		String md5Obj = getCofigSP().getString(KEY_SP_LOCALE_TRADECONFIG_MD5, "");
		JSONObject json = null;
		try {
			if (TextUtils.isEmpty(md5Obj)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(md5Obj);
			}
			json.put(LocaleManager.currentLocaleCode(), md5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			getCofigSP().edit().putString(KEY_SP_LOCALE_TRADECONFIG_MD5, json.toString()).commit();
		} else {
			Log.e(TAG, "write locale md5 object null");
		}
	}
	
	
	@Override
	public String getConfigMD5Url(boolean isMainServer) {
		String configUrl = getConfigUrl(isMainServer);
		// Inserts "_md5" before the last dot: "a/trade.txt" becomes "a/trade_md5.txt".
		String configPostfix = configUrl.substring(configUrl.lastIndexOf("."));//.txt
		return configUrl.substring(0, configUrl.indexOf(configPostfix)) + "_md5" + configPostfix;
	}
	
	@Override
	public String getLocaleConfigMD5Url(boolean isMainServer) {
		String configUrl = getConfigUrl(isMainServer);
		// Inserts "_md5" before the last underscore and everything after it: "a/trade_en.txt"
		// becomes "a/trade_md5_en.txt".
		String configPostfix = configUrl.substring(configUrl.lastIndexOf("_"));//_zh_cn.txt
		return configUrl.substring(0, configUrl.indexOf(configPostfix)) + "_md5" + configPostfix;
	}
	
	@Override
	public String getConfigUrl(boolean isMainServer) {
		// A test URL, when enabled, overrides both the requested server and the swap flag.
		if (isTestUrlEnable()) {
			return getTestUrlValue();
		}
		boolean tempIsMainServer = isMainServer;
		// The swap flag inverts the request: asking for the main server while it is set returns
		// the standby URL, and the reverse.
		if (isChangeMainServer()) {
			tempIsMainServer = !isMainServer;
		}
		return tempIsMainServer ? getConfigMainUrl() : getConfigStandbyUrl();
	}
	
	protected abstract String getConfigMainUrl();
	protected abstract String getConfigStandbyUrl();
	
	@Override
	public void onConfigDownloadComplete(boolean isSuccess) {
	}

	/**
	 * 保存（最新）交易服务器配置
	 * @param configStr
	 */
	@Override
	public void saveAndUpdateCurrentConfig(String configStr) {
		// The raw string is stored before the base class applies it, so getLastConfigStr returns
		// it next time.
		mCofigSP.edit().remove(KEY_SP_LASTCONFIG).putString(KEY_SP_LASTCONFIG, configStr).commit();
		super.saveAndUpdateCurrentConfig(configStr);
	}

	@Override
	public void saveAndUpdateLocaleCurrentConfig(String configStr) {
		String json = getCofigSP().getString(KEY_SP_LOCALE_LASTCONFIG, "");
		JSONObject jObj = null;
		try {
			if (TextUtils.isEmpty(json)) {
				jObj = new JSONObject();
			} else {
				jObj = new JSONObject(json);
			}
			jObj.put(LocaleManager.currentLocaleCode(), configStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jObj != null && !TextUtils.isEmpty(jObj.toString())) {
			 mCofigSP.edit().remove(KEY_SP_LOCALE_LASTCONFIG).putString(KEY_SP_LOCALE_LASTCONFIG, jObj.toString()).commit();
		} else {
			Log.e(TAG, "saveAndUpdateLocaleCurrentConfig object null");
		}
		// Calls the base class's method directly, not this class's override, so the plain saved
		// config is left unchanged by a locale update.
		super.saveAndUpdateCurrentConfig(configStr);
	}
	
	@Override
	public boolean isTestUrlEnable() {
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_SP_TRADECONFIG_TESTURL_ENABLE, false);
	}
}
