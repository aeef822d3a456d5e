package com.elveza.android.hk.trade;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.hk.trade.fragment.HkTradeEntryBottomFragment;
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

/** The trade tab of a signed-in HK account shows its assets, computed by the gateway, and opens its cancel list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeTabTest {

    private TradeServer gateway;
    private ActivityController<HomeActivity> home;

    @Before
    public void signIn() throws Exception {
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"price\":62.5,", "\"price\":62.5,\"prevClose\":61.5,")
                .replace("\"stocks\"", "\"orders\":[{\"no\":\"7\","
                + "\"fundId\":\"70000001\",\"code\":\"00005\",\"name\":\"HSBC\",\"market\":\"HK\",\"side\":\"B\",\"price\":61.5,"
                + "\"qty\":800,\"filled\":0,\"type\":\"LO\",\"status\":\"2\",\"time\":\"093000\"}],\"stocks\""));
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
        Screen.idleUntil(() -> Screen.texts(home.get().getWindow().getDecorView()).contains("55,000.00"), 5000);
        String shown = Screen.texts(home.get().getWindow().getDecorView());
        // total assets: 30,000 cash and 400 shares at 62.5; profit 400 x (62.5 - 60); the day's 400 x (62.5 - 61.5)
        assertTrue(shown, shown.contains("Ho Ka Yan") && shown.contains("55,000.00") && shown.contains("+1,000.00")
                && shown.contains("+400.00"));
    }

    @Test
    public void cancelTabOpensFromTheTradeTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        Screen.idleUntil(() -> Screen.texts(home.get().getWindow().getDecorView()).contains("55,000.00"), 5000);
        HkTradeEntryBottomFragment bottom = find(home.get().getSupportFragmentManager(), HkTradeEntryBottomFragment.class);
        // the fourth tab of the trade tab's lists: the orders that can be cancelled
        ((ViewGroup) ((ViewGroup) bottom.getView()).getChildAt(0)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        Fragment cancel = find(bottom.getChildFragmentManager(), HkTradeEntryBottomFragment.CancelOrderFragment.class);
        assertTrue("the cancel list is shown", cancel != null && cancel.isVisible());
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
