/*
 * Keeps one SzcaUtils SDK handle, licensed when the singleton is built, and exposes CSR creation
 * and data signing through it. initCode holds the last init result; initSdk retries init while it
 * is not 0 and reports the state as "1" or "0". Every SDK call is wrapped so any Throwable is
 * logged rather than thrown, and failed calls return an empty string.
 */
package com.elveza.security.szca;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.szca.as.stamp.SzcaUtils;

/**
 * 数字证书管理类
 */

public class SzcaStampManager {

	private static final String TAG = SzcaStampManager.class
			.getCanonicalName();

	private static final String license = "a80c94d99c27a29ea42bb1f1fea0b0176c16756e10c90cdd8622b4080382f91ddce96ab63c0371edee67a6bc0472bc07cd78131233ed797a25b16bbe6dc7ab7723c743d5e161ed992a93353dc5b09e573e5e197eb25441e0c86e13916959539367fd855458093ab5aced0993fa81dd0a917d5a96cc001a624ca9c2ae14b96fedfce9a079cb8e2f765ccc311376f752dafd99f8d416a1f14713bf5381835a47b2dcf5d6f8155cbe3415b5fab91c42569ad43dc9ffbccf1e697f6fe2e6bd6df0886f999f9ab22e3d471d2cdd85b6ec61ace2dfe15c583c394db6b8606d29bb90869105f7f45dfa80aaf99d6c372f835c68f1a63be2f66ec3645eb8a5e3e8445e18267bf55e9deeaa348479ba4db2451114411f4b2d476327f5f67f80f2e9f97ad083ab200b95a8e187be9968e081edd0e3679a708f6d0d831ceaa8f76004b7d5ac37d1d430e4ae6933e192e6ec24cd9be267248f68d46ae3298b98c812097620a2dec4699dbb1c43f6aa9dabdff391a92edc1d05627b316ec2ac1d6dc0ea9ec30ffaf1a3071930456f8be4cdf3de85fc45e046f0e6aba6394fe310cde636c6ad2a995805ded6efaabe48c80aefe551d701326f60ebd8f1888f8433529a9530964de80ccf0de0c51b6aa0d570b45db7856d71d23445fbad41976bda8a71b30a6a6e9a9bb9bf0b5504f4a1430396faf445065bb38ebced573970c30609ef27477fe0";
	/**
	 * Obtained with the application context when the instance is constructed, before the
	 * constructor body runs init.
	 */
	SzcaUtils sdk = SzcaUtils
			.getInstance(AppContextHolder.getContext());
	// 0 表示初始化成功，-1 表示尚未初始化
	int initCode = -1;

	private SzcaStampManager() {
		try {
			initCode = sdk.init(license);
			Logger.log(TAG, "szca construct init = " + initCode);
		} catch (Throwable e) {
			Logger.log(TAG, "szca construct init Throwable = " + e.getMessage());
		}
	}

	/**
	 * INSTANCE is created when the JVM first initialises this holder class, which happens once, on
	 * the first getInstance call.
	 */
	private static class SingletonHolder {
		//单例模式
		private static SzcaStampManager INSTANCE = new SzcaStampManager();
	}

	public static SzcaStampManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	// 初始化
	public String initSdk() {
		// Retries only while the last result is not 0; a thrown init leaves initCode unchanged, so
		// the method returns "0".
		if (initCode != 0) {
			try {
				initCode = sdk.init(license);
				Logger.log(TAG, "szca initSdk init = " + initCode);
			} catch (Throwable e) {
				Logger.log(TAG, "szca initSdk init Throwable = " + e.getMessage());
			}
		}
		if (initCode == 0) {
			return "1";
		} else {
			return "0";
		}

	}

	/**
	 * 创建证书请求
	 * 
	 * @param dn
	 *            DN信息
	 * @return 证书请求
	 */
	public String createCsr(String dn) {
		// Returns an empty string if the SDK call throws.
		String csr = "";
		try {
			csr = sdk.createP10WithSubject(dn, 2048);
			Logger.log(TAG, "szca p10 = " + csr);
		} catch (Throwable e) {
			Logger.log(TAG, "szca p10 Throwable = " + e.getMessage());
		}
		return csr;
	}

	/**
	 * 待签名消息签名
	 * 
	 * @param base64Trandata
	 *            待签名数据
	 * @return 签名结果
	 */
	public String signWithP1(String base64Trandata) {
		// A signing failure yields an empty string, and sdk.delete() still runs afterwards; an
		// exception from delete is only logged and does not change the returned signature.
		String p1 = "";
		try {
			p1 = sdk.signDataByP1(base64Trandata);
			Logger.log(TAG, "szca p1 = " + p1);
		} catch (Throwable e) {
			Logger.log(TAG, "szca p1 Throwable = " + e.getMessage());
		}
		try {
			sdk.delete();
		} catch (Throwable e) {
			Logger.log(TAG, "szca delete Throwable = " + e.getMessage());
		}
		return p1;
	}

}
