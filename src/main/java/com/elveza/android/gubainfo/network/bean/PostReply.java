/*
 * Holds one reply as Gson maps it from snake_case keys such as "reply_id", including its author
 * and the list of replies it quotes. Equality and hashing use only replyId, so two instances with
 * the same id match in sets and maps, whatever their other fields hold.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostReply implements Serializable {

	@SerializedName("reply_id")
	private long replyId;

	@SerializedName("reply_user")
	private MultiReplyUser replyUser;

	@SerializedName("reply_ar")
	private String replyAr;

	@SerializedName("reply_time")
	private String replyTime;

	@SerializedName("reply_picture")
	private String replyPicture;

	@SerializedName("reply_text")
	private String replyText;

	/**
	 * With no SerializedName, Gson matches this field by its own name, "replyState".
	 */
	private int replyState;

	@SerializedName("reply_is_author")
	private boolean replyIsAuthor;

	@SerializedName("source_reply")
	private List<PostSourceReply> sourceReplyList;

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public MultiReplyUser getReplyUser() {
		return replyUser;
	}

	public void setReplyUser(MultiReplyUser replyUser) {
		this.replyUser = replyUser;
	}

	public String getReplyAr() {
		return replyAr;
	}

	public void setReplyAr(String replyAr) {
		this.replyAr = replyAr;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyPicture() {
		return replyPicture;
	}

	public void setReplyPicture(String replyPicture) {
		this.replyPicture = replyPicture;
	}

	public String getReplyText() {
		return replyText;
	}

	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}

	public int getReplyState() {
		return replyState;
	}

	public void setReplyState(int replyState) {
		this.replyState = replyState;
	}

	public boolean getIsReplyIsAuthor() {
		return replyIsAuthor;
	}

	public void setReplyIsAuthor(boolean replyIsAuthor) {
		this.replyIsAuthor = replyIsAuthor;
	}

	public List<PostSourceReply> getSourceReplyList() {
		return sourceReplyList;
	}

	public void setSourceReplyList(List<PostSourceReply> sourceReplyList) {
		this.sourceReplyList = sourceReplyList;
	}

	/**
	 * Hashes the decimal text of replyId, so 42 becomes "42".hashCode(); this keeps it in step
	 * with equals.
	 */
	@Override
	public int hashCode() {
		return (String.valueOf(replyId)).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PostReply))
			return false;
		// Comparing the decimal texts of both ids gives the same answer as comparing the long
		// values. Null or any non-PostReply has already returned false above.
		return String.valueOf(this.replyId).equals(
				String.valueOf(((PostReply) obj).getReplyId()));
	}
}
