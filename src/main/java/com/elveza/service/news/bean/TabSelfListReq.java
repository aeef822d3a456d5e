/*
 * Builds a list request on top of NewsBaseReq by adding an args object of type ListItem, which
 * carries securities, condition, infoType and pageSize. toString prints args through
 * ListItem.toString together with the inherited request fields.
 */
package com.elveza.service.news.bean;

public class TabSelfListReq extends NewsBaseReq {

	/**
	 * Null until setArgs runs. In that case toString prints args=null.
	 */
	private ListItem args;

	public ListItem getArgs() {
		return this.args;
	}

	public void setArgs(ListItem para) {
		this.args = para;
	}

	@Override
	public String toString() {
		return "TabSelfListReq{" +
				"args=" + args +
				", method='" + method + '\'' +
				", appKey='" + appKey + '\'' +
				", client='" + client + '\'' +
				", clientVersion='" + clientVersion + '\'' +
				", clientType='" + clientType + '\'' +
				", randomCode='" + randomCode + '\'' +
				", reserve='" + reserve + '\'' +
				", timeStamp=" + timeStamp +
				'}';
	}

	/**
	 * Static nested holder for the request arguments. pageSize and infoType stay 0 unless set.
	 */
	public static class ListItem {
		private String securities;
		private String condition;
		private int infoType;
		private int pageSize;

		public String getSecurities() {
			return this.securities;
		}

		/**
		 * The parameter is named code but is stored as securities, the field read by
		 * getSecurities.
		 */
		public void setSecurities(String code) {
			this.securities = code;
		}

		public int getInfoType() {
			return this.infoType;
		}

		public void setInfoType(int type) {
			this.infoType = type;
		}

		public String getCondition() {
			return this.condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public int getPageSize() {
			return this.pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		@Override
		public String toString() {
			return "ListItem{" +
					"securities='" + securities + '\'' +
					", infoType='" + infoType + '\'' +
					", condition=" + condition +
					", pageSize=" + pageSize +
					'}';
		}
	}
}
