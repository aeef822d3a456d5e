/*
 * Holds one quoted reply as Gson maps it from keys prefixed "source_reply_", including its author
 * as a User. PostReply keeps a list of these under "source_reply".
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostSourceReply implements Serializable {

	/**
	 * A long primitive, so a missing key leaves it 0.
	 */
	@SerializedName("source_reply_id")
	private long sourceReplyId;

	@SerializedName("source_reply_ar")
	private String sourceReplyAr;

	@SerializedName("source_reply_time")
	private String sourceReplyTime;

	@SerializedName("source_reply_text")
	private String sourceReplyText;

	@SerializedName("source_reply_picture")
	private String sourceReplyPicture;

	/**
	 * Gson decodes this straight from the nested object, unlike PostReplyPoint, which fills its
	 * user through User.parseData.
	 */
	@SerializedName("source_reply_user")
	private User sourceReplyUser;

	public long getSourceReplyId() {
		return sourceReplyId;
	}

	public void setSourceReplyId(long sourceReplyId) {
		this.sourceReplyId = sourceReplyId;
	}

	public String getSourceReplyAr() {
		return sourceReplyAr;
	}

	public void setSourceReplyAr(String sourceReplyAr) {
		this.sourceReplyAr = sourceReplyAr;
	}

	public String getSourceReplyTime() {
		return sourceReplyTime;
	}

	public void setSourceReplyTime(String sourceReplyTime) {
		this.sourceReplyTime = sourceReplyTime;
	}

	public String getSourceReplyText() {
		return sourceReplyText;
	}

	public void setSourceReplyText(String sourceReplyText) {
		this.sourceReplyText = sourceReplyText;
	}

	public String getSourceReplyPicture() {
		return sourceReplyPicture;
	}

	public void setSourceReplyPicture(String sourceReplyPicture) {
		this.sourceReplyPicture = sourceReplyPicture;
	}

	public User getSourceReplyUser() {
		return sourceReplyUser;
	}

	public void setSourceReplyUser(User sourceReplyUser) {
		this.sourceReplyUser = sourceReplyUser;
	}
}
