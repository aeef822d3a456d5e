package com.elveza.android.hk.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.trade.TradeServers;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import trade.TradeServer;

/** A sell placed on the HK order page is a sell: today's orders and deals list it, the position shrinks and the cash grows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeSellTest {

    private TradeServer gateway;
    private ActivityController<?> page;

    @Before
    public void signIn() throws Exception {
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"qty\":400", "\"qty\":1200"));
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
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
    public void sellPlacedOnThePageSellsPartOfThePosition() throws Exception {
        page = Robolectric.buildActivity(HkTradeFrameActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dfcft://hktrade?stock_code=00005&stock_market=HK&stock_name=HSBC"))).setup();
        Activity activity = (Activity) page.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        TradeServers.waitFor(activity, "HSBC");
        // at the last price: the gateway deals it at once
        ((TextView) activity.findViewById(R.id.buy_sell_price)).setText("62.5");
        ((TextView) activity.findViewById(R.id.buy_sell_amount)).setText("400");
        activity.findViewById(R.id.button_sell).performClick();
        ShadowLooper.idleMainLooper();
        // the order's confirm dialog
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        View tabs = activity.findViewById(R.id.tab_bottom);
        // the position: 800 left of 1200, worth 800 x 62.5
        String shown = waitIn(tabs, "50000.00");
        assertTrue(shown, shown.contains("HSBC\n00005\n50000.00\n800"));

        HkTradeOrderTest.click(activity.getWindow().getDecorView(), "hk_tab_daily_entrust");
        shown = waitIn(tabs, "Sell");
        assertTrue(shown, shown.contains("HSBC") && shown.contains("Sell") && shown.contains("400"));
        // the deal: 400 x 62.5 brought in
        HkTradeOrderTest.click(activity.getWindow().getDecorView(), "hk_tab_daily_deal");
        shown = waitIn(tabs, "25000.00");
        assertTrue(shown, shown.contains("25000.00"));

        // the trade tab's assets: the cash, 30000 and the 25000 the sell brought
        page.pause().stop().destroy();
        page = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        ((HomeActivity) page.get()).clickTab(4);
        TradeServers.waitFor((Activity) page.get(), "55,000.00");
        shown = TradeServers.shown(((Activity) page.get()).getWindow().getDecorView());
        assertTrue(shown, shown.contains("55,000.00"));
    }

    /** Lets the main looper run until the view shows the text (five seconds at the most); what it shows. */
    private static String waitIn(View view, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !TradeServers.shown(view).contains(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return TradeServers.shown(view);
    }
}
