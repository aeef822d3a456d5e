/*
 * Describes one business flag read from JSON via Gson, whose SerializedName keys map onto the
 * fields. Callers check hasValidJumpUrl before getValidJumpUrl, which prefers the Android link and
 * falls back to the H5 link.
 */
package com.elveza.stock.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BusinessFlagConfig {
	@SerializedName("id")
	private String flagId;
	@SerializedName("name")
	private String displayName;
	@SerializedName("description")
	private String displayDesc;
	@SerializedName("icon")
	private String iconId;
	@SerializedName("androidLink")
	private String jumpAndroidUrl;
	@SerializedName("h5Link")
	private String jumpH5Url;

	/**
	 * @return the flagId
	 */
	public String getFlagId() {
		return flagId;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the displayDesc
	 */
	public String getDisplayDesc() {
		return displayDesc;
	}

	/**
	 * @return the iconId
	 */
	public String getIconId() {
		return iconId;
	}

	/**
	 * @return the jumpAndroidUrl
	 */
	public String getJumpAndroidUrl() {
		return jumpAndroidUrl;
	}

	/**
	 * @return the jumpH5Url
	 */
	public String getJumpH5Url() {
		return jumpH5Url;
	}

	public boolean hasValidJumpUrl() {
		// TextUtils.isEmpty treats null and "" alike, so both links missing or empty yields false.
		if (TextUtils.isEmpty(jumpAndroidUrl) && TextUtils.isEmpty(jumpH5Url)) {
			return false;
		}
		return true;
	}

	public String getValidJumpUrl() {
		if (!TextUtils.isEmpty(jumpAndroidUrl)) {
			return jumpAndroidUrl;
		}
		// May return null or empty when both links are absent.
		return jumpH5Url;
	}
}
