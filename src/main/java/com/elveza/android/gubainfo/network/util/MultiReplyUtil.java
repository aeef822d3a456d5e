/*
 * Encodes and decodes reply payloads as Base64 with no padding and no line wrapping, converting
 * through UTF-8 in both directions. It also wraps encoded text in ReplyUid or ReplyImg markup
 * tags.
 */
package com.elveza.android.gubainfo.network.util;

import android.text.TextUtils;
import android.util.Base64;

/**
 * 可多人回复的工具类
 * 
 */
public class MultiReplyUtil {

	/**
	 * Base64解码
	 */
	public static String decodeBase64(String str) {
		String content = "";
		try {
			// Any failure, including a null str or malformed input, is printed and yields the
			// empty string.
			content = new String(Base64.decode(str.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 生成ReplyUid标签，内容经Base64编码
	 */
	public static String generateReplyUidTag(String replyId, String content) {
		// A null or empty id or content yields an empty string instead of a half-built tag.
		if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(content)) {
			return "";
		}

		try {
			content = new String(Base64.encode(content.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// For replyId "12" and content "ab", this produces the opening ReplyUid=12 tag, then YWI,
		// then the closing tag, because NO_PADDING drops the trailing padding character.
		builder.append("<ReplyUid=").append(replyId).append(">").append(content).append("</ReplyUid>");
		return builder.toString();

	}

	/**
	 * 生成ReplyImg标签，内容经Base64编码
	 */
	public static String generateReplyImgTag(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		try {
			content = new String(Base64.encode(content.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// Same encoding as generateReplyUidTag, but the tag carries no id.
		builder.append("<ReplyImg>").append(content).append("</ReplyImg>");
		return builder.toString();

	}
}
