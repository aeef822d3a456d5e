/*
 * Tests, under Robolectric against a local trade gateway, how PushMessageRouter handles a tapped
 * trade push. With the account signed in, a push of type 500001 starts a chain of activities that
 * the test follows one by one until a page lists the messages; only messages of that type for that
 * account may show. A push of type 100001 is still reported as routed but starts no activity. stop
 * destroys every page the chain built, signs all accounts out and stops the gateway each test
 * started.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.push.messages.TradeMessage;
import com.elveza.android.push.router.PushMessageRouter;
import com.elveza.android.trade.TradeServers;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import trade.TradeServer;

/** A trade push, tapped, opens the message centre's messages of its type for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradePushTest {

    private TradeServer gateway;
    /**
     * Collects every controller built while following started activities, so stop can destroy them
     * all.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void stop() {
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void tappedTradePushListsTheMessagesOfItsType() throws Exception {
        // Three messages: no. 1 matches the push's account and type, no. 2 has the same account
        // but type 500002, and no. 3 has the same type but account 70000002; only no. 1 may show.
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"stocks\"", "\"messages\":["
                + "{\"no\":\"1\",\"fundId\":\"70000001\",\"ctype\":\"500001\",\"title\":\"Order dealt\",\"content\":\"Bought 400 HSBC at 62.1\",\"time\":\"2026-12-01 10:00:00\"},"
                + "{\"no\":\"2\",\"fundId\":\"70000001\",\"ctype\":\"500002\",\"title\":\"Deposit\",\"content\":\"HKD 5000 received\",\"time\":\"2026-12-02 09:00:00\"},"
                + "{\"no\":\"3\",\"fundId\":\"70000002\",\"ctype\":\"500001\",\"title\":\"Order dealt\",\"content\":\"Sold 100 TENCENT\",\"time\":\"2026-12-03 11:00:00\"}],\"stocks\""));
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        TradeMessage push = new TradeMessage();
        push.setTitle("Order dealt");
        push.setMsg("Bought 400 HSBC at 62.1");
        push.setAccount("70000001");
        // 500001 is the type of messages 1 and 3.
        push.setTradeType(500001);
        // the tap on its notification
        assertTrue(PushMessageRouter.route(app, push));

        // the trade entry, signed in, hands the push on to the HK frame with the message page
        String text = "";
        // Each started activity is built from its intent and may start the next; the loop stops
        // once a page shows the message text or nothing more was started, so text ends as the last
        // page's texts.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && !text.contains("Bought 400 HSBC");
                next = shadowOf(app).getNextStartedActivity()) {
            ActivityController<? extends Activity> page = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            pages.add(page);
            Screen.idleUntil(() -> Screen.texts(page.get().getWindow().getDecorView()).contains("Bought 400 HSBC"), 5000);
            text = Screen.texts(page.get().getWindow().getDecorView());
        }
        assertTrue(text, text.contains("Order dealt") && text.contains("Bought 400 HSBC at 62.1"));
        // The message of the other type and the other account's message must both stay out of the
        // list.
        assertFalse(text, text.contains("HKD 5000 received") || text.contains("Sold 100 TENCENT"));
    }

    @Test
    public void tradePushOutsideTheHongKongRangeOpensNothing() throws Exception {
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA);
        Application app = RuntimeEnvironment.getApplication();
        // a start that no activity can take throws, as on a device
        shadowOf(app).checkActivities(true);
        TradeMessage push = new TradeMessage();
        push.setTitle("Order dealt");
        push.setAccount("70000001");
        push.setTradeType(100001);
        // route still reports the push as handled, yet no activity is started.
        assertTrue(PushMessageRouter.route(app, push));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
