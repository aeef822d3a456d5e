/*
 * Holds one item of a column news list, as found in the items of TabColumnNewsResp.DataBean,
 * together with the StockInfo lists and topic codes attached to it. Gson fills it by field name,
 * with topics read into simpleSpecial. Int fields such as infoType, showType and titleColor
 * default to 0 when absent. getCode is a second route to infoCode.
 */
package com.elveza.service.news.bean;

import com.elveza.stock.bean.StockInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsListItem {
	private String digest;
	private String headTag;
	private String imgUrl;
	private String infoCode;
	private int infoType;
	/**
	 * isFast is a String, not a boolean, so callers compare its text rather than test it directly.
	 */
	private String isFast;
	private int pinglunNum;
	private String showDateTime;
	private int showType;
	private String source;
	private String title;
	private int titleColor;
	private String url;
	private int zhuanfaNum;
	private String sort;
	/**
	 * marketIndexs and stocks are separate StockInfo lists, and each is null when its key is
	 * missing.
	 */
	private List<StockInfo> marketIndexs;
	private List<StockInfo> stocks;
	private List<String> concept;
	private String aimPrice;
	/** Rating */
	private String sRatingName;
	/**
	 * The JSON topics array is read into simpleSpecial as SimpleSpecialBean objects, each carrying
	 * only a code.
	 */
	@SerializedName("topics")
    private List<SimpleSpecialBean> simpleSpecial;
	/**
	 * Stays 0 when the JSON has no videoCount key, since the field is a primitive int.
	 */
	private int videoCount;// 视频个数

	public List<SimpleSpecialBean> getSimpleSpecial() {
		return simpleSpecial;
	}

	public void setSimpleSpecial(List<SimpleSpecialBean> simpleSpecial) {
		this.simpleSpecial = simpleSpecial;
	}

	/**
	 * Static, so instances exist without an enclosing NewsListItem. It holds only a topic code.
	 */
	public static class SimpleSpecialBean {

		private String code;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}

	}


	public void setAimPrice(String aimPrice) {
		this.aimPrice = aimPrice;
	}

	public String getAimPrice() {
		return aimPrice;
	}

	public void setMarketIndexs(List<StockInfo> marketIndexs) {
		this.marketIndexs = marketIndexs;
	}

	public void setStocks(List<StockInfo> stocks) {
		this.stocks = stocks;
	}

	public List<String> getConcept() {
		return concept;
	}

	public void setConcept(List<String> concept) {
		this.concept = concept;
	}

	public String getsRatingName() {
		return sRatingName;
	}

	public void setsRatingName(String sRatingName) {
		this.sRatingName = sRatingName;
	}

	public List<StockInfo> getMarketIndexs() {
		return marketIndexs;
	}

	public List<StockInfo> getStocks() {
		return stocks;
	}

	/**
	 * Returns infoCode through getInfoCode, so code and infoCode always give the same value, and
	 * changing getInfoCode changes what both report.
	 */
	public String getCode(){
		return getInfoCode();
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getDigest() {
		return digest;
	}

	public void setHeadTag(String headTag) {
		this.headTag = headTag;
	}

	public String getHeadTag() {
		return headTag;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	public String getIsFast() {
		return isFast;
	}

	public void setPinglunNum(int pinglunNum) {
		this.pinglunNum = pinglunNum;
	}

	public int getPinglunNum() {
		return pinglunNum;
	}

	public void setShowDateTime(String showDateTime) {
		this.showDateTime = showDateTime;
	}

	public String getShowDateTime() {
		return showDateTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getShowType() {
		return showType;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setZhuanfaNum(int zhuanfaNum) {
		this.zhuanfaNum = zhuanfaNum;
	}

	public int getZhuanfaNum() {
		return zhuanfaNum;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
}
