/*
 * Tests, under Robolectric against a local trade gateway, the HK order page of a signed-in
 * account: its positions, today's orders and deals tabs, cancelling and changing an open order,
 * placing a buy, the order total under each trade mode, the price board fed by a quote server, a
 * cancel sent through the web page's bridge, and the protocol signing page. signIn builds the
 * gateway's data from the shared login data with an open order, a deal and a protocol added, and
 * signs in; stop tears down the opened page, signs all accounts out and stops the gateway. The
 * helpers open today's orders, find and confirm the latest question dialog, press and click views;
 * click is shared with HkTradeOrderSettingsTest.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.hybrid.internal.h5.IWebHybridH5Methods;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.trade.TradeServers;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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

import java.time.Duration;

import trade.TradeServer;

/** The HK order page of a signed-in account shows its positions, today's orders and deals, computed by the gateway from its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeOrderTest {

    private TradeServer gateway;
    /**
     * Kept after the gateway starts so orderTotal can set the trade mode on the account entry the
     * gateway was started with.
     */
    private JsonObject data;
    /**
     * Holds whichever page a test opens, so stop can destroy it.
     */
    private ActivityController<?> page;

    @Before
    public void signIn() throws Exception {
        // Edits the shared login data as text: the HKD figure goes from 30000 to 90000, and
        // orders, deals and protocols arrays go in just before the "stocks" key. The open order is
        // no. 7, a buy of 800 at 61.5 with nothing filled; the deal is a sell of 400 at 63.25. If
        // a searched substring is absent, replace leaves the text unchanged and that data is
        // silently missing.
        data = JsonParser.parseString(HkTradeLoginTest.DATA.replace("\"HKD\":30000", "\"HKD\":90000").replace("\"stocks\"", "\"orders\":[{\"no\":\"7\","
                + "\"fundId\":\"70000001\",\"code\":\"00005\",\"name\":\"HSBC\",\"market\":\"HK\",\"side\":\"B\",\"price\":61.5,"
                + "\"qty\":800,\"filled\":0,\"type\":\"LO\",\"status\":\"2\",\"time\":\"093000\"}],\"deals\":[{\"no\":\"3\","
                + "\"orderNo\":\"5\",\"fundId\":\"70000001\",\"code\":\"00005\",\"name\":\"HSBC\",\"market\":\"HK\",\"side\":\"S\","
                + "\"price\":63.25,\"qty\":400,\"time\":\"100500\"}],\"protocols\":[{\"id\":\"150\"}],\"stocks\"")).getAsJsonObject();
        gateway = TradeServers.startTrade(data);
        // The login page is finished with at once; only the signed-in state it leaves matters.
        ActivityController<HkTradeLoginActivity> login = HkTradeLoginTest.login("70000001", "112233");
        login.pause().stop().destroy();
    }

    @After
    public void stop() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void orderPageShowsPositionsTodaysOrdersAndDeals() throws Exception {
        ActivityController<HkTradeFrameActivity> frame = Robolectric.buildActivity(HkTradeFrameActivity.class).setup();
        page = frame;
        // the page fits its tab area to the visible height 200 ms after its first layout (TradeScrollViewV2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Screen.idleUntil(() -> Screen.texts(frame.get().getWindow().getDecorView()).contains("HSBC"), 5000);
        // The expected figures follow from 400 shares at last price 62.5 and cost 60: market value
        // 400 × 62.5 = 25000.00, profit (62.5 − 60) × 400 = 1000.00, and its ratio 1000 / 24000 ×
        // 100 = 4.166…, shown as 4.17.
        String shown = Screen.texts(frame.get().getWindow().getDecorView());
        // name, code, market value, quantity, last price, cost, profit and its ratio, from the gateway's data
        assertTrue(shown, shown.contains("HSBC\n00005\n25000.00\n400\n62.5\n60\n1000.00\n4.17"));

        // today's orders tab lists the account's open order
        click(frame.get().getWindow().getDecorView(), "hk_tab_daily_entrust");
        Screen.idleUntil(() -> Screen.texts(frame.get().getWindow().getDecorView()).contains("61.5"), 5000);
        shown = Screen.texts(frame.get().getWindow().getDecorView());
        // 61.5 and 800 are the price and quantity of order 7 added in signIn.
        assertTrue(shown, shown.contains("61.5") && shown.contains("800"));

        // today's deals tab lists the account's deal
        click(frame.get().getWindow().getDecorView(), "hk_tab_daily_deal");
        Screen.idleUntil(() -> Screen.texts(frame.get().getWindow().getDecorView()).contains("63.25"), 5000);
        shown = Screen.texts(frame.get().getWindow().getDecorView());
        // 63.25 is the price of the deal added in signIn.
        assertTrue(shown, shown.contains("63.25"));
    }

    /** Opens the order page on today's orders, the account's open order listed. */
    private android.app.Activity openTodaysOrders() throws Exception {
        page = Robolectric.buildActivity(HkTradeFrameActivity.class).setup();
        android.app.Activity activity = (android.app.Activity) page.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The stock's name appears once the gateway's positions have loaded, and only then is the
        // tab pressed.
        Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("HSBC"), 5000);
        click(activity.getWindow().getDecorView(), "hk_tab_daily_entrust");
        // The wait ends when order 7's price is listed, so callers can press its buttons at once.
        Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("61.5"), 5000);
        return activity;
    }

    /** The last shown dialog that asks a question (a progress dialog may show after it). */
    private static AlertDialog latestQuestion() {
        // The loop walks the dialogs in the order they were shown and keeps the last one that is
        // both an AlertDialog and still showing; a later progress dialog is passed over. With none
        // found it returns null and confirm fails with a NullPointerException.
        AlertDialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            latest = dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : latest;
        }
        return latest;
    }

    /** Presses the positive button of the latest question and lets the answer come. */
    private static void confirm() {
        latestQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this just idles the looper for the full second while the
        // gateway's answer arrives.
        Screen.idleUntil(() -> false, 1000);
    }

    @Test
    public void cancellingTodaysOrderMarksItCancelled() throws Exception {
        android.app.Activity activity = openTodaysOrders();
        // The revoke button belongs to the one listed order, so it cancels order 7.
        activity.findViewById(R.id.btn_revoke).performClick();
        ShadowLooper.idleMainLooper();
        // The first confirm answers the cancel question.
        confirm();
        // the gateway's answer, then the list asked again
        confirm();
        Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("Cancelled"), 5000);
        assertTrue(Screen.texts(activity.getWindow().getDecorView()), Screen.texts(activity.getWindow().getDecorView()).contains("Cancelled"));
    }

    @Test
    public void changingTodaysOrderShowsTheNewPrice() throws Exception {
        android.app.Activity activity = openTodaysOrders();
        // The change button opens a dialog holding a price input for order 7.
        activity.findViewById(R.id.btn_change).performClick();
        ShadowLooper.idleMainLooper();
        // the price input of the change dialog
        findEdit(latestQuestion().getWindow().getDecorView()).setText("60.8");
        // The first confirm sends the new price, the second dismisses the gateway's answer; the
        // list then shows the new price and a changed status.
        confirm();
        confirm();
        Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("60.8"), 5000);
        String shown = Screen.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("60.8") && shown.contains("Changed"));
    }

    @Test
    public void buyPlacedOnThePageIsListedInTodaysOrders() throws Exception {
        page = Robolectric.buildActivity(HkTradeFrameActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("dfcft://hktrade?stock_code=00005&stock_market=HK&stock_name=HSBC"))).setup();
        android.app.Activity activity = (android.app.Activity) page.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("HSBC"), 5000);
        ((android.widget.TextView) activity.findViewById(R.id.buy_sell_price)).setText("62.1");
        ((android.widget.TextView) activity.findViewById(R.id.buy_sell_amount)).setText("400");
        activity.findViewById(R.id.button_buy).performClick();
        ShadowLooper.idleMainLooper();
        // the order's confirm dialog, then the gateway's answer
        confirm();
        click(activity.getWindow().getDecorView(), "hk_tab_daily_entrust");
        // Only the bottom tab area is read, because the 62.1 typed into the form above would
        // otherwise satisfy the wait by itself.
        android.view.View orders = activity.findViewById(R.id.tab_bottom);
        Screen.idleUntil(() -> Screen.texts(orders).contains("62.1"), 5000);
        String shown = Screen.texts(orders);
        // Both the typed price and the stock's name must appear in the order list.
        assertTrue(shown, shown.contains("62.1") && shown.contains("HSBC"));
    }

    @Test
    public void orderTotalFollowsTheAccountsTradeMode() throws Exception {
        page = Robolectric.buildActivity(HkTradeFrameActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("dfcft://hktrade?stock_code=00005&stock_market=HK&stock_name=HSBC"))).setup();
        android.app.Activity activity = (android.app.Activity) page.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("HSBC"), 5000);
        // 400 shares at 62.1: two decimals for an HK mode, the amount's decimals (none without a quote) for US
        assertEquals("24840.00", orderTotal(activity, "HK", "24840.00"));
        assertEquals("24840", orderTotal(activity, "US", "24840"));
    }

    /**
     * Gives the account the trade mode at the gateway, enters 62.1 as the price (the page asks the gateway
     * what it can buy, whose answer carries the mode) and 400 shares until the total shows the expected
     * text or the time is up; the total shown.
     */
    private String orderTotal(android.app.Activity activity, String mode, String expected) {
        // The mode is written into the first account entry of the data the gateway was started
        // with, before the price entry triggers the page's query.
        data.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("tradeMode", mode);
        ((android.widget.TextView) activity.findViewById(R.id.buy_sell_price)).setText("62.1");
        android.widget.TextView total = activity.findViewById(R.id.tv_money_value);
        // The amount is set again on every poll so the total is recomputed once the gateway's
        // answer carrying the mode has arrived; a single entry could be worked out before that
        // answer.
        Screen.idleUntil(() -> {
            ((android.widget.TextView) activity.findViewById(R.id.buy_sell_amount)).setText("400");
            return expected.equals(total.getText().toString());
        }, 5000);
        // The shown text is returned even when the wait ran out, so the test's assertEquals
        // reports what the page actually showed.
        return total.getText().toString();
    }

    @Test
    public void orderPagesPriceBoardShowsTheQuoteServersPrice() throws Exception {
        // One stock with previous close 61.0, price 62.45 and three decimals: the change is 62.45
        // − 61.0 = 1.45, shown as "1.450", and the rate 1.45 / 61.0 = 2.377%, shown as "+2.38%".
        quote.QuoteServer quotes = quote.QuoteServer.start(quote.MarketData.parse("{'stocks':[{'code':'HK|00005','name':'HSBC',"
                + "'market':116,'type':3,'decimal':3,'prevClose':61.0,'high':62.9,'low':60.8,'price':62.45,'bids':[[62.4,1200]]}]}"));
        // Called before the page opens, so the page's quote requests go to this server.
        quotes.pointAppHere();
        // The finally block stops the quote server even when an assertion fails.
        try {
            page = Robolectric.buildActivity(HkTradeFrameActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("dfcft://hktrade?stock_code=00005&stock_market=HK&stock_name=HSBC"))).setup();
            android.app.Activity activity = (android.app.Activity) page.get();
            Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("62.450"), 5000);
            // the board's latest price, change and change rate, from the quote server's 5056 answer in its decimals
            assertEquals("62.450", ((android.widget.TextView) activity.findViewById(R.id.brief_name)).getText().toString());
            assertEquals("1.450", ((android.widget.TextView) activity.findViewById(R.id.brief_price)).getText().toString());
            assertEquals("+2.38%", ((android.widget.TextView) activity.findViewById(R.id.brief_detla_price)).getText().toString());
        } finally {
            quotes.stop();
        }
    }

    @Test
    public void cancelFromTheWebPagesBridgeReportsItsResult() throws Exception {
        ActivityController<WebH5Activity> web = Robolectric.buildActivity(WebH5Activity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), WebH5Activity.class).putExtra("url", "http://pages.example/orders.html")).setup();
        page = web;
        // The web view's shadow gives access to the registered JavaScript interface and to the
        // script the page last evaluated.
        ShadowWebView view = shadowOf((WebView) web.get().findViewById(com.elveza.android.module.h5.R.id.webview));
        // the page hands over the open order as the gateway listed it
        String order = new JSONObject().put("Wtbh", "7").put("Zqdm", "00005").put("Zqjtmc", "HSBC").put("Wtjg", "61.5")
                .put("Wtsl", "800").put("Jysc", "HK").put("Mmsm_key", "B").toString();
        ((IWebHybridH5Methods) view.getJavascriptInterface("IWebHybridH5Methods")).callHybridMethod(new JSONObject()
                .put("moduleName", "Trade").put("methodName", "cancelOrder").put("requestJson", new JSONObject().put("order", order).toString())
                .put("callbackName", "cancelCb").toString());
        // Idling lets the bridge call show the cancel question before confirm looks for it.
        ShadowLooper.idleMainLooper();
        // the order's confirm dialog, then the gateway's answer in the result dialog
        confirm();
        confirm();
        String answer = view.getLastEvaluatedJavascript();
        // The result comes back as a call to the callback name passed in the request, with
        // isRefresh set to true.
        assertTrue(answer, answer.contains("cancelCb(") && answer.contains("\"isRefresh\":true"));
    }

    @Test
    public void greyMarketProtocolSignedOnItsPageClosesThePage() throws Exception {
        page = Robolectric.buildActivity(HkTradeFrameActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("dfcft://hktrade?tradeflag=protocol&stock_code=09999&stock_name=IPO"))).setup();
        android.app.Activity activity = (android.app.Activity) page.get();
        ShadowLooper.idleMainLooper();
        // a press before the boxes are ticked signs nothing: the page stays
        press(activity.findViewById(R.id.btn_confirm));
        // This relies on idleUntil returning false when the page is still open after the second.
        assertFalse("nothing signed before the boxes are ticked", Screen.idleUntil(activity::isFinishing, 1000));
        // All three boxes must be ticked before the confirm button acts.
        for (int box : new int[]{R.id.cb_choice1, R.id.cb_choice2, R.id.cb_choice3}) {
            ((android.widget.CheckBox) activity.findViewById(box)).setChecked(true);
        }
        press(activity.findViewById(R.id.btn_confirm));
        Screen.idleUntil(activity::isFinishing, 5000);
        assertTrue("the signed protocol closes its page", activity.isFinishing());
        // The page reports RESULT_OK to whoever started it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Presses the view as a finger does (down, up): a disabled view takes no click. */
    private static void press(android.view.View view) {
        // Down and up share one timestamp at point (1, 1) inside the view, so the pair reads as a
        // tap; going through touch events lets the view's enabled state decide whether a click
        // happens, unlike performClick.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth first in child order and returns the first EditText met, or null when the
     * tree holds none.
     */
    private static android.widget.EditText findEdit(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the visible text view whose text starts with the given text. */
    static boolean click(android.view.View view, String text) {
        // Matching is by prefix, so the first text in depth-first order that starts with the given
        // text wins.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(text)) {
            android.view.View target = view;
            // A label is often not clickable itself, so the click goes to its nearest clickable
            // ancestor; with none, the climb stops at the root view, whose performClick may return
            // false.
            while (!target.isClickable() && target.getParent() instanceof android.view.View) {
                target = (android.view.View) target.getParent();
            }
            return target.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Stops at the first child that took the click, so at most one view is clicked.
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
