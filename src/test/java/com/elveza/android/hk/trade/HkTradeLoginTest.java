/*
 * Runs the HK trade login page against a gateway started from DATA: one fund account with HKD
 * cash, one HSBC position and the HSBC quote. The helpers login and dialogShowing are also used by
 * the other HK trade tests. login returns the page's controller so each caller decides when to
 * tear it down. Teardown destroys the page, logs out every account and stops the gateway.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import trade.TradeServer;

/** The HK trade login page signs in with a fund account of the gateway and refuses a wrong password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeLoginTest {

    /**
     * Other tests derive their gateway data by replacing exact substrings here, such as
     * "\"stocks\"" and "\"cash\":{\"HKD\":30000}", so reformatting this string breaks them.
     */
    public static final String DATA = "{\"accounts\":[{\"fundId\":\"70000001\",\"password\":\"112233\",\"name\":\"Ho Ka Yan\","
            + "\"mobile\":\"\",\"cash\":{\"HKD\":30000},\"positions\":[{\"market\":\"HK\",\"code\":\"00005\",\"name\":\"HSBC\",\"qty\":400,\"cost\":60}]}],"
            + "\"stocks\":[{\"market\":\"HK\",\"code\":\"00005\",\"name\":\"HSBC\",\"price\":62.5,\"lot\":400}]}";

    private TradeServer gateway;
    private ActivityController<HkTradeLoginActivity> page;

    @Before
    public void startGateway() throws Exception {
        gateway = TradeServers.startTrade(DATA);
    }

    @After
    public void stop() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    /** Types the account and password on the login page and presses the login button. */
    public static ActivityController<HkTradeLoginActivity> login(String account, String password) throws Exception {
        ActivityController<HkTradeLoginActivity> page = Robolectric.buildActivity(HkTradeLoginActivity.class).setup();
        Activity activity = page.get();
        // Runs the page's startup work before the fields are filled.
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.account_tv)).setText(account);
        ((TextView) activity.findViewById(R.id.password_tv)).setText(password);
        activity.findViewById(R.id.trade_login_btn).performClick();
        // Waits up to 5000 ms until the page finishes (accepted) or an alert dialog shows
        // (refused), and returns in either case, so callers must check which one happened.
        Screen.idleUntil(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        return page;
    }

    /** The texts the dialogs show, once they show the given text (five seconds at the most). */
    static String dialogShowing(String text) {
        // A one-element array lets the lambda write the result.
        String[] shown = {""};
        Screen.idleUntil(() -> {
            // Rebuilt on each poll, so only dialogs showing at that moment count.
            shown[0] = "";
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                shown[0] += dialog.isShowing() ? Screen.texts(dialog.getWindow().getDecorView()) : "";
            }
            return shown[0].contains(text);
        }, 5000);
        // On timeout this returns the last gathered texts, which the callers use as the failure
        // message.
        return shown[0];
    }

    @Test
    public void rightPasswordSignsIn() throws Exception {
        page = login("70000001", "112233");
        assertTrue("the login page closes", page.get().isFinishing());
        // A successful login sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        // getKhmc returns the account name the gateway sent.
        assertEquals("Ho Ka Yan", HkTradeAccountManager.getInstance().getUser().getKhmc());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Same account with a password that does not match DATA.
        page = login("70000001", "999999");
        assertFalse(page.get().isFinishing());
        // the page's privacy request may show after the refusal: look among all shown dialogs
        String shown = dialogShowing("fund account or password is wrong");
        assertTrue(shown, shown.contains("fund account or password is wrong"));
    }
}
