/*
 * Builds the phone check page with a phone number and a market in its intent, runs it through
 * setup and one idle of the main looper, then checks which of its views show. The page is torn
 * down after each test if it was built.
 */
package com.elveza.android.hk.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.trade.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone check that follows an HK/US broker login: it opens with the login's extras, shows
 * the code form with the voice code hidden, and lets the main looper idle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HKLoginPhoneAuthActivityTest {

    private ActivityController<HKLoginPhoneAuthActivity> page;

    @After
    public void closePage() {
        // The guard skips teardown when the test failed before the page was built.
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void thePhoneCheckOpensAndIdles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKLoginPhoneAuthActivity.class);
        intent.putExtra("hk_user_phone", "13800000000");
        intent.putExtra("hk_user_market", "hk");
        page = Robolectric.buildActivity(HKLoginPhoneAuthActivity.class, intent).setup();
        // Idling runs what setup posted to the main looper, so the checks below see the page after
        // that work and not midway.
        ShadowLooper.idleMainLooper();

        HKLoginPhoneAuthActivity activity = page.get();
        assertNotNull(activity.findViewById(R.id.validate_btn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_sms_vercode_view).getVisibility());
        // GONE rather than INVISIBLE: the voice-code layout takes no space in the form.
        assertEquals(View.GONE, activity.findViewById(R.id.voice_captcha_layout).getVisibility());
    }
}
