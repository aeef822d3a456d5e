package com.elveza.home.config2;

import com.elveza.config.AppConfig;

/**
 * Supplies the main config request settings and receives the boolean result of the MD5 request.
 */
public interface MainConfigCallback {

	AppConfig.Config getMainUrlConfig();

	int getMainConfigRequestMsg();

	String getMainConfigMd5();

	void onMainConfigMd5Result(boolean flag);

	/** Receives the MD5 text the server returned for the main config. */
	void onMainConfigMd5Result(String result);

	int getMainConfigMd5RequestMsg();
}
