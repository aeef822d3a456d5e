/*
 * Tests, under Robolectric against a local trade gateway whose account has a mobile number, that
 * signing in opens a phone check which the gateway's SMS code completes, and that a wrong code
 * keeps it open. Each test signs in through HkTradeLoginTest, builds the phone check from the
 * intent the login page started for a result, asks for a code, enters it and presses validate.
 * stop destroys the phone check before the login page that started it, signs every account out and
 * stops the gateway.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.hk.trade.activity.HKLoginPhoneAuthActivity;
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

import trade.TradeServer;

/** An account with a mobile number signs in with the SMS code the gateway sends to it; the phone check then closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradePhoneAuthTest {

    private TradeServer gateway;
    private ActivityController<HkTradeLoginActivity> login;
    private ActivityController<HKLoginPhoneAuthActivity> phoneCheck;

    @Before
    public void startGateway() throws Exception {
        // Giving the account a mobile number in place of the empty one is what makes the login
        // page ask for a phone check.
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"mobile\":\"\"", "\"mobile\":\"85291234567\""));
    }

    @After
    public void stop() {
        if (phoneCheck != null) {
            phoneCheck.pause().stop().destroy();
        }
        if (login != null) {
            login.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void smsCodeCompletesTheSignIn() throws Exception {
        login = HkTradeLoginTest.login("70000001", "112233");
        // the login page opens the phone check for the account's mobile
        phoneCheck = Robolectric.buildActivity(HKLoginPhoneAuthActivity.class,
                shadowOf(login.get()).getNextStartedActivityForResult().intent).setup();
        Activity page = phoneCheck.get();
        page.findViewById(R.id.send_sms_vercode_view).performClick();
        // Idling waits out the second while the gateway answers the request for a code.
        Screen.idleUntil(() -> false, 1000);
        ((TextView) page.findViewById(R.id.sms_captcha_et)).setText(gateway.smsCode("85291234567"));
        page.findViewById(R.id.validate_btn).performClick();
        Screen.idleUntil(() -> false, 1000);
        assertTrue("the phone check closes", page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // the checked device is registered to the account: its next sign-in needs no phone check
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        login.pause().stop().destroy();
        login = HkTradeLoginTest.login("70000001", "112233");
        Screen.idleUntil(() -> false, 1000);
        assertTrue("the login page closes", login.get().isFinishing());
        // No activity was started for a result, so this sign-in skipped the phone check.
        assertNull(shadowOf(login.get()).getNextStartedActivityForResult());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        login = HkTradeLoginTest.login("70000001", "112233");
        phoneCheck = Robolectric.buildActivity(HKLoginPhoneAuthActivity.class,
                shadowOf(login.get()).getNextStartedActivityForResult().intent).setup();
        Activity page = phoneCheck.get();
        page.findViewById(R.id.send_sms_vercode_view).performClick();
        Screen.idleUntil(() -> false, 1000);
        // the gateway's codes have six digits from 100000
        ((TextView) page.findViewById(R.id.sms_captcha_et)).setText("000000");
        page.findViewById(R.id.validate_btn).performClick();
        Screen.idleUntil(() -> false, 1000);
        assertFalse("the phone check stays open", page.isFinishing());
        // The toast's text is read from its view through Screen.texts, which ends each text with a
        // newline.
        assertEquals("verification code is wrong\n", Screen.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()));
    }
}
