package com.elveza.android.stockpick.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.stockpick.activity.ConvertibleBondListActivity;
import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.DeepestThemeNewsListActivity;
import com.elveza.android.stockpick.activity.FormTrendActivity;
import com.elveza.android.stockpick.activity.LimitUpExposeActivity;
import com.elveza.android.stockpick.activity.LimitUpMonitorActivity;
import com.elveza.android.stockpick.activity.LimitUpRegularsActivity;
import com.elveza.android.stockpick.activity.LimitUpSprintActivity;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.activity.RelevantNewsListActivity;
import com.elveza.android.stockpick.activity.StockPickActivity;
import com.elveza.android.stockpick.activity.ThematicInvestmentActivity;
import com.elveza.android.stockpick.activity.TopThemeDetailActivity;
import com.elveza.home.bean.HomePageData;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

/**
 * Opens the pages the stock-pick screens lead to: stock details (with the neighbouring stocks of
 * the list), theme details, news, the limit-up lists and the stock-pick sub-pages. Each extra is
 * put under the key its target activity reads.
 */
public final class StockPickNavigator {

    private StockPickNavigator() {
    }

    // ---------------------------------------------------------------- stocks

    /** Opens the stock detail page, which can page through the stocks of the manager. */
    public static void openStockDetail(Context context, NearStockManager manager, Stock stock) {
        Intent intent = new Intent(context, StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
        bundle.putBoolean("key_is_show_stock_navigation", true);
        intent.putExtras(bundle);
        start(context, intent);
    }

    /** Opens the detail page of one stock, named by its code with the market prefix. */
    public static void openStockDetail(Context context, String codeWithMarket, String name) {
        Intent intent = new Intent(context, StockActivity.class);
        intent.putExtra("stock", new Stock(codeWithMarket, name));
        start(context, intent);
    }

    // ---------------------------------------------------------------- themes

    /**
     * Opens a theme: a top theme has its own page; a deeper theme shows its name under the name
     * of the theme above it.
     */
    public static void openThemeDetail(Context context, boolean isTopTheme, String categoryCode,
                                       String categoryName, String parentName) {
        if (isTopTheme) {
            Intent intent = new Intent(context, TopThemeDetailActivity.class);
            intent.putExtra("theme_id", categoryCode);
            start(context, intent);
        } else {
            navigateToTheme(context, categoryCode, categoryName, parentName);
        }
    }

    /** Opens the page of a deeper (not top) theme. */
    public static void navigateToTheme(Context context, String categoryCode, String categoryName,
                                       String parentName) {
        Intent intent = new Intent(context, DeepestThemeDetailActivity.class);
        intent.putExtra("theme_id", categoryCode);
        intent.putExtra("theme_name", categoryName);
        intent.putExtra("parent_theme_name", parentName);
        start(context, intent);
    }

    /**
     * Opens a topic given by an address (an app link or a web page) or, when it is no address, by
     * the code of its top theme.
     */
    public static void openTopicDetail(Context context, String topic) {
        if (topic == null || topic.isEmpty()) {
            return;
        }
        if (topic.contains("://")) {
            PfNavigator.openUrlOrWeb(context, topic);
        } else {
            openThemeDetail(context, true, topic, null, null);
        }
    }

    /** Opens the thematic investment page with all themes. */
    public static void openThemeList(Context context) {
        start(context, new Intent(context, ThematicInvestmentActivity.class));
    }

    // ---------------------------------------------------------------- news

    public static void openNewsDetail(Activity activity, String url) {
        NewsNavigator.openH5Page(activity, url);
    }

    /** Opens a news article by its code. */
    public static void openCode(Context context, String newsCode) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_id", newsCode);
        start(context, intent);
    }

    /** Opens the news of one code, or of several joined, under a title. */
    public static void openMore(Context context, String title, String codes) {
        Intent intent = new Intent(context, RelevantNewsListActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_category_codes", codes);
        start(context, intent);
    }

    /** Opens the news of one theme under a title. */
    public static void openNewsList(Context context, String title, String categoryCode) {
        Intent intent = new Intent(context, DeepestThemeNewsListActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_category_code", categoryCode);
        start(context, intent);
    }

    // ---------------------------------------------------------------- limit up

    public static void openLimitUpExpose(Activity activity) {
        activity.startActivity(LimitUpExposeActivity.createIntent(activity));
    }

    /**
     * Opens the full monitor list of one type for a day. Both extras share the key the activity
     * reads, so the type is put last and kept; the list then shows the latest day.
     */
    public static void openMonitorList(Context context, String date, int monitorType) {
        Intent intent = new Intent(context, LimitUpMonitorActivity.class);
        intent.putExtra("", date);
        intent.putExtra("", monitorType);
        start(context, intent);
    }

    public static void openRegulars(Context context, String date) {
        Intent intent = new Intent(context, LimitUpRegularsActivity.class);
        intent.putExtra("", date);
        start(context, intent);
    }

    public static void openSprint(Context context, String date) {
        Intent intent = new Intent(context, LimitUpSprintActivity.class);
        intent.putExtra("", date);
        start(context, intent);
    }

    /** Opens the limit-up subject (the smart monitor) on the given tab. */
    public static void startSmartStare(Context context, int anchor) {
        Intent intent = new Intent(context, LimitUpSubjectActivity.class);
        intent.putExtra("", anchor);
        start(context, intent);
    }

    // ---------------------------------------------------------------- stock-pick pages

    /** Opens the stocks of a chart pattern (0 to 5). */
    public static void startFormTrend(Context context, int formType) {
        Intent intent = new Intent(context, FormTrendActivity.class);
        intent.putExtra("", formType);
        start(context, intent);
    }

    /** Opens one Hong Kong stock-pick page by its type. */
    public static void startStockPickPage(Context context, int pageType) {
        Intent intent = new Intent(context, StockPickActivity.class);
        intent.putExtra(StockPickActivity.ARG_PAGE_TYPE, pageType);
        start(context, intent);
    }

    /** Page type 5 (link path /hkactivedeal): the Hong Kong trading activity. */
    public static void startPageTypeFive(Context context) {
        startStockPickPage(context, StockPickActivity.PAGE_ACTIVE_DEAL);
    }

    /** Page type 6 (link path /convertiblebond): the convertible bonds. */
    public static void startPageTypeSix(Context context) {
        start(context, new Intent(context, ConvertibleBondListActivity.class));
    }

    // ---------------------------------------------------------------- other

    public static void openLogin(Context context) {
        ModuleRouter.open(context, ModuleNames.accountModule, "login");
    }

    /** Follows an advertisement: its app link, else its web page. */
    public static void handleAdClick(Context context, View view, HomePageData data) {
        PfNavigator.openHomePageItem(context, view, data);
    }

    /** Starts an activity, also from a context that is not an activity. */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
