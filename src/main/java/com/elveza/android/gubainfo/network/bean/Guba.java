/*
 * Describes a forum bar tied to a stock or topic: its type, code, name and market, plus quote,
 * exchange and external codes. Instances come from parseData over a JSON object, from
 * getFromStockMarket over a dotted code string, or from the constructors. The query methods read
 * these fields. isGray checks for a missing code, isRefer checks the external code, and isTopic
 * checks the type against values chosen by app package and version. The name and code helpers
 * reformat stored strings through StockNameUtils and StockMarketUtil.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.gubainfo.network.util.StockNameUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Guba implements Serializable {
	private static final long serialVersionUID = 1L;
	/* 吧类型 */
	private String stockbar_type;
	/* 吧代码 */
	private String stockbar_code;
	/* 吧名称 */
	private String stockbar_name;
	/* 市场 */
	private String stockbar_market;

	/* 行情市场 */
	private String stockbar_quote;
	/* 交易所市场 */
	private String stockbar_exchange;
	/* 外部吧代码 */
	private String stockbar_external_code;

	public String getStockbar_quote() {
		return stockbar_quote;
	}

	public void setStockbar_quote(String stockbar_quote) {
		this.stockbar_quote = stockbar_quote;
	}

	public String getStockbar_exchange() {
		return stockbar_exchange;
	}

	public void setStockbar_exchange(String stockbar_exchange) {
		this.stockbar_exchange = stockbar_exchange;
	}

	public String getStockbar_external_code() {
		return stockbar_external_code;
	}

	public void setStockbar_external_code(String stockbar_external_code) {
		this.stockbar_external_code = stockbar_external_code;
	}

	public String getStockbar_code() {
		return stockbar_code;
	}

	public void setStockbar_code(String stockbar_code) {
		this.stockbar_code = stockbar_code;
	}

	public String getStockbar_name() {
		return stockbar_name;
	}

	public void setStockbar_name(String stockbar_name) {
		this.stockbar_name = stockbar_name;
	}

	public String getStockbar_market() {
		return stockbar_market;
	}

	public void setStockbar_market(String stockbar_market) {
		this.stockbar_market = stockbar_market;
	}

	public String getStockbar_type() {
		return stockbar_type;
	}

	public void setStockbar_type(String stockbar_type) {
		this.stockbar_type = stockbar_type;
	}

	/**
	 * Unlike ArticleContentPost.parseData, a null object yields an empty Guba rather than null,
	 * and a parse failure leaves the fresh instance.
	 */
	public static Guba parseData(JSONObject json) {
		Guba guba = new Guba();
		if (json == null) {
			return guba;
		}
		try {
			guba = ParseJSONUtil.parseString(json, guba);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return guba;
	}

	/**
	 * An empty or null code gives a Guba with every field null. Otherwise the whole input,
	 * lowercased, becomes the market, and stockbar_type becomes "" instead of null.
	 */
	public static Guba getFromStockMarket(String code, String name) {
		Guba guba = new Guba();
		if (StringUtils.isEmpty(code)) {
			return guba;
		}

		guba.stockbar_market = code.toLowerCase();
		guba.stockbar_name = name;

		guba.stockbar_type = "";
		// With a dot, every branch below stores the text before the first dot as the code and sets
		// the quote market to "1". For example, "abc.xy" gives code "abc" and market "abc.xy".
		if (code.contains(".")) {
			String[] codes = code.split("\\.");
			if (!"".equals(codes[1].toLowerCase())
					&& !"".equals(codes[1]
							.toLowerCase())) {
				if ("".equals(codes[1]
						.toLowerCase())) {
					guba.stockbar_code = "" + codes[0];
				} else {
					guba.stockbar_code = "" + codes[0];
				}
			} else {
				guba.stockbar_code = codes[0];
			}

			// 行情市场
			guba.stockbar_quote = "1";

		} else {
			// Without a dot the code is the input unchanged, and stockbar_quote stays null.
			guba.stockbar_code = code;
		}

		return guba;
	}

	@Override
	public String toString() {
		return "Guba [stockbar_type=" + stockbar_type + ", stockbar_code=" + stockbar_code + ", stockbar_name="
				+ stockbar_name + ", stockbar_market=" + stockbar_market + ", stockbar_quote=" + stockbar_quote
				+ ", stockbar_exchange=" + stockbar_exchange + "]";
	}

	/**
	 * Leaves stockbar_external_code null, so isRefer is false for instances built here.
	 */
	public Guba(String stockbar_type, String stockbar_code, String stockbar_name, String stockbar_market,
			String stockbar_quote, String stockbar_exchange) {
		super();
		this.stockbar_type = stockbar_type;
		this.stockbar_code = stockbar_code;
		this.stockbar_name = stockbar_name;
		this.stockbar_market = stockbar_market;
		this.stockbar_quote = stockbar_quote;
		this.stockbar_exchange = stockbar_exchange;
	}

	public Guba() {
		super();
	}

	public String getStockCodeWithMarket() {// 通过吧的市场获取带市场的股票代码
		return StockMarketUtil.stripMarketPrefix(getStockCodeWithMarket(stockbar_market));
	}

	// 将 "代码.市场" 形式的字符串转换为带市场前缀的代码
	public static String getStockCodeWithMarket(String stockMarket) {
		// Null stays null. Input without a dot, or input that splits into anything other than two
		// parts, such as "a.b.c", is returned unchanged.
		if (stockMarket == null) {
			return null;
		}
		String stockCode = stockMarket;
		if (stockMarket.contains(".")) {
			String[] codes = stockMarket.split("\\.");
			if (codes != null && codes.length == 2) {
				// For two parts, the uppercased suffix goes first. A suffix matching one of these
				// literals is joined straight to the code as given. Any other suffix gives
				// SUFFIX|CODE with both parts uppercased, so "abc.xy" gives "XY|ABC" when xy is
				// not among the literals.
				if ("".equals(codes[1].toLowerCase())
						|| "".equals(codes[1].toLowerCase())
						|| "".equals(codes[1].toLowerCase())
						|| "".equals(codes[1].toLowerCase())
						|| "".equals(codes[1].toLowerCase())
						|| "".equals(codes[1]
								.toLowerCase())) {
					stockCode = codes[1].toUpperCase() + codes[0];
				} else {
					stockCode = codes[1].toUpperCase() + "|" + codes[0].toUpperCase();
				}
			}
		}
		return stockCode;
	}

	/**
	 * Unlike getStockBarNameFormat, a null or empty name gives "", and every other name goes
	 * through StockNameUtils.updateStockName.
	 */
	public String getStockBarName() {

		if (StringUtils.isEmpty(this.stockbar_name)) {
			return "";
		}
		return StockNameUtils.updateStockName(this.stockbar_name);
	}

	public boolean isTopic() {
		// The type that marks a topic depends on the running package and its version code. At or
		// above the threshold (53 for the package named here, 11 for all others) it is "201";
		// below it, "10". Needs AppContextHolder to hold a context.
		if ("com.elveza.android.berlin".equals(AppContextHolder.getContext().getPackageName())) {
			if (AppInfo.getVersionCode() >= 53) {
				return "201".equals(stockbar_type);
			}
			return "10".equals(stockbar_type);
		}
		else {
			if (AppInfo.getVersionCode() >= 11) {
				return "201".equals(stockbar_type);
			}
			return "10".equals(stockbar_type);
		}
		
	}

	/**
	 * 当前code 不完全
	 * 
	 * @return
	 */
	public boolean isGray() {

		// Both a null code and an empty code count as incomplete.
		return TextUtils.isEmpty(stockbar_code);
	}

	/**
	 * 格式化吧名称
	 */
	public String getStockBarNameFormat() {
		// Returns null for a null name. Only names equal to the literals below are rewritten by
		// updateStockName; all others come back as stored.
		if (this.stockbar_name == null) {
			return null;
		}
		if (this.stockbar_name.equals("") || this.stockbar_name.equals("")) {
			return StockNameUtils.updateStockName(this.stockbar_name);
		} else {
			return this.stockbar_name;
		}
	}

	/**
	 * 是否为转帖发布
	 * 
	 * @return
	 */
	public boolean isRefer() {
		// Case-insensitive match against the literal; a null external code gives false.
		return "".equalsIgnoreCase(this.stockbar_external_code);
	}

}
