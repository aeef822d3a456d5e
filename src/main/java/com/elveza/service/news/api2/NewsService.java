/*
 * Turns feature calls for news columns, stock items, detail counts and article state into
 * asynchronous Retrofit requests. POST methods fill a request bean through fillBaseRequest, add
 * the caller's args and a method name, and post it. GET methods build a query map from the
 * inherited getCommonParams, extended by commonParams or articleParams. Each address is read from
 * a config holder and passed through encodeUrl first. Every request is enqueued at once with the
 * caller's callback and the Call is returned, so a caller may cancel it but must not enqueue it
 * again.
 */
package com.elveza.service.news.api2;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.network.connect.BaseApiService;
import com.elveza.android.network.connect.http.factory.RetrofitFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.StringEncoder;
import com.elveza.android.util.log.Logger;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.NewsConfig;
import com.elveza.config.StockNewsListConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.service.news.bean.BigNewsList;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.GubaCFHListResp;
import com.elveza.service.news.bean.NewsBaseReq;
import com.elveza.service.news.bean.NewsCFHListReq;
import com.elveza.service.news.bean.NewsCFHListResp;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsDetailCollectStateResp;
import com.elveza.service.news.bean.NewsDetailRSCountReq;
import com.elveza.service.news.bean.NewsDetailRSCountResp;
import com.elveza.service.news.bean.NewsSimilarReq;
import com.elveza.service.news.bean.NewsSimilarResp;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.StockItemListResp;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;

public class NewsService extends BaseApiService {
    /**
     * Shared endpoint proxy, null until getApi first runs; request methods reach it only through
     * getApi.
     */
    private static NewsRemoteApi api;

    private static NewsRemoteApi getApi() {
        if (NewsService.api == null) {
            // Created on the first request from the shared RetrofitFactory and reused for every
            // later call.
            NewsService.api = RetrofitFactory.Holder.INSTANCE.create(NewsRemoteApi.class);
        }
        return api;
    }

    /**
     * 头条栏目接口
     */
    public static Call<TabColumnNewsResp> requestHeadlines(
            TabColumnNewsReq.ArgsBean jsonArgs, Callback<TabColumnNewsResp> callback) {

        TabColumnNewsReq allReq = new TabColumnNewsReq();
        fillBaseRequest(allReq);
        allReq.setArgs(jsonArgs);
        // The headline and 24-hour requests use the same bean and interface signature; they differ
        // only in this method name and the URL.
        allReq.setMethod("appCol");
        Logger.log("NewsService", "allReq = " + allReq.toString());

        // The address is read from NewsConfig on every request rather than cached in this class.
        Call<TabColumnNewsResp> call = getApi().postTabColumnNews(encodeUrl(NewsConfig.getHeadlinesNewsUrl()), allReq);
        // enqueue sends the request asynchronously and reports to callback. Returning the Call
        // lets the caller cancel it, for example when its screen goes away.
        call.enqueue(callback);
        return call;
    }

    /**
     * 自选接口
     */
    public static Call<TabSelfListResp> requestSelfList(TabSelfListReq.ListItem args, Callback<TabSelfListResp> callback) {
        TabSelfListReq allReq = new TabSelfListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("advise.portfolioInfo");
        Logger.log("NewsService", "allReq = " + allReq.toString());

        Call<TabSelfListResp> call = getApi().postSelfList(encodeUrl(NewsConfig.newsTabSelfURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    /**
     * 单股资讯
     */
    public static Call<StockItemListResp> requestStockItemList(
            StockItemListReq.ListItem listItem, String method, Callback<StockItemListResp> callback) {

        StockItemListReq allReq = new StockItemListReq();
        fillBaseRequest(allReq);
        // Sets compression and version to 1. Unlike the other POST requests, the method name is
        // not fixed here but supplied by the caller.
        allReq.setCompress(1);
        allReq.setArgs(listItem);
        allReq.setMethod(method);
        allReq.setVersion(1);
        Logger.log("NewsService", "allReq = " + allReq.toString());

		Call<StockItemListResp> call = getApi().
				postStockItemList(encodeUrl(StockNewsListConfig.stockItemURL.get()), allReq);
		call.enqueue(callback);
		return call;
    }

    public static Call<GubaCFHListResp> requestGubaCFHList(GubaCFHListReq.ArgsBean listItem,
														  Callback<GubaCFHListResp> callback) {
        GubaCFHListReq allReq = new GubaCFHListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(listItem);
        allReq.setMethod("userArticle");
		Logger.log("NewsService", "allReq = " + allReq.toString());

		Call<GubaCFHListResp> call = getApi().postGubaCFHList(encodeUrl(CFHConfig.gubaCFHUrl.get()),
				allReq);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 获取新闻详情页的计数
	 */
	public static Call<NewsDetailRSCountResp> requestDetailRSCount(
			NewsDetailRSCountReq.ArgsBean listItem, Callback<NewsDetailRSCountResp> callback) {

		NewsDetailRSCountReq allReq = new NewsDetailRSCountReq();
		fillBaseRequest(allReq);
		allReq.setArgs(listItem);
		allReq.setMethod("infoCount");
		Logger.log("NewsService", "allReq = " + allReq.toString());

		// Posts to the same stock item address as requestStockItemList; the method name infoCount
		// in the body is what sets this request apart.
		Call<NewsDetailRSCountResp> call = getApi().postDetailRSCount(encodeUrl(StockNewsListConfig.stockItemURL.get()), allReq);
		call.enqueue(callback);
		return call;
	}

	/**
	 * Stamps the fields every POST bean shares. It draws a new random code and timestamp each
	 * time, so each request should get a freshly filled bean; reusing one would repeat both
	 * values.
	 */
	public static void fillBaseRequest(NewsBaseReq allReq) {
		allReq.setAppKey("");
		allReq.setClient("android");
		allReq.setClientVersion(AppInfo.getVersionName());
		allReq.setClientType(AppInfo.getAppType());
		// nextInt may return any int, negative included; for example, -12345 is sent as the string
		// "-12345".
		allReq.setRandomCode(String.valueOf(new Random().nextInt()));
		// The device map is sent as its toString text, which for a HashMap reads like {pi=...,
		// deviceId=...} in hash order, not as JSON.
		allReq.setReserve(deviceParams().toString());
		// Milliseconds since the epoch, read when the bean is filled, not when it is sent.
		allReq.setTimeStamp(System.currentTimeMillis());
	}

	public static Call<StockItemNoticeEventReminderResp> requestNoticeEventReminder(
			String securityCode, int dateType, int count,
			Callback<StockItemNoticeEventReminderResp> callback) {
		// Starts from the base service's common query parameters. The keys added here replace any
		// entry of the same name.
		Map<String, Object> params = getCommonParams();
		params.put("securityCode", securityCode);
		params.put("type", dateType);
		params.put("count", count);

		Call<StockItemNoticeEventReminderResp> call = getApi().getNoticeEventReminder(encodeUrl(StockNewsListConfig.stockItemNoticeEventReminderURL.get()), params);
		call.enqueue(callback);
		return call;
	}

	public static Call<StockItemReportHeaderResp> requestReportHeader(
			String securityCode, int count, Callback<StockItemReportHeaderResp> callback) {
		Map<String, Object> params = getCommonParams();
		params.put("securityCode", securityCode);
		params.put("count", count);

		Call<StockItemReportHeaderResp> call = getApi().getReportHeader(encodeUrl(StockNewsListConfig.stockItemReportHeaderURL.get()), params);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 港股研报接口
	 */
	public static Call<StockItemReportHKHeaderResp> requestReportHKHeader(
			String securityCode, Callback<StockItemReportHKHeaderResp> callback) {
		Map<String, Object> params = getCommonParams();
		params.put("securityCode", securityCode);

		Call<StockItemReportHKHeaderResp> call = getApi().getReportHKHeader(encodeUrl(StockNewsListConfig.stockItemReportHKHeaderURL.get()), params);
		call.enqueue(callback);
		return call;
	}

	/**
	 * D秘接口
	 */
	public static Call<StockItemAskDMResp> requestAskDM(
			String securityCode, Callback<StockItemAskDMResp> callback) {
		Map<String, Object> params = getCommonParams();
		params.put("securityCode", securityCode);

		Call<StockItemAskDMResp> call = getApi().getAskDM(encodeUrl(StockNewsListConfig.stockItemReportHeaderURL.get()), params);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 相似新闻接口
	 */
	public static Call<NewsSimilarResp> requestSimilarNews(String newsId,
			Callback<NewsSimilarResp> callback) {
		NewsSimilarReq allReq = new NewsSimilarReq();
		fillBaseRequest(allReq);
		allReq.setMethod("news.similarNews");
		allReq.setArgs(new NewsSimilarReq.ArgsBean(newsId));

		Call<NewsSimilarResp> call = getApi().postSimilarNews(encodeUrl(NewsConfig.newsDetailSimilar.get()), allReq);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 7*24小时新闻接口
	 */
	public static Call<TabColumnNewsResp> request24hNews(
			TabColumnNewsReq.ArgsBean jsonArgs, Callback<TabColumnNewsResp> callback) {

		TabColumnNewsReq allReq = new TabColumnNewsReq();
		fillBaseRequest(allReq);
		allReq.setArgs(jsonArgs);
		allReq.setMethod("app24Col");
		Logger.log("NewsService", "allReq = " + allReq.toString());

		Call<TabColumnNewsResp> call = getApi().postTabColumnNews24h(encodeUrl(NewsConfig.get7x24NewsUrl()), allReq);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 新闻详情内容接口
	 */
	public static Call<NewsContentResp> requestNewsContent(boolean bakup,
			String newsId, String newsType, Callback<NewsContentResp> callback) {

		// commonParams adds source, sys and version to the shared parameters, and the current
		// locale code goes in as language.
		Map<String, Object> params = commonParams();
		params.put("newsid", newsId);
		params.put("newstype", newsType);
		params.put("language", LocaleManager.currentLocaleCode());

		// bakup chooses which configured content address is read: true uses newsContentBackupURL,
		// false uses newsContentURL. The query is the same for both.
		Call<NewsContentResp> call = getApi().getNewsContent(encodeUrl((bakup ? NewsConfig.newsContentBackupURL : NewsConfig.newsContentURL).get()), params);
		call.enqueue(callback);
		return call;
	}

	public static Call<BigNewsList> requestBigNewsList(String min_id, int limit,
			Callback<BigNewsList> callback) {
		Map<String, Object> params = commonParams();
		// The column value is fixed, and limit is passed through unchanged.
		params.put("column", "1059");
		params.put("limit", limit);
		// min_id goes through the inherited putParam helper rather than a plain put, unlike every
		// other key in this method.
		putParam(params, "min_id", min_id);

		Call<BigNewsList> call = getApi().getBigNewsList(encodeUrl(NewsConfig.baseNewsURL.get()), params);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 新闻话题接口
	 */
	public static Call<String> requestTopic(String topicName,
			Callback<String> callback) {
		Map<String, Object> params = commonParams();
		params.put("topicname", topicName);
		params.put("language", LocaleManager.currentLocaleCode());

		// Uses the same base address as requestBigNewsList; the interface method appends the topic
		// path to it.
		Call<String> call = getApi().getTopic(encodeUrl(NewsConfig.baseNewsURL.get()), params);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 详情页的收藏状态
	 */
	public static Call<NewsDetailCollectStateResp> requestCollectState(
			String postIds, String type, Callback<NewsDetailCollectStateResp> callback) {

		// articleParams builds on deviceParams, so this query also carries the account tokens and
		// the encoded device id next to uid.
		HashMap<String, Object> params = articleParams();
		params.put("uid", AccountManager.currentUser.getUID());
		params.put("postids", postIds);
		params.put("type", type);

		Call<NewsDetailCollectStateResp> call = getApi().getCollectState(encodeUrl(GubaConfig.baseUrl.get()), params);
		call.enqueue(callback);
		return call;
	}

	/**
	 * 贴吧+财富号栏目接口
	 */
	public static Call<NewsCFHListResp> requestNewsCFHList(
			NewsCFHListReq.ArgsBean jsonArgs, Callback<NewsCFHListResp> callback) {

		NewsCFHListReq allReq = new NewsCFHListReq();
		fillBaseRequest(allReq);
		allReq.setArgs(jsonArgs);
		allReq.setMethod("homePageArticle");
		Logger.log("NewsService", "allReq = " + allReq.toString());

		Call<NewsCFHListResp> call = getApi().postNewsCFHList(encodeUrl(CFHConfig.CFHMainPageUrl.get()), allReq);
		call.enqueue(callback);
        return call;
    }

    /**
     * Query map for the GET news endpoints: the inherited common parameters plus source, sys and
     * the numeric version code.
     */
    private static Map<String, Object> commonParams() {
		Map<String, Object> params = getCommonParams();
		params.put("source", "app");
		params.put("sys", "android");
		params.put("version", AppInfo.getVersionCode());
		return params;
	}

	/**
	 * Account tokens and device details, built on a map from getCommonParams. fillBaseRequest
	 * sends this map only flattened into the reserve text, while articleParams sends its entries
	 * as separate query parameters.
	 */
	private static HashMap<String, Object> deviceParams() {
		HashMap<String, Object> deviceParam = getCommonParams();
		deviceParam.put("pi", AccountManager.currentUser.getPI());
		deviceParam.put("cToken", AccountManager.currentUser.getCToken());
		deviceParam.put("uToken", AccountManager.currentUser.getUToken());
		String deviceId;
		// If reading or encoding the device id throws, the literal unknown is encoded instead, so
		// every returned map has a deviceId entry.
		try {
			deviceId = StringEncoder.encode(DeviceInfo
					.getDeviceId(AppContextHolder.getContext()));
		} catch (Exception e) {
			deviceId = StringEncoder.encode("unknown");
		}
		deviceParam.put("deviceId", deviceId);
		deviceParam.put("deviceSysVersion",
				ScreenUtil.getOsVersion());
		return deviceParam;
	}

	/**
	 * Adds the version, product and platform fields that the collect-state query sends on top of
	 * the device parameters.
	 */
	public static HashMap<String, Object> articleParams() {
		HashMap<String, Object> deviceParams = deviceParams();

		// Stores the version code as text, so 512 becomes "512", and replaces any version entry
		// already in the map.
		deviceParams.put("version", "" + AppInfo.getVersionCode());
		// product is StockWay only when a context exists and the package name equals that exact
		// string; a null context or any other package gives Guba.
		deviceParams.put("product", AppContextHolder.getContext() != null
				&& "com.elveza.android.berlin".equals(AppContextHolder.getContext().getPackageName())
				? "StockWay" : "Guba");
		deviceParams.put("plat", "Android");

		return deviceParams;
	}

	/**
	 * 处理一个地址，用于网络请求
	 *
	 * @param url
	 *            原始地址
	 * @return 处理后的地址
	 */
	private static String encodeUrl(String url) {
		// Every address in this class goes through this method before reaching the Retrofit path,
		// where the result is inserted unencoded.
		return LogUtils.resolveUrl(url);
	}
}
