package com.elveza.android.hk.trade;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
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

import trade.TradeServer;

/** The trade tab of a signed-in HK account shows its assets, computed by the gateway from its cash and positions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeTabTest {

    private TradeServer gateway;
    private ActivityController<HomeActivity> home;

    @Before
    public void signIn() throws Exception {
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA);
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
    }

    @After
    public void stop() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void tradeTabShowsTheAccountsAssets() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        HkTradeOrderTest.waitFor(home.get(), "55,000.00");
        String shown = TradeServers.shown(home.get().getWindow().getDecorView());
        // total assets: 30,000 cash and 400 shares at 62.5; profit 400 x (62.5 - 60)
        assertTrue(shown, shown.contains("Ho Ka Yan") && shown.contains("55,000.00") && shown.contains("+1,000.00"));
    }
}
