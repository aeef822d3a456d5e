/*
 * Holds a bar's summary response: the result code and message, plus follower, post, rising-vote
 * and falling-vote counts, all kept as strings. parseData builds it from JSON text via
 * ParseJSONUtil. The rate helpers parse the two vote counts on demand and return percentages that
 * sum to 100 unless both come out 0.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GubaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rc;// 返回code
	private String me;// 返回提示信息

	private String stockbar_fans_count;// 粉丝数
	private String stockbar_post_count;// 帖子数
	private String stockbar_look_high_count;// 看涨数
	private String stockbar_look_low_count;// 看跌数

	private String stockbar_type;// 吧对象类型
	private String stockbar_code;// 吧对象code
	private String stockbar_name;// 吧对象name
	private String stockbar_market;// 吧对象market
	private String stockbar_is_following;// 当前用户是否关注此贴吧

	/**
	 * Never returns null. Invalid or null JSON text is caught and printed, which leaves the empty
	 * instance.
	 */
	public static GubaInfo parseData(String json) {
		GubaInfo stockinfo = new GubaInfo();
		try {
			JSONObject data = new JSONObject(json);
			stockinfo = ParseJSONUtil.parseString(data, stockinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockinfo;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public String getStockbar_fans_count() {
		return stockbar_fans_count;
	}

	public void setStockbar_fans_count(String stockbar_fans_count) {
		this.stockbar_fans_count = stockbar_fans_count;
	}

	public String getStockbar_post_count() {
		return stockbar_post_count;
	}

	public void setStockbar_post_count(String stockbar_post_count) {
		this.stockbar_post_count = stockbar_post_count;
	}

	public String getStockbar_look_high_count() {
		return stockbar_look_high_count;
	}

	public void setStockbar_look_high_count(String stockbar_look_high_count) {
		this.stockbar_look_high_count = stockbar_look_high_count;
	}

	public String getStockbar_look_low_count() {
		return stockbar_look_low_count;
	}

	public void setStockbar_look_low_count(String stockbar_look_low_count) {
		this.stockbar_look_low_count = stockbar_look_low_count;
	}

	public String getStockbar_type() {
		return stockbar_type;
	}

	public void setStockbar_type(String stockbar_type) {
		this.stockbar_type = stockbar_type;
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

	public String getStockbar_is_following() {
		return stockbar_is_following;
	}

	public void setStockbar_is_following(String stockbar_is_following) {
		this.stockbar_is_following = stockbar_is_following;
	}

	@Override
	public String toString() {
		return "StockInfo [rc=" + rc + "" + me + ", stockbar_fans_count=" + stockbar_fans_count
				+ ", stockbar_post_count=" + stockbar_post_count + ", stockbar_look_high_count="
				+ stockbar_look_high_count + ", stockbar_look_low_count=" + stockbar_look_low_count + ", stockbar_type="
				+ stockbar_type + ", stockbar_code=" + stockbar_code + ", stockbar_name=" + stockbar_name
				+ ", stockbar_market=" + stockbar_market + "]";
	}

	/**
	 * Appends "%" to the integer rate, so a rate of 75 gives "75%".
	 */
	public String getLookHighRate() {
		int rate = getLookHighRateInt();
		return rate + "%";
	}

	public String getLookLowRate() {
		int rate = getLookLowRateInt();
		return rate + "%";
	}

	/**
	 * The result is truncated, so 2 rising and 1 falling give 200/3 = 66.
	 */
	public int getLookHighRateInt() {// 看涨数占看涨看跌总数的百分比
		return getRateInt(stockbar_look_high_count, stockbar_look_low_count);
	}

	public int getLookLowRateInt() {// 0, like the rising rate, when nobody voted
		int high = getLookHighRateInt();
		// Returns 100 minus the rising rate, so truncation cannot make the pair sum to 99; with 2
		// up and 1 down it gives 34, not 33. The falling rate's own value is used only to detect
		// when both rates are 0, as with no votes.
		return high + getRateInt(stockbar_look_low_count, stockbar_look_high_count) == 0 ? 0 : 100 - high;
	}

	// 根据是否关注标示获取当前用户是否关注状态
	public boolean getStockBarIsFollowingFormat() {
		// Only the exact lowercase "true" counts as following.
		if ("true".equals(stockbar_is_following)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the first count as a truncated percentage of both counts, so "3" and "1" give 300/4
	 * = 75. An empty or null count gives 0 without parsing. A non-numeric count or a zero total
	 * throws inside the try and also gives 0.
	 */
	private int getRateInt(String num_denominator, String numerator_low) {
		if (StringUtils.isEmpty(num_denominator) || StringUtils.isEmpty(numerator_low)) {
			return 0;
		}

		try {
			int high = Integer.parseInt(num_denominator);
			int low = Integer.parseInt(numerator_low);

			return (high * 100) / (high + low);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Adds to a count kept as a string. If count does not parse, including null, the result is add
	 * alone, so add("9", 1) is "10" and add(null, 1) is "1".
	 */
	public static String add(String count, int add) {
		String result = "" + add;
		try {
			int n = Integer.parseInt(count);
			n += add;

			result = "" + n;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
