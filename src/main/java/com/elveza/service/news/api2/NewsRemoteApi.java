/*
 * Declares the Retrofit endpoints that NewsService calls for news columns, stock items, counts and
 * article state. Every method takes the target address as a path placeholder marked encoded, so
 * the whole string is put into the URL without percent-encoding and its slashes stay path
 * separators. POST methods send a request bean as the body, and GET methods send a map as query
 * parameters. Each method only builds a Call, and nothing is sent until the caller enqueues or
 * executes it.
 */
package com.elveza.service.news.api2;

import com.elveza.service.news.bean.BigNewsList;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.GubaCFHListResp;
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

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.Call;

interface NewsRemoteApi {
	/**
	 * Five POST methods share the infoService suffix. The body's method field, which NewsService
	 * sets, is what sets them apart: for example, userArticle here and infoCount for the detail
	 * counts.
	 */
	@POST("{address}/infoService")
	Call<GubaCFHListResp> postGubaCFHList(@Path(value = "address", encoded = true) String address, @Body GubaCFHListReq allReq);

	@POST("{address}/infoService")
	Call<NewsCFHListResp> postNewsCFHList(@Path(value = "address", encoded = true) String address, @Body NewsCFHListReq allReq);

	@POST("{address}/infoService")
	Call<NewsDetailRSCountResp> postDetailRSCount(@Path(value = "address", encoded = true) String address, @Body NewsDetailRSCountReq allReq);

	@POST("{address}/infoService")
	Call<NewsSimilarResp> postSimilarNews(@Path(value = "address", encoded = true) String address, @Body NewsSimilarReq allReq);

	@POST("{address}/infoService")
	Call<StockItemListResp> postStockItemList(@Path(value = "address", encoded = true) String address, @Body StockItemListReq allReq);

	/**
	 * Posts to the address exactly as given, with no suffix, so the caller's URL must already name
	 * the full endpoint.
	 */
	@POST("{address}")
	Call<TabColumnNewsResp> postTabColumnNews(@Path(value = "address", encoded = true) String address, @Body TabColumnNewsReq allReq);

	@POST("{address}/infoAdviseService")
	Call<TabSelfListResp> postSelfList(@Path(value = "address", encoded = true) String address, @Body TabSelfListReq allReq);

	/**
	 * Each map entry becomes a name=value query parameter, so the set of parameters is decided
	 * entirely by the caller.
	 */
	@GET("{address}")
	Call<NewsContentResp> getNewsContent(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

	/**
	 * Same bare path and bean types as postTabColumnNews. Only the address and the method name
	 * that NewsService puts in the body differ.
	 */
	@POST("{address}")
	Call<TabColumnNewsResp> postTabColumnNews24h(@Path(value = "address", encoded = true) String address, @Body TabColumnNewsReq allReq);

	@GET("{address}/api/push")
	Call<BigNewsList> getBigNewsList(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

	/**
	 * Declared with a String result, so the caller receives the body as a String rather than as a
	 * bean type.
	 */
	@GET("{address}/api/topic")
	Call<String> getTopic(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

	@GET("{address}/api/Stock/Anounce/TimeLine")
	Call<StockItemNoticeEventReminderResp> getNoticeEventReminder(
			@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

	@GET("{address}/api/Stock/Report/Abstract")
	Call<StockItemReportHeaderResp> getReportHeader(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

	@GET("{address}/api/Stock/Report/HKAbstract")
	Call<StockItemReportHKHeaderResp> getReportHKHeader(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

	@GET("{address}/api/Stock/Anounce/Question")
	Call<StockItemAskDMResp> getAskDM(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

	/**
	 * NewsService passes the Guba base URL here, and a .aspx page path is appended to it instead
	 * of one of the api paths used above.
	 */
	@GET("{address}/read/Article/Collect/HasCollectArticle.aspx")
	Call<NewsDetailCollectStateResp> getCollectState(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> allReq);
}
