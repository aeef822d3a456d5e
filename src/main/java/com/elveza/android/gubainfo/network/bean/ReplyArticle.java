/*
 * Holds one reply taken from a JSON object, along with details of the reply or post it answers.
 * parseData fills the flat string fields through ParseJSONUtil, then builds the nested reply_user
 * through User.parseData. The remaining getters either return raw fields or turn them into display
 * values. Most user getters forward to reply_user and return a neutral default when it is null.
 * Every value, including counts and flags, is stored as text, and only the format getters
 * interpret it.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.core.format.AmountFormat;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description 回复
 */
public class ReplyArticle implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable while the class layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String reply_id;
	/**
	 * Filled separately from the nested "reply_user" object, not from the flat field pass.
	 */
	private User reply_user;
	private String reply_ip;
	private String reply_publish_time;
	private String reply_text;
	private String source_reply_id;
	private String source_reply_text;
	private String source_reply_user_id;
	private String source_reply_user_nickname;
	/**
	 * Kept as raw text; getIsLikedFormat turns it into a boolean.
	 */
	private String reply_is_like;
	/**
	 * Stored as a string and never parsed into a number in this class.
	 */
	private String reply_like_count;
	
	private String reply_dialog_id;//回复所属会话id

	private String source_post_id;

	private String source_post_state;

	private String source_post_user_id;

	private String source_post_user_nickname;

	private String source_post_title;

	private String reply_ip_address;

	private String source_reply_state;

	private String source_reply_ip_address;

	private String source_post_ip_address;

	/**
	 * Read only by isFackeData, which compares it with "2".
	 */
	private String reply_checkState;

	private String source_post_ip;

	private String source_reply_ip;
	
	/**
	 * Null input gives null here, while User.parseData gives an empty User for null input, so
	 * callers of this method must null-check the result.
	 */
	public static ReplyArticle parseData(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		// Created before the try block so that if parsing throws, the object (with whatever was
		// set before the failure) is still returned.
		ReplyArticle src = new ReplyArticle();
		
		try {
			/**解析基础字段**/
			src = ParseJSONUtil.parseString(jsonObj, src);
			
			// Runs after parseString because src may be replaced by its return value, and an
			// earlier set would be lost. A missing or non-object "reply_user" makes optJSONObject
			// return null, and User.parseData then gives an empty User, so reply_user ends up
			// non-null.
			src.setReply_user(User.parseData(jsonObj.optJSONObject("reply_user")));
		} catch (Exception e) {
			// The failure is only printed, so a caller cannot tell a partly filled reply from a
			// complete one.
			e.printStackTrace();
		}
		return src;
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

	public String getReply_ip_address() {
		return reply_ip_address;
	}

	public void setReply_ip_address(String reply_ip_address) {
		this.reply_ip_address = reply_ip_address;
	}

	public String getSource_reply_state() {
		return source_reply_state;
	}

	public void setSource_reply_state(String source_reply_state) {
		this.source_reply_state = source_reply_state;
	}

	public String getSource_reply_ip_address() {
		return source_reply_ip_address;
	}

	public void setSource_reply_ip_address(String source_reply_ip_address) {
		this.source_reply_ip_address = source_reply_ip_address;
	}

	public String getSource_post_ip_address() {
		return source_post_ip_address;
	}

	public void setSource_post_ip_address(String source_post_ip_address) {
		this.source_post_ip_address = source_post_ip_address;
	}

	public String getReply_checkState() {
		return reply_checkState;
	}

	public void setReply_checkState(String reply_checkState) {
		this.reply_checkState = reply_checkState;
	}

	/**
	 * Passes through User.getUserLevelFormat. For example, user_level "0" gives "" and "3" gives
	 * "Lv 3".
	 */
	public String getUserLevelFormat() {
		return reply_user.getUserLevelFormat();
	}
	
	/**
	 * The raw reply_publish_time stays unchanged, and the display text is whatever
	 * AmountFormat.formatRecentTime makes of it.
	 */
	public String getReplyPublishTimeFormat() {
		return AmountFormat.formatRecentTime(reply_publish_time);
	}

	public String getReply_dialog_id() {
		return reply_dialog_id;
	}

	public void setReply_dialog_id(String reply_dialog_id) {
		this.reply_dialog_id = reply_dialog_id;
	}

	public String getReply_is_like() {
		return reply_is_like;
	}

	/**
	 * The match is exact and case-sensitive. "true" gives true, while null, "True" or "1" all give
	 * false.
	 */
	public boolean getIsLikedFormat() {
		if ("true".equals(reply_is_like)) {
			return true;
		}
		return false;
	}

	public void setReply_is_like(String reply_is_like) {
		this.reply_is_like = reply_is_like;
	}
	
	/**
	 * @description 用户V标，0为非v
	 * @return
	 */
	public String getVUserFormat() {
		// With no reply_user, this returns the same value a non-V user carries.
		if (reply_user == null) {
			return "0";
		}
		return reply_user.getUser_v();
	}

	/**
	 * This getter and those through getUserBlackType return a neutral default ("" , 0 or false)
	 * when reply_user is null, instead of throwing.
	 */
	public String getUserAge() {
		if (reply_user == null) {
			return "";
		}
		return reply_user.getUser_age();
	}
	
	/**
	 * User.getUserInfluLevel also returns 0 when the level text will not parse, so 0 here can mean
	 * either no user or an unreadable level.
	 */
	public float getUserInfluLevel() {
		if (reply_user == null) {
			return 0;
		}
		return reply_user.getUserInfluLevel();
	}
	
	public String getUserId() {
		if (reply_user == null) {
			return "";
		}
		return reply_user.getUser_id();
	}
	
	/**
	 * This is true only when the user's text flag is exactly "true".
	 */
	public boolean getUserIsMaJia() {
		if (reply_user == null) {
			return false;
		}
		return reply_user.getUserIsMajia();
	}

	public String getUserBlackType() {
		if (reply_user == null) {
			return "";
		}
		return reply_user.getUser_black_type();
	}
	
	/**
	 * The null guard comes first so that equals is never called on null. Only "2" gives true,
	 * while null or "1" give false.
	 */
	public boolean isFackeData() {
		if (reply_checkState != null && reply_checkState.equals("2")) {
			return true;
		}
		return false;
	}

	public String getSource_reply_ip() {
		return source_reply_ip;
	}

	public void setSource_reply_ip(String source_reply_ip) {
		this.source_reply_ip = source_reply_ip;
	}

	public String getSource_post_ip() {
		return source_post_ip;
	}

	public void setSource_post_ip(String source_post_ip) {
		this.source_post_ip = source_post_ip;
	}
}
