/*
 * Drives the find-account entry of KaihuFrameActivity under Robolectric, against a KaihuServer
 * seeded with one applicant whose account is already opened. Each test types that applicant's
 * mobile and asks for a code. It reads the code the server recorded for the mobile, types it back,
 * then waits until FindAccountSucFragment is added and compares the account number it shows with
 * the seeded fundAccount. The voice test first lets the SMS code arrive, then taps the voice
 * offer, accepts its dialog and waits for the server's code to change before typing it.
 * startServer and stop share the server and page fields, and stop tears the page down before the
 * server.
 */
package com.elveza.android.kaihu;

import static com.elveza.android.Screen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.fragment.FindAccountSucFragment;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kaihu.KaihuServer;

/** Find account: the mobile an account was opened with gets an SMS or voice code, and the code shows that account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class KaihuFindAccountTest {

    /**
     * The same number as the seeded applicant's mobile, so the codes and the found account belong
     * to that applicant.
     */
    private static final String MOBILE = "13900000003";

    private KaihuServer server;
    private ActivityController<KaihuFrameActivity> page;

    @Before
    public void startServer() throws Exception {
        // Seeds voiceCode on and one applicant with stepStatus 2 and fundAccount 540012345678, the
        // number both tests expect to see.
        server = KaihuServer.start(0, JsonParser.parseString("{\"voiceCode\":true,\"applicants\":[{\"mobile\":\"" + MOBILE + "\","
                + "\"userId\":\"K0003\",\"stepStatus\":2,\"fundAccount\":\"540012345678\",\"info\":{\"id_info_name\":\"Han Mei\"}}]}")
                .getAsJsonObject());
        server.pointAppHere();
    }

    @After
    public void stop() {
        // page is still null when a test fails before building it; skipping it here lets
        // server.stop below still run.
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void smsCodeToTheOpeningMobileShowsItsAccount() throws Exception {
        // With ENTRY_KEY set to 1 the test expects the form with view_phone_num and
        // view_sms_val_code rather than the opening form's fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaihuFrameActivity.class).putExtra("ENTRY_KEY", 1);
        page = Robolectric.buildActivity(KaihuFrameActivity.class, intent).setup();
        KaihuFrameActivity activity = page.get();
        // Runs the tasks posted during setup so the form's views are in place before they are
        // looked up.
        ShadowLooper.idleMainLooper();
        MyEditTextView phone = activity.findViewById(R.id.view_phone_num);
        phone.getmEditText().setText(MOBILE);
        phone.getSendAuthCodeView().performClick();
        // The code is read from the server, not from the app, so the wait ends once the server has
        // recorded one for the mobile; the assertion below checks again in case the 5000 ms ran
        // out.
        idleUntil(() -> server.smsCode(MOBILE) != null, 5000);
        assertNotNull("the server sent an SMS code", server.smsCode(MOBILE));

        ((MyEditTextView) activity.findViewById(R.id.view_sms_val_code)).getmEditText().setText(server.smsCode(MOBILE));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        // found returns null until the result fragment is added and has its view.
        idleUntil(() -> found(activity) != null, 5000);
        Fragment found = found(activity);
        assertNotNull("the found account's page opens", found);
        // Spaces are removed before comparing, so a number shown in groups still matches the
        // seeded 540012345678.
        assertEquals("540012345678", ((TextView) found.getView().findViewById(R.id.text_money_account_num))
                .getText().toString().replace(" ", ""));
    }

    @Test
    public void voiceCodeToTheOpeningMobileShowsItsAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaihuFrameActivity.class).putExtra("ENTRY_KEY", 1);
        page = Robolectric.buildActivity(KaihuFrameActivity.class, intent).setup();
        KaihuFrameActivity activity = page.get();
        ShadowLooper.idleMainLooper();
        MyEditTextView phone = activity.findViewById(R.id.view_phone_num);
        phone.getmEditText().setText(MOBILE);
        phone.getSendAuthCodeView().performClick();
        View voice = activity.findViewById(R.id.text_home_get_call);
        // Both must hold, the SMS code recorded and the voice offer visible, since the voice offer
        // is tapped next.
        idleUntil(() -> server.smsCode(MOBILE) != null && voice.isShown(), 5000);
        // Kept so the wait after the voice call can tell a new code from this one.
        String smsCode = server.smsCode(MOBILE);
        assertTrue("the voice code is offered", voice.isShown());

        voice.performClick();
        // Tapping the voice offer shows an AlertDialog; its positive button confirms the call.
        View accept = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue("the call can be accepted", accept.isShown());
        accept.performClick();
        // Ends once the server's code for the mobile differs from the SMS one; that new code is
        // then typed as the voice code.
        idleUntil(() -> !smsCode.equals(server.smsCode(MOBILE)), 5000);
        ((MyEditTextView) activity.findViewById(R.id.view_sms_val_code)).getmEditText().setText(server.smsCode(MOBILE));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> found(activity) != null, 5000);
        assertNotNull("the found account's page opens", found(activity));
        assertEquals("540012345678", ((TextView) found(activity).getView().findViewById(R.id.text_money_account_num))
                .getText().toString().replace(" ", ""));
    }

    /**
     * Returns the first FindAccountSucFragment that is added and has a view, or null; the view
     * check matters because callers read a TextView from it straight away.
     */
    private static Fragment found(KaihuFrameActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindAccountSucFragment && f.isAdded() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
