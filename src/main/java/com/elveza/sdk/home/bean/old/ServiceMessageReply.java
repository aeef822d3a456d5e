/*
 * Reply for a paged service message list, made of a Status, a message text and a Data block with
 * the total count, a continuation token and the message items. isOk treats only Status 1 as
 * success.
 */
package com.elveza.sdk.home.bean.old;

import androidx.annotation.Nullable;

import java.util.List;

public class ServiceMessageReply {

	/**
	 * The only Status value isOk accepts.
	 */
	private static final int OK = 1;
	int Status;
	String Message;
	public static class Data {
		int TotalNumber;
		/**
		 * Empty string until replaced, but getNextToken is marked nullable, so callers should
		 * still check for null.
		 */
		String NextToken = "";
		List<Item> MsgList;

		public int getTotalNumber() {
			return TotalNumber;
		}

		@Nullable
		public String getNextToken() {
			return NextToken;
		}

		@Nullable
		public List<Item> getMsgList() {
			return MsgList;
		}

	}

	Data Data;

	/**
	 * One message entry. Each field is a raw string returned as is, PushDateTime included, with no
	 * parsing here.
	 */
	public static class Item {
		String Abstract;
		String Link;
		String PushDateTime;
		String Title;
		String Tag;
		String ClickAction;
		String ThirdMsgID;

		@Nullable
		public String getTitle() {
			return Title;
		}

		@Nullable
		public String getTag() {
			return Tag;
		}

		@Nullable
		public String getAbstract() {
			return Abstract;
		}

		@Nullable
		public String getLink() {
			return Link;
		}

		@Nullable
		public String getPushDateTime() {
			return PushDateTime;
		}

		public String getClickAction() {
			return ClickAction;
		}

		public String getThirdMsgID() {
			return ThirdMsgID;
		}

	}

	/**
	 * Compares only Status. Data may still be null when this returns true, so getData needs its
	 * own check.
	 */
	public boolean isOk() {
		return Status == OK;
	}

	public int getStatus() {
		return Status;
	}

	@Nullable
	public String getMessage() {
		return Message;
	}

	@Nullable
	public Data getData() {
		return Data;
	}
}
