/*
 * Holds one news article as parsed from JSON, with plain get/set pairs over its fields. Gson
 * matches most fields by their Java names, so fields like url_w or Art_OriginalTitle expect those
 * exact keys. Only the two annotated fields take different keys. The class implements Serializable
 * but declares no serialVersionUID, so any change to its fields also changes the computed
 * identifier, and copies serialized before the change no longer read back.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable {

	private String url_w;
	private String title;
	private String simtitle;
	private String description;
	private String simdigest;
	private String smallimage;
	/**
	 * Boolean fields read false when the JSON omits them, so false cannot tell an absent key from
	 * one sent as false.
	 */
	private boolean iscomment;
	private String body;
	private ArrayList<Image> images;
	private ArrayList<Link> links;
	private String source;
	private boolean author;
	private ArrayList<RelatedStock> relatedstocks;
	private String showtime;
	private String newsid;
	/**
	 * relatedNews holds a String while relatedNewsArr holds parsed RelatedNews objects. The two
	 * are set independently, and nothing here keeps them in step.
	 */
	private String relatedNews;
	private ArrayList<RelatedNews> relatedNewsArr;
	/**
	 * This capitalised field name is also the JSON key Gson reads, so renaming it to Java style
	 * would stop it being filled.
	 */
	private String Art_OriginalTitle;
	/**
	 * The JSON key LKSPData is read into elriBexSpData. The annotation, not the field name,
	 * decides the key.
	 */
	@SerializedName("LKSPData")
	private String elriBexSpData;
	/**
	 * A JSON array under videos lands here. When the key is absent the field stays null, not an
	 * empty list.
	 */
	@SerializedName("videos")
	private ArrayList<ElriBexVideo> elriBexVideos;

	/**
	 * @return the newsId
	 */
	public String getNewsid() {
		return this.newsid;
	}

	/**
	 * @param newsId
	 *            the newsId to set
	 */
	public void setNewsid(String newsId) {
		this.newsid = newsId;
	}

	public String getUrl_w() {
		return this.url_w;
	}

	public void setUrl_w(String url) {
		this.url_w = url;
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

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSimdigest() {
		return this.simdigest;
	}

	public void setSimdigest(String simdigest) {
		this.simdigest = simdigest;
	}

	public String getSmallimage() {
		return this.smallimage;
	}

	public void setSmallimage(String smallimg) {
		this.smallimage = smallimg;
	}

	public boolean isIscomment() {
		return this.iscomment;
	}

	public void setIscomment(boolean iscomment) {
		this.iscomment = iscomment;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes items changes this
	 * article's list.
	 */
	public ArrayList<Image> getImages() {
		return this.images;
	}

	public void setImages(ArrayList<Image> imgs) {
		this.images = imgs;
	}

	public ArrayList<Link> getLinks() {
		return this.links;
	}

	public void setLinks(ArrayList<Link> links) {
		this.links = links;
	}

	public String getSource() {
		return this.source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isAuthor() {
		return this.author;
	}

	public void setAuthor(boolean author) {
		this.author = author;
	}

	public String getShowtime() {
		return this.showtime;
	}

	public void setShowtime(String showTime) {
		this.showtime = showTime;
	}

	public ArrayList<RelatedStock> getRelatedstocks() {
		return this.relatedstocks;
	}

	public void setRelatedstocks(ArrayList<RelatedStock> relatedStocks) {
		this.relatedstocks = relatedStocks;
	}

	public String getRelatedNews() {
		return this.relatedNews;
	}

	public void setRelatedNews(String relatedNews) {
		this.relatedNews = relatedNews;
	}

	public ArrayList<RelatedNews> getRelatedNewsArr() {
		return this.relatedNewsArr;
	}

	public void setRelatedNewsArr(ArrayList<RelatedNews> relatedNewsArr) {
		this.relatedNewsArr = relatedNewsArr;
	}

	public String getArt_OriginalTitle() {
		return this.Art_OriginalTitle;
	}

	public void setArt_OriginalTitle(String art_OriginalTitle) {
		this.Art_OriginalTitle = art_OriginalTitle;
	}

	public String getElriBexSpData() {
		return elriBexSpData;
	}

	public void setElriBexSpData(String elriBexSpData) {
		this.elriBexSpData = elriBexSpData;
	}

	public ArrayList<ElriBexVideo> getElriBexVideos() {
		return elriBexVideos;
	}

	public void setElriBexVideos(ArrayList<ElriBexVideo> elriBexVideos) {
		this.elriBexVideos = elriBexVideos;
	}
}
