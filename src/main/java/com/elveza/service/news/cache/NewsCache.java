/*
 * Stores and reads news data in the news area of CacheDatabase through static methods. Each method
 * builds a key from a fixed prefix plus its arguments, and most pin version 1. Reads and writes
 * pair up by key, so a get finds data only when its save used the same prefix and argument. Read
 * news ids live in seven day buckets that markNewsRead writes and getReadNewsIds merges. clear
 * removes entries of the news area with matchAll set.
 */
package com.elveza.service.news.cache;

import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.service.news.bean.NewsCFHDataBean;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 资讯缓存
 */
public class NewsCache {

	/**
	 * 清除所有缓存
	 */
	public static void clear() {
		CacheDatabase.with("news").version(1).matchAll(true).remove();
	}

	/**
	 * 保存资讯内容
	 */
	public static void saveNewsContent(String newsId, NewsContentResp content) {
		// Only this save and markNewsRead pass an expire value. The list and header saves below
		// set none.
		CacheDatabase.with("news").key(newsId).version(1).expire(518400000L).put(content);
	}

	/**
	 * 获取资讯内容
	 */
	public static NewsContentResp getNewsContent(String newsId) {
		return CacheDatabase.with("news").key(newsId).version(1)
				.get(NewsContentResp.class);
	}
	
	/**
	 * 获取资讯列表
	 */
	public static ArrayList<NewsItem> getNewsList(String code) {
		// Java string concatenation turns a null code into the text null, so a null argument still
		// forms a key rather than failing.
		return CacheDatabase.with("news").key("news_list" + code).version(1)
				.get(new TypeToken<ArrayList<NewsItem>>(){});
	}

	public static ArrayList<NewsListItem> getTabColumnNewsList(String codeWithPage) {
		return CacheDatabase.with("news").key("tab_column_news_list" + codeWithPage).version(1)
				.get(new TypeToken<ArrayList<NewsListItem>>(){});
	}

	public static void saveTabColumnNewsList(String codeWithPage, List<NewsListItem> list) {
		CacheDatabase.with("news").key("tab_column_news_list" + codeWithPage).version(1)
				.put(list);
	}

	public static ArrayList<NewsCFHDataBean> getNewsCFHList(String code) {
		return CacheDatabase.with("news").key("news_list" + code).version(1)
				.get(new TypeToken<ArrayList<NewsCFHDataBean>>(){});
	}

	public static void saveNewsCFHList(String code, ArrayList<NewsCFHDataBean> list) {
		CacheDatabase.with("news").key("news_list" + code).version(1)
				.put(list);
	}

	public static ArrayList<StockItemListItem> getStockList(String pageName,int commentId) {
		// pageName and commentId are joined by an underscore, so page A with id 12 gives the key
		// stock_listA_12.
		return CacheDatabase.with("news").key("stock_list" + pageName + "_" + commentId).version(1)
				.get(new TypeToken<ArrayList<StockItemListItem>>(){});
	}

	public static ArrayList<StockItemNoticeEventReminderResp.ListItem> getStockNoticeEventReminderList(String pageName) {
		return CacheDatabase.with("news").key("stock_list_notice_event_reminder" + pageName).version(1)
				.get(new TypeToken<ArrayList<StockItemNoticeEventReminderResp.ListItem>>(){});
	}

	public static void saveStockNoticeEventReminderList(String pageName, List<StockItemNoticeEventReminderResp.ListItem> list
			) {
		CacheDatabase.with("news").key("stock_list_notice_event_reminder" + pageName).version(1)
				.put(list);
	}

	public static void saveStockList(String pageName, int commentId , List<StockItemListItem> list) {
		CacheDatabase.with("news").key("stock_list" + pageName + "_" + commentId).version(1)
				.put(list);
	}

	public static StockItemReportHeaderResp.DataBean getStockReportHeader(String pageName) {
		return CacheDatabase.with("news").key("stock_list_report_header_data" + pageName).version(1)
				.get(new TypeToken<StockItemReportHeaderResp.DataBean>(){});
	}

	public static void saveStockReportHeader(String pageName,  StockItemReportHeaderResp.DataBean headerResp) {
		CacheDatabase.with("news").key("stock_list_report_header_data" + pageName).version(1)
				.put(headerResp);
	}

	public static StockItemReportHKHeaderResp.DataBean getStockReportHKHeader(String pageName) {
		return CacheDatabase.with("news").key("stock_list_report_header_hk_data" + pageName).version(1)
				.get(new TypeToken<StockItemReportHKHeaderResp.DataBean>(){});
	}

	public static void saveStockReportHKHeader(String pageName, StockItemReportHKHeaderResp.DataBean headerResp) {
		CacheDatabase.with("news").key("stock_list_report_header_hk_data" + pageName).version(1)
				.put(headerResp);
	}


	/**
	 * 保存已读资讯id
	 */
	public static void markNewsRead(String newsId) {
		// 按天分组存放（一周内循环使用7个分组）
		String tag = "" + System.currentTimeMillis() / (24 * 3600 * 1000) % 7;
		// The tag is whole days since the epoch modulo 7, so it cycles from 0 to 6. Day 10 gives
		// 3, and a week later the same bucket is used again.
		HashSet<String> ids = CacheDatabase.with("news").key("read_news_ids").subKey(tag)
				.get(new TypeToken<HashSet<String>>(){});
		// A null from get means no set is stored for this bucket, so a fresh one is started.
		if (ids == null) {
			ids = new HashSet<String>();
		}
		ids.add(newsId);
		// The whole set is written back under the same key and subKey it was read from.
		CacheDatabase.with("news").key("read_news_ids").subKey(tag).expire(518400000L).put(ids);
	}
	
	public static HashSet<String> getReadNewsIds() {
		// The 7 equals the number of day buckets that markNewsRead can produce.
		List<CacheObject> objList = CacheDatabase.with("news").key("read_news_ids").matchAll(true).queryList(7);
		// Returns an empty set, not null, when no buckets are found.
		HashSet<String> ids = new HashSet<String>();
		if (objList != null) {
			for (int i = 0, len = objList.size(); i < len; i++) {
				// Each bucket's set is merged in, so an id read on several days appears once in
				// the result.
				ids.addAll(objList.get(i).parseTo(new TypeToken<HashSet<String>>(){}));
			}
		}
		return ids;
	}
}
