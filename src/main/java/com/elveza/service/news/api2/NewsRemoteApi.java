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

import retrofit2.b.a_2;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.s;
import retrofit2.b.u;
import retrofit2.b_2;

/**
 * The address is always a full base URL from config; the path suffix picks the endpoint.
 */
interface NewsRemoteApi {
	/**
	 * Five methods share "{address}/infoService" and differ only in body type; the server
	 * dispatches on the method field inside the body.
	 */
	@o(a = "{address}/infoService")
	b_2<GubaCFHListResp> postGubaCFHList(@s(a = "address", b = true) String address, @a_2 GubaCFHListReq allReq);

	@o(a = "{address}/infoService")
	b_2<NewsCFHListResp> postNewsCFHList(@s(a = "address", b = true) String address, @a_2 NewsCFHListReq allReq);

	@o(a = "{address}/infoService")
	b_2<NewsDetailRSCountResp> postDetailRSCount(@s(a = "address", b = true) String address, @a_2 NewsDetailRSCountReq allReq);

	@o(a = "{address}/infoService")
	b_2<NewsSimilarResp> postSimilarNews(@s(a = "address", b = true) String address, @a_2 NewsSimilarReq allReq);

	@o(a = "{address}/infoService")
	b_2<StockItemListResp> postStockItemList(@s(a = "address", b = true) String address, @a_2 StockItemListReq allReq);

	/**
	 * Headlines and 7x24 both post to the bare address, so the config URL must already include the
	 * full path.
	 */
	@o(a = "{address}")
	b_2<TabColumnNewsResp> postTabColumnNews(@s(a = "address", b = true) String address, @a_2 TabColumnNewsReq allReq);

	/**
	 * The self-list endpoint is the only one using the "/infoAdviseService" suffix.
	 */
	@o(a = "{address}/infoAdviseService")
	b_2<TabSelfListResp> postSelfList(@s(a = "address", b = true) String address, @a_2 TabSelfListReq allReq);

	/**
	 * Content, big news and topic take query maps rather than a body; content uses the bare
	 * address, the others append "/api/...".
	 */
	@f(a = "{address}")
	b_2<NewsContentResp> getNewsContent(@s(a = "address", b = true) String address, @u Map<String, Object> params);

	@o(a = "{address}")
	b_2<TabColumnNewsResp> postTabColumnNews24h(@s(a = "address", b = true) String address, @a_2 TabColumnNewsReq allReq);

	@f(a = "{address}/api/push")
	b_2<BigNewsList> getBigNewsList(@s(a = "address", b = true) String address, @u Map<String, Object> params);

	/**
	 * The topic response stays a raw String, so parsing is left to the callback.
	 */
	@f(a = "{address}/api/topic")
	b_2<String> getTopic(@s(a = "address", b = true) String address, @u Map<String, Object> params);

	/**
	 * The path segment "Anounce" must stay spelled as is to match the server route; the Question
	 * endpoint uses it too.
	 */
	@f(a = "{address}/api/Stock/Anounce/TimeLine")
	b_2<StockItemNoticeEventReminderResp> getNoticeEventReminder(
			@s(a = "address", b = true) String address, @u Map<String, Object> params);

	@f(a = "{address}/api/Stock/Report/Abstract")
	b_2<StockItemReportHeaderResp> getReportHeader(@s(a = "address", b = true) String address, @u Map<String, Object> params);

	@f(a = "{address}/api/Stock/Report/HKAbstract")
	b_2<StockItemReportHKHeaderResp> getReportHKHeader(@s(a = "address", b = true) String address, @u Map<String, Object> params);

	@f(a = "{address}/api/Stock/Anounce/Question")
	b_2<StockItemAskDMResp> getAskDM(@s(a = "address", b = true) String address, @u Map<String, Object> params);

	/**
	 * The parameter is named allReq but holds a query map built by articleParams, not a request
	 * object.
	 */
	@f(a = "{address}/read/Article/Collect/HasCollectArticle.aspx")
	b_2<NewsDetailCollectStateResp> getCollectState(@s(a = "address", b = true) String address, @u Map<String, Object> allReq);
}
