/*
 * Lazily created singleton that reads the Wi-Fi download preference once, on first use;
 * setWifiDownload changes only the value in memory, not the stored preference.
 */
package com.elveza.android.news.content;

import android.content.Context;

import com.elveza.android.util.AppContextHolder;

public class WifiDownloadSetting {

	private static WifiDownloadSetting instance;

	public boolean wifiDownload = false;

	private WifiDownloadSetting() {
		wifiDownload = readWifiDownloadPref();
	}

	public static WifiDownloadSetting getInstance() {
		if (instance == null) {
			instance = new WifiDownloadSetting();
		}
		return instance;
	}

	public boolean getWifiDownload() {
		return wifiDownload;
	}

	public void setWifiDownload(boolean b) {
		wifiDownload = b;
	}

	public boolean readWifiDownloadPref() {
		// The value is read under key "wif_download" and defaults to false when unset.
		return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
				.getBoolean("wif_download", false);
	}

}
