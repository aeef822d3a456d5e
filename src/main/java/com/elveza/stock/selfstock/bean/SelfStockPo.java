/*
 * Holds one stock entry in a user's watchlist group: the owner uid, the group id, the hold state,
 * a sort index and a StockInfoPo with code, name, table code, market and type. Entries come from
 * the constructors or from buildSelfStockPo. buildSelfStockPo turns a stock lookup record into an
 * entry and takes the uid from AccountManager when account mode is on. The name, type and
 * codeWithMarket accessors read through to the StockInfoPo. createTableSql gives the SQLite table,
 * whose primary key is uid, groupId and codeWithMarket, so a stock appears at most once per group
 * of each user.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.account.AccountManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;

public class SelfStockPo implements Serializable {
	private String uid;// 用户ID
	private String groupId;// 自选分组ID
	/** 非持仓:0**/
	public static final int NOT_HOLD_STATE_VALUE = 0;
	/** 持仓:1**/
	public static final int HOLD_STATE_VALUE = 1;
	private int holdState;// 是否持仓 0：未持仓，1：持仓
	private int sortIndex;

	private StockInfoPo stockInfoPo;

	public SelfStockPo(String uID, String groupId2, String code, String name,
			String tableCode2, String market2, int type, int holdState2,
			int sortIndex2) {
		uid = uID;
		groupId = groupId2;
		stockInfoPo = new StockInfoPo(code, name, tableCode2, market2, type);
		holdState = holdState2;
		sortIndex = sortIndex2;
	}

	public SelfStockPo(SelfStockPo stockPo) {
		uid = stockPo.uid;
		groupId = stockPo.groupId;
		// The copy shares the same StockInfoPo object with the source, so changes made through
		// either entry's stock info show in both.
		stockInfoPo = stockPo.getStockInfoPo();
		holdState = stockPo.holdState;
		sortIndex = stockPo.sortIndex;
	}

	/**
	 * holdState and sortIndex are left at 0 here, and 0 is NOT_HOLD_STATE_VALUE.
	 */
	public SelfStockPo(String uId, String groupId2, StockInfoPo stockInfoPo2) {
		uid = uId;
		groupId = groupId2;
		stockInfoPo = stockInfoPo2;
	}

	// 有无账户体系
	public SelfStockPo(boolean isAccount, String groupId2,
			StockInfoPo stockInfoPo2) {
		// When isAccount is false, uid stays null. Otherwise a logged-out user gets a fixed
		// anonymous uid, so the entry still has an owner value.
		if (isAccount) {
			// 未登录时使用匿名uid
			uid = AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID()
					: "eastmoneyAnonymousUid";
		}
		groupId = groupId2;
		stockInfoPo = stockInfoPo2;
	}

	public String getGroupId() {
		// Null is turned into an empty string, so callers and toString never get null from this
		// getter.
		return groupId == null ? "" : groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getHoldState() {
		return holdState;
	}

	public boolean isHold() {
		return this.holdState == HOLD_STATE_VALUE;
	}

	public void setHoldState(boolean isHold) {
		this.holdState = isHold ? HOLD_STATE_VALUE : NOT_HOLD_STATE_VALUE;
	}

	public void setHoldState(int type) {
		this.holdState = type;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public StockInfoPo getStockInfoPo() {
		return stockInfoPo;
	}

	public void setStockInfoPo(StockInfoPo stockInfoPo) {
		this.stockInfoPo = stockInfoPo;
	}

	public String getCodeWithMarket() {
		return stockInfoPo != null ? stockInfoPo.getCodeWithMarket() : null;
	}

	public int getType() {
		return stockInfoPo != null ? stockInfoPo.getType() : -1;
	}

	public String getName() {
		return stockInfoPo != null ? stockInfoPo.getName() : null;
	}

	public static SelfStockPo buildSelfStockPo(
			StockDataBaseHelper.StockRecord stockRecord,
			String codeWithMarket, boolean isAccount, String groupId) {
		SelfStockPo stockPo = null;
		if (stockRecord != null) {
			String stockName = stockRecord.name;
			// An absent or empty name falls back to the code with market. For example, a record
			// with no name for code X shows X as its name. Any other name is trimmed.
			stockName = (stockName == null || stockName.equals("")) ? codeWithMarket
					: stockName.trim();
			stockPo = new SelfStockPo(isAccount, groupId,
					new StockInfoPo(codeWithMarket, stockName,
							stockRecord.code, stockRecord.market,
							stockRecord.type));
		} else {
			// Without a lookup record, the entry uses the code as both code and name, with type
			// -1. That is the same type getType reports when no stock info is attached.
			stockPo = new SelfStockPo(isAccount, groupId,
					new StockInfoPo(codeWithMarket, codeWithMarket, -1));
		}
		return stockPo;
	}

	@Override
	public String toString() {
		return "codeWithMarket:" + stockInfoPo.getCodeWithMarket() + " name:"
				+ stockInfoPo.getName() + " tableCode:"
				+ stockInfoPo.getTableCode() + " market:"
				+ stockInfoPo.getMarket() + " type:" + stockInfoPo.getType()
				+ " uid:" + getUid() + " groupId:" + getGroupId();
	}

	/***
	 * 创建表Sql语句
	 */
	public static String createTableSql() {
		StringBuilder stringBuilder = new StringBuilder();
		// holdState defaults to 0, matching NOT_HOLD_STATE_VALUE, and uid and groupId must be
		// non-null for a row to be stored.
		stringBuilder.append("CREATE TABLE IF NOT EXISTS ")
				.append("SelfStockTable").append("(")
				.append("uid").append(" VARCHAR NOT NULL,")
				.append("groupId").append(" VARCHAR NOT NULL,")
				.append("codeWithMarket").append(" VARCHAR NOT NULL,")
				.append("name").append(" VARCHAR NOT NULL,")
				.append("tableCode").append(" VARCHAR,")
				.append("market").append(" VARCHAR,")
				.append("type").append(" INTEGER,")
				.append("holdState")
				.append(" INTEGER DEFAULT 0,")
				.append("sortIndex").append(" INTEGER,")
				.append("CONSTRAINT pk_t0 PRIMARY KEY (")
				.append("uid").append(", ")
				.append("groupId").append(", ")
				.append("codeWithMarket")
				.append(")").append(");");

		return stringBuilder.toString();
	}

	public static String updateTableSql(int version) {

		return null;
	}

}
