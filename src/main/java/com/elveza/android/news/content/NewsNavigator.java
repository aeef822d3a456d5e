/*
 * Static helpers that build Intents for news screens: article detail, the "artcode" detail screen,
 * topics, stock quotes, forum posts and H5 pages. Most of the view-based ones first pass the
 * clicked view and 500 to ClickFeedback.disableTemporarily, then check for a usable context before
 * starting the activity. The extras keys written here are what the target activities receive.
 */
package com.elveza.android.news.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.h5.api.H5Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.activity.NewsCFHDetailActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsTopicActivity;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.UrlHelper;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

public class NewsNavigator {
	public static void openCFHDetailFromView(Context context, View view,
			String code) {
		ClickFeedback.disableTemporarily(view, 500);
		if (context != null) {
			// Opens with no news code and with to_reply set to false.
			openCFHDetail(context, code, false);
		}
	}

	public static void openCFHDetail(Context context, String id, boolean f) {
		// An empty news code means no "newsCode" extra is added.
		openCFHDetailWithCode(context, id, "", f);
	}

	public static void openCFHDetailWithCode(Context context, String id,
			String newsCode, boolean f) {
		Intent intent = new Intent(context, NewsCFHDetailActivity.class);
		intent.putExtra("artcode", id);
		intent.putExtra("to_reply", f);
		if (StringUtils.isNotEmpty(newsCode)) {
			intent.putExtra("newsCode", newsCode);
		}
		// NEW_TASK lets this start from a non-Activity context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Unlike openCFHDetailWithCode, no NEW_TASK flag is added, so the context given must be able
	 * to start activities directly.
	 */
	public static void openTopic(Context context, View view, String name) {
		ClickFeedback.disableTemporarily(view, 500);
		if (context != null) {
			Intent i = new Intent(context, NewsTopicActivity.class);
			i.putExtra("topicName", name);
			context.startActivity(i);
		}
	}

	public static void openNewsDetail(Context context, View view, String id,
			String tag, boolean offlineRead) {
		// Same as openNewsDetailWithAd with show_ad set to false.
		openNewsDetailWithAd(context, view, id, tag, offlineRead, false);
	}

	public static void openNewsDetailWithAd(Context context, View view, String id,
										  String tag, boolean offlineRead, boolean show_ad) {
		ClickFeedback.disableTemporarily(view, 500);
		if (context != null) {
			Intent i = new Intent(context, NewsDetailActivity.class);
			i.putExtra("news_id", id);
			i.putExtra("news_type", tag);
			i.putExtra("isOfflineRead", offlineRead);
			i.putExtra("show_ad", show_ad);
			context.startActivity(i);
		}
	}

	/**
	 * Writes the same extras as openNewsDetailWithAd, plus "jump_flag".
	 */
	public static void openNewsDetailWithJumpFlag(Context context, View v,
			String newsId, String tag, boolean offlineRead, boolean showAd, int jumpFlag) {
		ClickFeedback.disableTemporarily(v, 500);
		if (context != null) {
			Intent i = new Intent(context, NewsDetailActivity.class);
			i.putExtra("news_id", newsId);
			i.putExtra("news_type", tag);
			i.putExtra("isOfflineRead", offlineRead);
			i.putExtra("show_ad", showAd);
			i.putExtra("jump_flag", jumpFlag);
			context.startActivity(i);
		}
	}

	public static void openStockPage(View v, String stockCode) {
		ClickFeedback.disableTemporarily(v, 500);
		// The stock is looked up in the local stock database. If it is not found, or the view is
		// null, nothing is opened.
		Stock stock = StockDataBaseHelper.getInstance().queryStockUseCode(stockCode);
		if (stock != null && v != null) {
			Intent intent = new Intent();
			// The target activity is named by a class-name string, not a class literal.
			intent.setClassName(v.getContext(),
					"com.elveza.android.activity.StockActivity");
			intent.putExtra("stock", stock);
			intent.putExtra("fromGuba", true);
			v.getContext().startActivity(intent);
		}
	}

	public static void openGubaPost(View v, String mainPostID, String postType) {
		ClickFeedback.disableTemporarily(v, 500);
		Intent intent = new Intent();
		intent.setClassName(v.getContext(),
				"com.elveza.android.gubainfo.activity.GubaContentActivity");
		intent.putExtra("mainpostid", mainPostID);
		intent.putExtra("posttype", postType);
		v.getContext().startActivity(intent);
		// The post is marked read in NewsFilter after its screen is started.
		NewsFilter.markRead(mainPostID);
	}

	/**
	 * 打开H5页面
	 */
	public static void openH5Page(Context context, String url) {
		// A null or empty URL does nothing. Otherwise the URL goes through UrlHelper.toWebUrl, and
		// the Intent comes from the H5Module service with zoom support on.
		if (StringUtils.isNotEmpty(url)) {
			url = UrlHelper.toWebUrl(url);

			Intent intent = ModuleRouter.getService(H5Module.class).createIntent(context);
			Bundle extras = new Bundle();
			extras.putString("url", url);
			extras.putBoolean("supportzoom", true);
			intent.putExtras(extras);

			context.startActivity(intent);
		}
	}
}
