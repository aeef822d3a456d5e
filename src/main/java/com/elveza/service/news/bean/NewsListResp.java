/*
 * Holds a paged news list reply: paging numbers, the MaxID and MinID bounds, the NewsItem list and
 * two ad lists. Gson fills all of them from keys equal to the field names.
 */
package com.elveza.service.news.bean;

import java.util.ArrayList;

public class NewsListResp {
	private int rc;
	private String me;
	/**
	 * Capitalised names like PageCount and AtPage are the JSON keys themselves. Renaming them to
	 * Java style would leave them at 0 or null.
	 */
	private int PageCount;
	private int AllCount;
	private int AtPage;
	private String MaxID;
	private String MinID;
	private ArrayList<NewsItem> news;
	/**
	 * The JSON key is ywad, the field name, even though its accessors are named getYwadList and
	 * setYwadList.
	 */
	private ArrayList<YWAD> ywad;
	private ArrayList<ADItem> adlist;

	public int getRc() {
		return this.rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getMe() {
		return this.me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public ArrayList<NewsItem> getNews() {
		return this.news;
	}

	public void setNews(ArrayList<NewsItem> newsItemList) {
		this.news = newsItemList;
	}

	public ArrayList<ADItem> getAdlist() {
		return this.adlist;
	}

	public void setAdlist(ArrayList<ADItem> adItemList) {
		this.adlist = adItemList;
	}

	public int getPageCount() {
		return this.PageCount;
	}

	public void setPageCount(int pageCount) {
		this.PageCount = pageCount;
	}

	public int getAllCount() {
		return this.AllCount;
	}

	public void setAllCount(int allCount) {
		this.AllCount = allCount;
	}

	public int getAtPage() {
		return this.AtPage;
	}

	public void setAtPage(int atPage) {
		this.AtPage = atPage;
	}

	public String getMaxID() {
		return this.MaxID;
	}

	public void setMaxID(String maxId) {
		this.MaxID = maxId;
	}

	public String getMinID() {
		return this.MinID;
	}

	public void setMinID(String minId) {
		this.MinID = minId;
	}

	public ArrayList<YWAD> getYwadList() {
		return this.ywad;
	}

	public void setYwadList(ArrayList<YWAD> ywadList) {
		this.ywad = ywadList;
	}

}
