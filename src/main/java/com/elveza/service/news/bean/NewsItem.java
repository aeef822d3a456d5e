/*
 * Holds one entry of a news list as filled by Gson, with a get/set pair for each field;
 * NewsListResp carries a list of these under its news key. Field names double as JSON keys, except
 * artMediaName, which reads Art_Media_Name. Every value is a String or a list, so missing keys
 * leave null rather than a default number.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsItem {
	private String id;
	/**
	 * id and newsid are kept separately. Nothing here derives one from the other, so code that
	 * needs the news identifier must pick which field it reads.
	 */
	private String newsid;
	/**
	 * url_w, url_m and url_pdf are three independent link fields, and each is null when its key is
	 * missing.
	 */
	private String url_w;
	private String url_m;
	private String title;
	private String simtitle;
	private String digest;
	private String simdigest;
	private String image;
	private String titlestyle;
	private String url_pdf;
	private String type;
	private String simtype_zh;
	/**
	 * List of SimSpecial entries. It is null when the JSON has no simspecial key, so callers
	 * should check before iterating.
	 */
	private ArrayList<SimSpecial> simspecial;
	private String column;
	/**
	 * showtime and ordertime are both raw Strings, so any sorting or formatting by time has to
	 * parse them first.
	 */
	private String showtime;
	private String ordertime;
	/**
	 * commentnum, readnum, sharenum and thumbupnum are Strings. A value like "12" must be parsed
	 * before arithmetic, and a missing key gives null, not 0.
	 */
	private String commentnum;
	private String newstype;
	private String readnum;
	private String sharenum;
	private String thumbupnum;
	/**
	 * The annotation maps the JSON key Art_Media_Name onto this camel-case field.
	 */
	@SerializedName("Art_Media_Name")
	private String artMediaName;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsid() {
		return this.newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	/**
	 * @return the Url
	 */
	public String getUrl_w() {
		return this.url_w;
	}

	/**
	 * @param url
	 *            the Url to set
	 */
	public void setUrl_w(String url) {
		this.url_w = url;
	}

	public String getUrl_m() {
		return this.url_m;
	}

	public void setUrl_m(String url_m) {
		this.url_m = url_m;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSimtitle() {
		return this.simtitle;
	}

	public void setSimtitle(String simtitle) {
		this.simtitle = simtitle;
	}

	public String getDigest() {
		return this.digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getSimdigest() {
		return this.simdigest;
	}

	public void setSimdigest(String simdigest) {
		this.simdigest = simdigest;
	}

	public String getImage() {
		return this.image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitlestyle() {
		return this.titlestyle;
	}

	public void setTitlestyle(String titlestyle) {
		this.titlestyle = titlestyle;
	}

	public String getUrl_pdf() {
		return this.url_pdf;
	}

	public void setUrl_pdf(String url_pdf) {
		this.url_pdf = url_pdf;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSimtype_zh() {
		return this.simtype_zh;
	}

	public void setSimtype_zh(String simtype_zh) {
		this.simtype_zh = simtype_zh;
	}

	public ArrayList<SimSpecial> getSimspecial() {
		return this.simspecial;
	}

	public void setSimspecial(ArrayList<SimSpecial> simspecial) {
		this.simspecial = simspecial;
	}

	public String getColumn() {
		return this.column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getShowtime() {
		return this.showtime;
	}

	public void setShowtime(String showTime) {
		this.showtime = showTime;
	}

	public String getOrdertime() {
		return this.ordertime;
	}

	public void setOrdertime(String orderTime) {
		this.ordertime = orderTime;
	}

	public String getCommentnum() {
		return this.commentnum;
	}

	public void setCommentnum(String commentNum) {
		this.commentnum = commentNum;
	}

	public String getNewstype() {
		return this.newstype;
	}

	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}

	public String getReadnum() {
		return this.readnum;
	}

	public void setReadnum(String readnum) {
		this.readnum = readnum;
	}

	public String getSharenum() {
		return this.sharenum;
	}

	public void setSharenum(String sharenum) {
		this.sharenum = sharenum;
	}

	public String getThumbupnum() {
		return this.thumbupnum;
	}

	public void setThumbupnum(String thumbupnum) {
		this.thumbupnum = thumbupnum;
	}

	public String getArtMediaName() {
		return artMediaName;
	}

	public void setArtMediaName(String artMediaName) {
		this.artMediaName = artMediaName;
	}
}
