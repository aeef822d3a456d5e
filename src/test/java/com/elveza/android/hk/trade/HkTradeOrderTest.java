package com.elveza.android.hk.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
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
import org.robolectric.shadows.ShadowLooper;

import trade.TradeServer;

/** The HK order page of a signed-in account shows its positions, today's orders and deals, computed by the gateway from its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeOrderTest {

    private TradeServer gateway;
    private ActivityController<?> page;

    @Before
    public void signIn() throws Exception {
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"stocks\"", "\"orders\":[{\"no\":\"7\","
                + "\"fundId\":\"70000001\",\"code\":\"00005\",\"name\":\"HSBC\",\"market\":\"HK\",\"side\":\"B\",\"price\":61.5,"
                + "\"qty\":800,\"filled\":0,\"type\":\"LO\",\"status\":\"2\",\"time\":\"093000\"}],\"deals\":[{\"no\":\"3\","
                + "\"orderNo\":\"5\",\"fundId\":\"70000001\",\"code\":\"00005\",\"name\":\"HSBC\",\"market\":\"HK\",\"side\":\"S\","
                + "\"price\":63.25,\"qty\":400,\"time\":\"100500\"}],\"stocks\""));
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

    static void waitFor(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !TradeServers.shown(activity.getWindow().getDecorView()).contains(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void orderPageShowsPositionsTodaysOrdersAndDeals() throws Exception {
        ActivityController<HkTradeFrameActivity> frame = Robolectric.buildActivity(HkTradeFrameActivity.class).setup();
        page = frame;
        waitFor(frame.get(), "HSBC");
        String shown = TradeServers.shown(frame.get().getWindow().getDecorView());
        // name, code, market value, quantity, last price, cost, profit and its ratio, from the gateway's data
        assertTrue(shown, shown.contains("HSBC\n00005\n25000.00\n400\n62.5\n60\n1000.00\n4.17"));

        // today's orders tab lists the account's open order
        click(frame.get().getWindow().getDecorView(), "hk_tab_daily_entrust");
        waitFor(frame.get(), "61.5");
        shown = TradeServers.shown(frame.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("61.5") && shown.contains("800"));

        // today's deals tab lists the account's deal
        click(frame.get().getWindow().getDecorView(), "hk_tab_daily_deal");
        waitFor(frame.get(), "63.25");
        shown = TradeServers.shown(frame.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("63.25"));
    }

    /** Clicks the visible text view whose text starts with the given text. */
    static boolean click(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(text)) {
            android.view.View target = view;
            while (!target.isClickable() && target.getParent() instanceof android.view.View) {
                target = (android.view.View) target.getParent();
            }
            return target.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
