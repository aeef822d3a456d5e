/*
 * Opens the trade module's HK entries as links do and checks what each leads to. Links go through
 * ModuleRouter to TradeHKEntryActivity, which starts the real page. That page is then opened and
 * kept for teardown. One test logs in with no server and waits for the error dialog, one checks
 * the order page's order types and their explanation popup, and one follows a login-required link.
 * Two tests ask a trade web page's bridge for a stock's quote from a local quote server and parse
 * the JavaScript sent back. One test feeds a pushed minute to the minute parser directly.
 */
package com.elveza.android.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.common.hktrade.HkTradeRules;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.data.DataBundle;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.data.MinuteData;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;
import com.elveza.android.sdk.net.socket.protocol.p5095.Protocol5095;
import com.elveza.android.trade.R;
import com.elveza.android.trade.h5.IWebTradeH5Methods;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.minute.Minute5095Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import quote.MarketData;
import quote.QuoteServer;

/** The HK trade entries that the trade module opens: the broker login and the order page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class TradeEntryTest {

    /**
     * Every controller that open() builds, in the order they were opened.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Closes the pages a test opened: the app's EventBus and broadcasts outlive the test. */
    @After
    public void closePages() {
        // Pages are torn down newest first, so a page started by another goes before the one that
        // started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /**
     * Registers the controller before setup, so a page whose setup throws is still destroyed after
     * the test.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Opens the trade module's sub-page as a link does and returns the activity it leads to. */
    private Activity follow(String subModule, String uri) {
        // The link goes in a bundle under the key uri, as ModuleRouter expects.
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        ModuleRouter.open(RuntimeEnvironment.getApplication(), ModuleNames.tradeModule, subModule, bundle);
        // The router starts TradeHKEntryActivity instead of opening it, so the intent is read from
        // the application's shadow and the entry is opened by hand.
        Intent entryIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = open(TradeHKEntryActivity.class, entryIntent);
        // The entry decides the real page and starts it; that intent is opened as well, by the
        // class name it names.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull(next);
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // A named class that is missing fails the test rather than being skipped.
            throw new AssertionError(e);
        }
    }

    @Test
    public void hkLoginWithoutServerEndsInNetworkError() throws InterruptedException {
        // The login link goes through the hkLogin sub-module.
        Activity login = follow("hkLogin", "dfcft://hktradelogin?");
        assertTrue(login instanceof HkTradeLoginActivity);
        ((EditText) login.findViewById(R.id.account_tv)).setText("12345678");
        ((EditText) login.findViewById(R.id.password_tv)).setText("123456");
        // No trade server answers, so the login request fails.
        login.findViewById(R.id.trade_login_btn).performClick();

        // a progress dialog and the page's privacy request may show too: wait for the one that
        // reports the failure
        String[] reported = {""};
        // Every shown dialog is checked on each poll and the last matching message is kept, since
        // other dialogs can be open at once; polling stops after ten seconds.
        Screen.idleUntil(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = shown.findViewById(android.R.id.message);
                if (message != null && message.getText().toString().contains("网络")) {
                    reported[0] = message.getText().toString();
                }
            }
            return reported[0].contains("网络");
        }, 10000);
        assertTrue("the failed login is reported: " + reported[0], reported[0].contains("网络"));
        // A failed login leaves the account logged out.
        assertFalse(HkTradeAccountManager.getInstance().isLogin("12345678"));
    }

    @Test
    public void hkTradeLinkOpensTheOrderPageWhichExplainsTheHkOrderTypes() {
        Activity frame = follow("hk", "dfcft://hktrade?");
        assertTrue(frame instanceof HkTradeFrameActivity);
        // Idling lets the order page fill its order-type field.
        ShadowLooper.idleMainLooper();
        TextView orderType = frame.findViewById(R.id.order_attr_text_view);
        // The label shown must be the default order type from HkTradeRules.
        assertEquals(new HkTradeRules().getDefaultDict().getLabel(), orderType.getText().toString());

        frame.findViewById(R.id.order_attr_desc).performClick();
        ShadowLooper.idleMainLooper();
        // The explanation is a PopupWindow, so it is read from the application's shadow, not from
        // the activity's dialogs.
        PopupWindow explanation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(explanation);
        String shown = Screen.texts(explanation.getContentView());
        // Both named order types must appear in the popup's text.
        assertTrue(shown, shown.contains("增强限价盘") && shown.contains("碎股单"));
    }

    @Test
    public void tradeWebPageGetsTheQuoteAndMinutesOfAStockOfTheAllMarketsServer() throws Exception {
        // Asked for with code RLW and market prefix nyse|, and accepted once its current price
        // reads 61.500.
        JSONObject quote = tradeWebPageQuote("{'code':'NYSE|RLW','name':'Railway One','market':106,'type':0,"
                + "'decimal':3,'prevClose':62.0,'open':62.1,'high':62.6,'low':60.5,'price':61.5,'volume':400,'amount':24690,"
                + "'bids':[[61.4,300],[61.3,500]],'asks':[[61.6,200],[61.7,700]],"
                + "'minutes':[[930,62.1,100],[931,61.2,200],[1300,61.5,100]]}", "RLW", "nyse|", "61.500");
        // the quote (5512) in the price's decimals, and each minute's time, price, average and volume (5513)
        assertEquals("62.000", quote.getJSONObject("realtimequote").getString("closePrice"));
        // (61.5 - 62.0) / 62.0 = -0.806%, rounded to two places with its sign.
        assertEquals("-0.81%", quote.getJSONObject("realtimequote").getString("zdf"));
        // Each level's price has three decimals and each count is the raw number.
        assertLevels(quote.getJSONObject("fivequote"), "61.600", "200", "61.700", "700", "61.400", "300", "61.300", "500");
        String minutes = quote.getJSONArray("data").toString();
        // The average is volume-weighted: at 09:31, (62.1 × 100 + 61.2 × 200) / 300 = 61.5; at
        // 09:30 it is just the first price.
        assertTrue(minutes, minutes.contains("09:30,62.100,62.100,100") && minutes.contains("09:31,61.200,61.500,200"));
    }

    @Test
    public void tradeWebPageGetsTheQuoteOfAHongKongStock() throws Exception {
        // Asked for with code 00005 and market prefix hk|, and accepted once its current price
        // reads 62.450.
        JSONObject quote = tradeWebPageQuote("{'code':'HK|00005','name':'HSBC','market':116,'type':3,'decimal':3,"
                + "'prevClose':61.0,'open':61.2,'high':62.9,'low':60.8,'price':62.45,'volume':300,"
                + "'bids':[[62.4,1200],[62.35,800]],'asks':[[62.5,400],[62.55,900]],"
                + "'minutes':[[930,61.2,100],[931,62.45,200]]}", "00005", "hk|", "62.450");
        // the price board (5056) in the price's decimals, and the minutes (5095)
        assertEquals("61.000", quote.getJSONObject("realtimequote").getString("closePrice"));
        assertEquals("61.200", quote.getJSONObject("realtimequote").getString("openPrice"));
        // (62.45 - 61.0) / 61.0 = +2.377%, shown as +2.38%.
        assertEquals("+2.38%", quote.getJSONObject("realtimequote").getString("zdf"));
        assertLevels(quote.getJSONObject("fivequote"), "62.500", "400", "62.550", "900", "62.400", "1200", "62.350", "800");
        // Two minutes were served, so two rows come back; the second one is for 09:31.
        assertEquals(2, quote.getJSONArray("data").length());
        assertTrue(quote.getJSONArray("data").getString(1), quote.getJSONArray("data").getString(1).startsWith("09:31,"));
    }

    @Test
    public void pushedMinuteTakesAMissingFieldFromTheLastMinuteHeld() {
        // the trade page holds the whole session's minutes (its rows fill their buffer): a pushed minute
        // keeps its own time, price, volume and amount, and takes the count it lacks from the last held one
        long[][] held = {{930, 612000, 100, 6120000, 5}, {931, 624500, 200, 12490000, 8}};
        DataBundle minute = new DataBundle().put(Protocol5095.TIME, 931).put(Protocol5095.PRICE, 62450L)
                .put(Protocol5095.VOLUME, 300L).put(Protocol5095.AMOUNT, 18735000L);
        // The push is answered for request 7 and stock HK|00005, with the push flag set so it is
        // handled as a push, not as a full answer.
        final DataBundle push = new DataBundle().put(Protocol5095.REQ_ID, 7).put(Protocol5095.REQUEST_CODE, "HK|00005")
                .put(ExtraField.PUSH_FLAG, ExtraValue.of(true)).put(Protocol5095.DATA_LIST, Collections.singletonList(minute));
        MinuteData minutes = new MinuteData();
        // The total count matches the two held rows passed with it.
        minutes.setTotalCount(2);
        // The request id and code passed here must match the push; true means it was taken in.
        assertTrue(Minute5095Parser.parseMinuteData(minutes, new Job() {
            {
                setResponse(push);
            }
        }, 7, "HK|00005", held, 2));
        // The first row comes out as time 931 with the pushed volume 300 and amount 18735000, and
        // with the count 8 of the held 931 row.
        assertArrayEquals(new long[]{931, 624500, 300, 18735000, 8}, minutes.getData()[0]);
    }

    /**
     * The quote a trade web page gets (getHQdata) when it asks for a stock through the bridge, once its current
     * price is the expected one; the quote server holds only that stock.
     */
    private JSONObject tradeWebPageQuote(String stock, String code, String market, String price) throws Exception {
        // A fresh server per call holds just this stock and is stopped in finally, whatever the
        // outcome.
        QuoteServer quotes = QuoteServer.start(MarketData.parse("{'stocks':[" + stock + "]}"));
        quotes.pointAppHere();
        try {
            Activity page = open(WebH5Activity.class, new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class)
                    .putExtra("url", "http://pages.example/trade.html"));
            ShadowWebView web = shadowOf((WebView) page.findViewById(com.elveza.android.module.h5.R.id.webview));
            // The page exposes the trade bridge to JavaScript under this name; calling it directly
            // stands in for the web page asking.
            IWebTradeH5Methods bridge = (IWebTradeH5Methods) web.getJavascriptInterface("IWebTradeH5Methods");
            // The reply reaches the page as a call getHQdata(...) with the quote as a JavaScript
            // string.
            bridge.getMinuteDataReq(code, market, 0);
            JSONObject[] quote = {null};
            int[] asked = {1};
            Screen.idleUntil(() -> {
                // Only the last evaluated script counts, so an earlier answer is replaced by a
                // later one.
                String js = String.valueOf(web.getLastEvaluatedJavascript());
                if (!js.startsWith("getHQdata(")) {
                    return false;
                }
                try {
                    // The prefix and the closing parenthesis are cut off, the tokener reads the
                    // string literal, and that string is parsed as the quote's JSON.
                    quote[0] = new JSONObject((String) new JSONTokener(js.substring("getHQdata(".length(), js.length() - 1)).nextValue());
                    // the quote, and the minutes' prices in its decimals
                    boolean whole = price.equals(quote[0].getJSONObject("realtimequote").getString("currentPrice"))
                            && !quote[0].getJSONArray("data").toString().matches(".*\"\\d\\d:\\d\\d,\\d+,.*");
                    // asked starts at 1, so the page asks at most three times in all; after that
                    // it only waits.
                    if (!whole && asked[0] < 3) {
                        // the minutes were answered before the quote or its decimals, and outside a session neither
                        // is asked again: the page asks again
                        asked[0]++;
                        bridge.getMinuteDataReq(code, market, 0);
                    }
                    return whole;
                } catch (JSONException e) {
                    // A reply that cannot be parsed fails at once, with the script in the message.
                    throw new AssertionError(js, e);
                }
            }, 5000);
            // Null means no getHQdata call came within five seconds.
            assertNotNull("no quote came", quote[0]);
            assertEquals(price, quote[0].getJSONObject("realtimequote").getString("currentPrice"));
            return quote[0];
        } finally {
            quotes.stop();
        }
    }

    /** The first two sell and buy levels: price and count of each. */
    private static void assertLevels(JSONObject levels, String... expected) throws JSONException {
        // Keys in the order expected lists them: two sell levels, then two buy levels, each price
        // followed by its count.
        String[] keys = {"sale1", "sale1_count", "sale2", "sale2_count", "buy1", "buy1_count", "buy2", "buy2_count"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], expected[i], levels.getString(keys[i]));
        }
    }

    @Test
    public void hkTradeLinkThatAsksForLoginLeadsToTheLoginScreenWithoutAnAccount() {
        // A link with islogin=1 and no logged-in account leads to the login page, not the order
        // page.
        assertTrue(follow("hk", "dfcft://hktrade?islogin=1") instanceof HkTradeLoginActivity);
    }
}
