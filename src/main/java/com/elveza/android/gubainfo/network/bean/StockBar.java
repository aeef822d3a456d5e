/*
 * Describes one entry read from a JSON object with "stockbar_"-prefixed keys. parseData copies
 * counts, flags and text fields, and it builds fullCode from the market string and the code. The
 * two-argument-style constructor sets only some fields, and everything else stays at its Java
 * default.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description 股吧
 *
 */
public class StockBar implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 8714624214718005035L;
	private String code;//如601766
	private String fullCode;
	private String name;
	private String market;
	private int fansCount;
	private int postCount;
	private int stockbar_exchange;
	private int stockbar_quote;
	private String stockbarSearchType;
	private int type;
	private boolean isFollowing;
	
	/**
	 * parseData uses this and then fills every field through setters.
	 */
	public StockBar() {
		super();
	}

	/**
	 * fullCode, market, exchange, quote and isFollowing are left at null, 0 or false.
	 */
	public StockBar(String code, String name, int fansCount, int postCount, String stockBarSearchType, int type) {
		super();
		this.code = code;
		this.name = name;
		this.fansCount = fansCount;
		this.postCount = postCount;
		this.stockbarSearchType = stockBarSearchType;
		this.type = type;
	}
	
	/**
	 * Null input gives null. Missing keys do not throw: opt* returns "" for strings, 0 for ints
	 * and false for the boolean.
	 */
	public static StockBar parseData(JSONObject json) {
		if (json != null) {
			StockBar item = new StockBar();
			item.setStockbarSearchType(json.optString("stockbar_search_type"));
			item.setType(json.optInt("stockbar_type"));
			item.setFansCount(json.optInt("stockbar_fans_count"));
			item.setPostCount(json.optInt("stockbar_post_count"));
			item.setCode(json.optString("stockbar_code"));
			item.setName(json.optString("stockbar_name"));
			item.setFollowing(json.optBoolean("stockbar_is_following"));
			String market = json.optString("stockbar_market");
			// The untouched market text is stored before trimming, so getMarket returns the
			// original form.
			item.setMarket(market);
			// indexOf returns -1 when there is no dot, so substring(0) keeps the whole string.
			// Otherwise only the text after the first dot is kept. For example, "ab.cd" becomes
			// "cd".
			market = market.substring(market.indexOf(".")+1);
			market = market.toUpperCase();
			// For example, market "CD" and code "601766" give "CD601766", which is passed to
			// stripMarketPrefix, and its result is stored. A missing market leaves only the code
			// as input.
			item.setFullCode(StockMarketUtil.stripMarketPrefix(market + item.getCode()));
			item.setStockbar_quote(json.optInt("stockbar_quote"));
			item.setStockbar_exchange(json.optInt("stockbar_exchange"));
			
			return item;
		} else {
			return null;
		}
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}


	public String getFullCode() {
		return fullCode;
	}

	public void setFullCode(String fullCode) {
		this.fullCode = fullCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	/**
	 * @return the stockbar_exchange
	 */
	public int getStockbar_exchange() {
		return stockbar_exchange;
	}

	/**
	 * @param stockbar_exchange the stockbar_exchange to set
	 */
	public void setStockbar_exchange(int stockbar_exchange) {
		this.stockbar_exchange = stockbar_exchange;
	}

	/**
	 * @return the stockbar_quote
	 */
	public int getStockbar_quote() {
		return stockbar_quote;
	}

	/**
	 * @param stockbar_quote the stockbar_quote to set
	 */
	public void setStockbar_quote(int stockbar_quote) {
		this.stockbar_quote = stockbar_quote;
	}

	public String getStockbaSearchType() {
		return stockbarSearchType;
	}

	public void setStockbarSearchType(String stockbarSearchType) {
		this.stockbarSearchType = stockbarSearchType;
	}

}
