/*
 * Checks that the trade home's second head link starts the account-opening frame activity when
 * passed to the app's URL handler. It then builds that activity from the recorded intent and
 * checks that its first screen shows the phone number and verification code fields, with the next
 * button still off after only a number is typed.
 */
package com.elveza.android.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.trade.R;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.TradeIndexConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The account-opening entry that the trade home links to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class KaihuEntryTest {

    @Test
    public void openAccountLinkShowsThePhoneStepUntilThePhoneIsVerified() {
        // The link is read from the trade index config's head, so the test follows whatever that
        // config holds; the handler only records the start and launches nothing.
        CustomURL.handle(TradeIndexConfigManager.getInstance().getTradeIndexHead().getLink2());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KaihuFrameActivity.class.getName(), started.getComponent().getClassName());

        // Building from the recorded intent gives the frame the same extras a real start would.
        KaihuFrameActivity kaihu = Robolectric.buildActivity(KaihuFrameActivity.class, started).setup().get();
        // Idling the main looper runs work posted during setup, so the phone step's views have
        // their final visibility before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, kaihu.findViewById(R.id.edit_phone_num).getVisibility());
        assertEquals(View.VISIBLE, kaihu.findViewById(R.id.edit_verification_code).getVisibility());
        MyEditTextView phone = kaihu.findViewById(R.id.edit_phone_num);
        // The number goes into the inner edit text that getmEditText returns; no code is entered,
        // so the next button must stay disabled.
        phone.getmEditText().setText("13800000000");
        assertFalse("no next step before the phone is verified", kaihu.findViewById(R.id.button_kaihu_next).isEnabled());
    }
}
