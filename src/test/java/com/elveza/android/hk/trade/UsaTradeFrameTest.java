/*
 * Starts a trade gateway seeded with the shared HK login data plus a US cash balance, a US
 * position of 10 AAPL at cost 150 and an AAPL quote of 190. It then signs account 70000001 in,
 * opens the US order page by its link and checks the position row. The setup order matters: the
 * gateway must be up to serve the sign-in, and the login page is torn down before the test builds
 * its own page. Teardown signs every account out and stops the gateway, so the next test starts
 * signed out.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.trade.TradeServers;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import trade.TradeServer;

/** The US order page of a signed-in account lists its US positions, computed by the gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class UsaTradeFrameTest {

    private TradeServer gateway;
    private ActivityController<UsaTradeFrameActivity> page;

    @Before
    public void signIn() throws Exception {
        // Each replace puts a US entry in front of an existing balance or list, so the HK data
        // stays as it is; if a searched text were absent from the data, that replace would change
        // nothing and the US entry would not exist.
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA
                .replace("\"cash\":{\"HKD\":30000}", "\"cash\":{\"HKD\":30000,\"USD\":5000}")
                .replace("\"positions\":[", "\"positions\":[{\"market\":\"US\",\"code\":\"AAPL\",\"name\":\"APPLE\",\"qty\":10,\"cost\":150},")
                .replace("\"stocks\":[", "\"stocks\":[{\"market\":\"US\",\"code\":\"AAPL\",\"name\":\"APPLE\",\"price\":190,\"lot\":1},"));
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
    }

    @After
    public void stop() {
        // page is still null when the test failed before building it.
        if (page != null) {
            page.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void usOrderPageListsUsPositions() throws Exception {
        // opened by the link the app opens it with; no market given: the frame's own (US)
        page = Robolectric.buildActivity(UsaTradeFrameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://usatrade?stock_market="))).setup();
        // the page fits its tab area to the visible height 200 ms after its first layout (TradeScrollViewV2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The gateway's answers arrive over several looper turns, so the test polls for up to 5
        // seconds rather than idling once.
        Screen.idleUntil(() -> Screen.texts(page.get().getWindow().getDecorView()).contains("APPLE"), 5000);
        String shown = Screen.texts(page.get().getWindow().getDecorView());
        // 1900.00 is the 10 shares at the gateway's price of 190, and the absent HSBC row shows
        // the HK position is not listed on the US page.
        assertTrue(shown, shown.contains("APPLE\nAAPL\n1900.00\n10") && !shown.contains("HSBC\n"));
    }
}
