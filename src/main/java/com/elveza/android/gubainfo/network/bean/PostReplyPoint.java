/*
 * Holds one reply and the reply or post it quotes, filled from a JSON object by parseData, plus
 * the isFold, isFoldSource and isFackData flags. Fields read from the wire are strings. The
 * *Format helpers turn them into values a view can use: blank like counts, boolean like states and
 * 500-character length checks. The getUser* helpers read through reply_user and return a neutral
 * value when it is null, so callers need not check the nested user.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 回复数据结构类
 */
public class PostReplyPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reply_id;
	/**
	 * Filled by parseData separately from the other fields, through User.parseData.
	 */
	private User reply_user;
	private String reply_ip;
	private String reply_ip_address;
	private String reply_publish_time;
	private String reply_text;
	/**
	 * These defaults hold until something sets the field. A fresh instance therefore reads as not
	 * liked with a count of "0", and getReplyLikeCountFormat shows nothing for it.
	 */
	private String reply_is_like = "false";
	private String reply_like_count = "0";

	/**
	 * The source_reply_* and source_post_* fields are plain strings with no defaults, so they stay
	 * null unless set.
	 */
	private String source_reply_id;
	private String source_reply_text;
	private String source_reply_user_id;
	private String source_reply_user_nickname;
	/* 原回复状态 */
	private String source_reply_state;
	/* 原回复存储用户ip地址 */
	private String source_reply_ip;
	/* 原回复ip对应地址 */
	private String source_reply_ip_address;
	/**
	 * Read only through getSourceReplyIsLikedFormat and written through
	 * setSourceReplyIsLikedFormat.
	 */
	private String source_reply_is_like;

	private String source_post_id;
	private String source_post_state;
	private String source_post_user_id;
	private String source_post_user_nickname;
	private String source_post_title;

	private String source_post_ip;

	private String source_post_ip_address;

	// 对话id，默认"0"
	private String reply_dialog_id = "0";

	// 收起，默认true
	private boolean isFold = true;

	// 引用内容收起，默认true
	private boolean isFoldSource = true;

	// 是否伪数据
	private boolean isFackData;

	/**
	 * Field initialisers supply the defaults, so this constructor does nothing else.
	 */
	public PostReplyPoint() {

	}

	/**
	 * A null object returns null rather than an empty instance, which callers building lists must
	 * allow for. After ParseJSONUtil.parseString, reply_user is set from the nested "reply_user"
	 * object by User.parseData. On an exception the trace is printed and the partly filled
	 * instance is still returned.
	 */
	public static PostReplyPoint parseData(JSONObject object) {
		if (object == null)
			return null;

		PostReplyPoint result = new PostReplyPoint();
		try {
			result = ParseJSONUtil.parseString(object, result);
			result.setReply_user(User.parseData(object
					.optJSONObject("reply_user")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public User getReply_user() {
		return reply_user;
	}

	public void setReply_user(User reply_user) {
		this.reply_user = reply_user;
	}

	public String getReply_ip() {
		return reply_ip;
	}

	public void setReply_ip(String reply_ip) {
		this.reply_ip = reply_ip;
	}

	public String getReply_publish_time() {
		return reply_publish_time;
	}

	public void setReply_publish_time(String reply_publish_time) {
		this.reply_publish_time = reply_publish_time;
	}

	public String getReply_text() {
		return reply_text;
	}

	public void setReply_text(String reply_text) {
		this.reply_text = reply_text;
	}

	public String getReply_is_like() {
		return reply_is_like;
	}

	public void setReply_is_like(String reply_is_like) {
		this.reply_is_like = reply_is_like;
	}

	public String getReply_like_count() {
		return reply_like_count;
	}

	public void setReply_like_count(String reply_like_count) {
		this.reply_like_count = reply_like_count;
	}

	public String getSource_reply_id() {
		return source_reply_id;
	}

	public void setSource_reply_id(String source_reply_id) {
		this.source_reply_id = source_reply_id;
	}

	public String getSource_reply_text() {
		return source_reply_text;
	}

	public void setSource_reply_text(String source_reply_text) {
		this.source_reply_text = source_reply_text;
	}

	public String getSource_reply_user_id() {
		return source_reply_user_id;
	}

	public void setSource_reply_user_id(String source_reply_user_id) {
		this.source_reply_user_id = source_reply_user_id;
	}

	public String getSource_reply_user_nickname() {
		return source_reply_user_nickname;
	}

	public void setSource_reply_user_nickname(String source_reply_user_nickname) {
		this.source_reply_user_nickname = source_reply_user_nickname;
	}

	public String getSource_post_id() {
		return source_post_id;
	}

	public void setSource_post_id(String source_post_id) {
		this.source_post_id = source_post_id;
	}

	public String getSource_post_state() {
		return source_post_state;
	}

	public void setSource_post_state(String source_post_state) {
		this.source_post_state = source_post_state;
	}

	public String getSource_post_user_id() {
		return source_post_user_id;
	}

	public void setSource_post_user_id(String source_post_user_id) {
		this.source_post_user_id = source_post_user_id;
	}

	public String getSource_post_user_nickname() {
		return source_post_user_nickname;
	}

	public void setSource_post_user_nickname(String source_post_user_nickname) {
		this.source_post_user_nickname = source_post_user_nickname;
	}

	public String getSource_post_title() {
		return source_post_title;
	}

	public void setSource_post_title(String source_post_title) {
		this.source_post_title = source_post_title;
	}

	/**
	 * Returns an empty string for counts that StringUtils.isEmpty accepts or that equal "0" or
	 * "-1", so nothing is shown. Any other text passes through unchanged, so "12" stays "12".
	 */
	public String getReplyLikeCountFormat() {
		if (StringUtils.isEmpty(reply_like_count)
				|| "0".equals(this.reply_like_count)
				|| "-1".equals(this.reply_like_count))
			return "";
		return reply_like_count;
	}

	public String getReply_ip_address() {
		return reply_ip_address;
	}

	public void setReply_ip_address(String reply_ip_address) {
		this.reply_ip_address = reply_ip_address;
	}

	public String getReply_dialog_id() {
		return reply_dialog_id;
	}

	public void setReply_dialog_id(String reply_dialog_id) {
		this.reply_dialog_id = reply_dialog_id;
	}

	public String getSource_reply_state() {
		return source_reply_state;
	}

	public void setSource_reply_state(String source_reply_state) {
		this.source_reply_state = source_reply_state;
	}

	public String getSource_reply_ip() {
		return source_reply_ip;
	}

	public void setSource_reply_ip(String source_reply_ip) {
		this.source_reply_ip = source_reply_ip;
	}

	public String getSource_reply_ip_address() {
		return source_reply_ip_address;
	}

	public void setSource_reply_ip_address(String source_reply_ip_address) {
		this.source_reply_ip_address = source_reply_ip_address;
	}

	public String getSource_post_ip() {
		return source_post_ip;
	}

	public void setSource_post_ip(String source_post_ip) {
		this.source_post_ip = source_post_ip;
	}

	public String getSource_post_ip_address() {
		return source_post_ip_address;
	}

	public void setSource_post_ip_address(String source_post_ip_address) {
		this.source_post_ip_address = source_post_ip_address;
	}

	/**
	 * Only the exact lowercase text "true" counts as liked; null, "TRUE" and "1" all give false.
	 */
	public boolean getReplyIsLikedFormat() {
		if ("true".equals(this.reply_is_like)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getSourceReplyIsLikedFormat() {
		if ("true".equals(this.source_reply_is_like)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores the raw string, so pass "true" for getSourceReplyIsLikedFormat to report liked.
	 */
	public void setSourceReplyIsLikedFormat(String liked) {
		this.source_reply_is_like = liked;
	}

	/**
	 * 判断回复内容是否过长（超过500字）
	 * 
	 * @return true：过长；false：不过长
	 */
	public boolean isTextTooLong() {
		// Counts UTF-16 chars, so a 500-char text is not too long but 501 is; null or empty gives
		// false.
		return !TextUtils.isEmpty(this.reply_text)
				&& this.reply_text.length() > 500;
	}

	/**
	 * 判断引用回复内容是否过长（超过500字）
	 * 
	 * @return true：过长；false：不过长
	 */
	public boolean isSourceTextTooLong() {
		// Applies the same 500-char rule to the quoted reply text.
		return !TextUtils.isEmpty(this.source_reply_text)
				&& this.source_reply_text.length() > 500;
	}

	public boolean isFold() {
		return isFold;
	}

	public void setFold(boolean isFold) {
		this.isFold = isFold;
	}

	public boolean isFoldSource() {
		return isFoldSource;
	}

	public void setFoldSource(boolean isFoldSource) {
		this.isFoldSource = isFoldSource;
	}

	public boolean isFackData() {
		return isFackData;
	}

	public void setFackData(boolean isFackData) {
		this.isFackData = isFackData;
	}

	/**
	 * Returns an empty string without reply_user, otherwise delegates to User.getUser_age.
	 */
	public String getUserAge() {
		if (null == reply_user) {
			return "";
		} else {
			return reply_user.getUser_age();
		}
	}

	/**
	 * Returns 0 when reply_user is null, otherwise the user's own value.
	 */
	public float getUserInfluLevel() {
		if (null == reply_user) {
			return 0;
		} else {
			return reply_user.getUserInfluLevel();
		}
	}

	/**
	 * Returns an empty string when reply_user is null, as getUserBlackType does.
	 */
	public String getUserId() {
		if (null == reply_user) {
			return "";
		} else {
			return reply_user.getUser_id();
		}
	}

	/**
	 * A null reply_user gives false.
	 */
	public boolean getUserIsMaJia() {
		if (null == reply_user) {
			return false;
		} else {
			return reply_user.getUserIsMajia();
		}
	}

	public String getUserBlackType() {
		if (null == reply_user) {
			return "";
		} else {
			return reply_user.getUser_black_type();
		}
	}
}
