/*
 * Runs the app against two local servers. A quote server serves one stock with increment id 7 and
 * pinyin FZKJ. A dictionary server serves one language-table row with increment id 3 that names
 * the stock Square Tech HK. startAndSync opens the home screen and waits until the local table
 * reports both ids and a successful update, and each test builds on that state. The After method
 * destroys whichever screens a test built and stops both servers.
 */
package com.elveza.stock.stockquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.SearchActivity;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.hybrid.internal.h5.IWebHybridH5Methods;
import com.elveza.config.StockLangDataConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;
import com.google.gson.JsonParser;

import common.LocalHttpServer;
import dict.DictServer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The start syncs the stock code table in the background (5534, the code table service's ids,
 * then 5506, then the language table): a stock that only the server's table holds is then found
 * by the search page, and a web page gets its name in the app's language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockTableSyncTest {

    /**
     * Single-quoted JSON for MarketData.parse. incrementid 7 is the value startAndSync waits for,
     * and pinyin FZKJ is what the search test types in lower case.
     */
    private static final String DATA = "{'stocks':[{'code':'NYSE|SQT','name':'Square Tech','market':106,'type':0,"
            + "'prevClose':5.0,'price':5.1,'columns':{'incrementid':7,'pinyin':'FZKJ'}}]}";

    private QuoteServer quote;
    private DictServer dict;
    private ActivityController<HomeActivity> home;
    private ActivityController<SearchActivity> search;

    @Before
    public void startServers() throws Exception {
        quote = QuoteServer.start(MarketData.parse(DATA));
        // Both servers are pointed at before startAndSync builds HomeActivity, whose start runs
        // the sync, so the first sync already reaches them.
        quote.pointAppHere();
        // The row's Inc 3 is the value queryLangIncrementId must reach; Ft holds the name the web
        // page test expects.
        dict = DictServer.start(0, JsonParser.parseString("{'lang':[{'Inc':3,'Id':1,'Mk':106,'Cd':'SQT','Ft':'Square Tech HK'}]}")
                .getAsJsonObject()).pointAppHere();
    }

    @After
    public void stop() {
        // Screens a test never opened stay null, hence the checks before tearing them down.
        if (search != null) {
            search.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        quote.stop();
        dict.stop();
    }

    private void startAndSync() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        StockDataBaseHelper table = StockDataBaseHelper.getInstance();
        // Waits up to 10 s for all three conditions together: stock id 7, language id 3 and
        // updateSuccess.
        Screen.idleUntil(() -> table.getStockIncrementId() == 7 && table.queryLangIncrementId() == 3 && table.updateSuccess, 10000);
    }

    @Test
    public void searchFindsTheStockTheServersTableAdded() throws Exception {
        startAndSync();
        // The search page is opened only after the sync, so its query runs against the updated
        // table. The lower-case fzkj typed next must match the stored pinyin FZKJ.
        search = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) search.get().findViewById(com.elveza.android.berlin.R.id.et_search)).setText("fzkj");
        ListView results = search.get().findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
        // Result rows sit after the list's header views, so the wait is for a child beyond the
        // headers.
        Screen.idleUntil(() -> results.getChildCount() > results.getHeaderViewsCount(), 5000);
        View row = results.getChildAt(results.getHeaderViewsCount());
        assertEquals("Square Tech", ((TextView) row.findViewById(com.elveza.android.gubalib.R.id.tv_stock_name)).getText().toString());
        assertEquals("SQT", ((TextView) row.findViewById(com.elveza.android.gubalib.R.id.tv_stock_code)).getText().toString());
    }

    @Test
    public void aWebPageGetsTheStockNameOfTheLanguageTable() throws Exception {
        startAndSync();
        // With traditional Chinese selected, the expected answer is the language table's name, not
        // the name passed in the request.
        LocaleManager.getInstance().setLocale(SupportedLocale.TRADITIONAL_CHINESE);
        ActivityController<WebH5Activity> page = Robolectric.buildActivity(WebH5Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class).putExtra("url", "http://pages.example/name.html")).setup();
        // The JS interface registered as IWebHybridH5Methods is called directly with a
        // Localization getStockName request. requestJson is itself a JSON string, hence the
        // doubled escaping.
        WebView web = page.get().findViewById(com.elveza.android.module.h5.R.id.webview);
        ((IWebHybridH5Methods) shadowOf(web).getJavascriptInterface("IWebHybridH5Methods")).callHybridMethod("{\"moduleName\":\"Localization\","
                + "\"methodName\":\"getStockName\",\"requestJson\":\"{\\\"code\\\":\\\"SQT\\\",\\\"name\\\":\\\"Square Tech\\\"}\",\"callbackName\":\"nameCb\"}");
        ShadowLooper.idleMainLooper();
        // The answer comes back as script evaluated in the WebView that calls nameCb; it is read
        // before the page is destroyed.
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        page.pause().stop().destroy();
        assertTrue(answer, answer.contains("nameCb(") && answer.contains("Square Tech HK"));
    }

    @Test
    public void reloadingTheTableFromZeroWorksAgainAfterTheLanguageTableFailed() throws Exception {
        startAndSync();
        StockDataBaseHelper table = StockDataBaseHelper.getInstance();
        // Waits for the start's language update to end before the language URL is repointed.
        Screen.idleUntil(() -> !table.isLangUpdating, 5000);
        AtomicBoolean asked = new AtomicBoolean();
        // Every request on this route throws, so the language fetch fails; asked records that the
        // reload really reached it.
        LocalHttpServer down = new LocalHttpServer().route("api/langtable/get", r -> {
            asked.set(true);
            throw new IllegalStateException("down");
        }).start();
        down.point(StockLangDataConfig.stockLangDataUrl, down.url() + "/api/langtable/get");
        StockDataBaseHelper.updateStockTableDataFromZero();
        // Both the failed request and the end of the language update must be seen before the
        // server stops.
        Screen.idleUntil(() -> asked.get() && !table.isLangUpdating, 10000);
        down.stop();
        // A second reload from zero, after the failed one, must still end with language id 3.
        StockDataBaseHelper.updateStockTableDataFromZero();
        Screen.idleUntil(() -> table.queryLangIncrementId() == 3, 10000);
        assertEquals(3, table.queryLangIncrementId());
    }
}
