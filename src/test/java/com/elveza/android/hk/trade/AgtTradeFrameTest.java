/*
 * Checks that the A-share connect order page lists a signed-in account's connect positions as the
 * gateway values them. Before each test, a gateway starts from the HK login data with CNY cash, a
 * Shanghai position of 100 shares of 600519 at cost 1600 and its quote at 1700. The account then
 * signs in through the login page. The test opens the order page through a deep link and reads the
 * texts of its window. Teardown destroys the page, logs out every account and stops the gateway.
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
import com.elveza.android.agt.trade.activity.AgtTradeFrameActivity;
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

/** The A-share connect order page of a signed-in account lists its A-share connect positions, computed by the gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class AgtTradeFrameTest {

    private TradeServer gateway;
    private ActivityController<AgtTradeFrameActivity> page;

    @Before
    public void signIn() throws Exception {
        // Each replace inserts the new entry at the front of an array, so the HKD cash and the
        // HSBC position and quote stay in the data.
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA
                .replace("\"cash\":{\"HKD\":30000}", "\"cash\":{\"HKD\":30000,\"CNY\":50000}")
                .replace("\"positions\":[", "\"positions\":[{\"market\":\"HA\",\"code\":\"600519\",\"name\":\"MOUTAI\",\"qty\":100,\"cost\":1600},")
                .replace("\"stocks\":[", "\"stocks\":[{\"market\":\"HA\",\"code\":\"600519\",\"name\":\"MOUTAI\",\"price\":1700,\"lot\":100},"));
        // Only the signed-in state is needed, so the login page is torn down at once.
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
    public void connectOrderPageListsConnectPositions() throws Exception {
        // opened by the link the stock page opens it with
        page = Robolectric.buildActivity(AgtTradeFrameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://agttrade?tab_position=0&sub_tab_position=0"))).setup();
        // the page fits its tab area to the visible height 200 ms after its first layout (TradeScrollViewV2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Waits up to 5000 ms for the position's name to appear anywhere in the window.
        Screen.idleUntil(() -> Screen.texts(page.get().getWindow().getDecorView()).contains("MOUTAI"), 5000);
        String shown = Screen.texts(page.get().getWindow().getDecorView());
        // Market value is 100 × 1700 = 170000.00, followed by quantity 100. "HSBC" followed by a
        // line break would be the HK position's name row, which must not show.
        assertTrue(shown, shown.contains("MOUTAI\n600519\n170000.00\n100") && !shown.contains("HSBC\n"));
    }
}
