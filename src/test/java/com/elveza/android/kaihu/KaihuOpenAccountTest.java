/*
 * Drives the start of account opening in KaihuFrameActivity under Robolectric, against a
 * KaihuServer whose data a test can replace before building the page. The SMS and voice tests type
 * a new mobile, take the code the server recorded for it and expect UploadPaperFragment to be
 * added. The image-code test expects an image-code field and no SMS code until the send is
 * repeated with an image code typed. The spread-link test opens the page with spread and share
 * extras and checks the heading text, the notice dialog and the share dialog. The server and page
 * fields are shared by the setup, the tests and stop.
 */
package com.elveza.android.kaihu;

import static com.elveza.android.Screen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.fragment.UploadPaperFragment;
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

/** Account opening's start: the page of a spread link, the image and SMS codes, and a new mobile reaching the ID upload step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class KaihuOpenAccountTest {

    private KaihuServer server;
    private ActivityController<KaihuFrameActivity> page;

    @Before
    public void startServer() throws Exception {
        // Default data: voice code on, three steps and no applicants, so every mobile the tests
        // type is a new applicant.
        startServer("{\"sites\":[],\"voiceCode\":true,\"steps\":[\"upload\",\"info\",\"risk\"],\"applicants\":[]}");
    }

    private void startServer(String data) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = KaihuServer.start(0, JsonParser.parseString(data).getAsJsonObject());
        server.pointAppHere();
    }

    @After
    public void stop() {
        if (page != null) {
            // pause, stop and destroy take the page back down through its lifecycle in that order.
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void phoneAndSmsCodeLeadToTheIdUploadStep() throws Exception {
        // Built with no extras, so the opening form with edit_phone_num and edit_verification_code
        // is expected.
        page = Robolectric.buildActivity(KaihuFrameActivity.class).setup();
        KaihuFrameActivity activity = page.get();
        ShadowLooper.idleMainLooper();
        MyEditTextView phone = activity.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText("13912345678");
        phone.getSendAuthCodeView().performClick();
        idleUntil(() -> server.smsCode("13912345678") != null, 5000);
        assertNotNull("the server sent an SMS code", server.smsCode("13912345678"));

        MyEditTextView code = activity.findViewById(R.id.edit_verification_code);
        code.getmEditText().setText(server.smsCode("13912345678"));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        // upload returns null until UploadPaperFragment is added; the test waits up to 5000 ms for
        // that.
        idleUntil(() -> upload(activity) != null, 5000);
        Fragment upload = upload(activity);
        assertNotNull("the ID upload step opens", upload);
        // Being added is not enough here: the fragment must also be visible.
        assertTrue(upload.isVisible());
    }

    @Test
    public void voiceCodeAlsoLeadsToTheIdUploadStep() throws Exception {
        page = Robolectric.buildActivity(KaihuFrameActivity.class).setup();
        KaihuFrameActivity activity = page.get();
        ShadowLooper.idleMainLooper();
        MyEditTextView phone = activity.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText("13912345679");
        phone.getSendAuthCodeView().performClick();
        idleUntil(() -> server.smsCode("13912345679") != null, 5000);
        String smsCode = server.smsCode("13912345679");
        // Advances the main looper's clock one second and runs what falls due, so the voice offer
        // has time to show after the SMS code.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.view.View call = activity.findViewById(R.id.text_home_get_call);
        assertTrue("the voice code is offered", call.isShown());

        // No dialog is accepted here; the wait goes straight to the server's code changing from
        // the SMS one.
        call.performClick();
        idleUntil(() -> !smsCode.equals(server.smsCode("13912345679")), 5000);
        ((MyEditTextView) activity.findViewById(R.id.edit_verification_code)).getmEditText()
                .setText(server.smsCode("13912345679"));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> upload(activity) != null, 5000);
        assertNotNull("the ID upload step opens", upload(activity));
    }

    @Test
    public void imageCodeIsAskedBeforeTheSmsCodeWhereTheServerWantsOne() throws Exception {
        // Replaces the default data with imageCode on and a single upload step.
        startServer("{\"sites\":[],\"imageCode\":true,\"steps\":[\"upload\"],\"applicants\":[]}");
        page = Robolectric.buildActivity(KaihuFrameActivity.class).setup();
        KaihuFrameActivity activity = page.get();
        ShadowLooper.idleMainLooper();
        MyEditTextView phone = activity.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText("13912345677");
        phone.getSendAuthCodeView().performClick();
        // getVisibility alone ends the wait; isShown in the assertion also requires every ancestor
        // to be visible.
        idleUntil(() -> activity.findViewById(R.id.layout_image_code).getVisibility() == View.VISIBLE, 5000);
        assertTrue("the image code is asked for", activity.findViewById(R.id.layout_image_code).isShown());
        // Null means the server has recorded no code for the mobile, so the first tap led only to
        // the image-code field.
        assertNull("no SMS code before it", server.smsCode("13912345677"));

        ((EditText) activity.findViewById(R.id.edit_image_code)).setText("4821");
        // The same send button, tapped again now that an image code is typed.
        phone.getSendAuthCodeView().performClick();
        idleUntil(() -> server.smsCode("13912345677") != null, 5000);
        assertNotNull("then the SMS code is sent", server.smsCode("13912345677"));
    }

    @Test
    public void spreadLinkShowsItsTextAndTheVersionsNoticeAndOffersSharing() throws Exception {
        // Seeds spread S01 with heading text, an invite share, and two notices: one carrying a
        // Version and one without a Version that can be closed.
        startServer("{\"sites\":[],\"steps\":[],\"applicants\":[],"
                + "\"spreads\":[{\"SpreadNo\":\"S01\",\"Data\":{\"WORD1\":{\"ELEMENTVALUE\":\"Open with us today\"}}}],"
                + "\"shares\":[{\"Source\":\"invite\",\"Title\":\"Join\",\"Content\":\"Open an account\","
                + "\"Link\":\"http://localhost/join\",\"PicLink\":\"http://localhost/join.png\"}],"
                + "\"notices\":[{\"Version\":\"0.0.0-old\",\"Title\":\"Old notice\",\"IsShow\":true},"
                + "{\"Title\":\"Closed on Sunday\",\"Content\":\"No openings today\",\"IsShow\":true,\"CanClose\":1}]}");
        // spreadType S01 and share_type invite match the SpreadNo and Source in the seeded data.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), KaihuFrameActivity.class)
                .putExtra("spreadType", "S01").putExtra("share_type", "invite");
        page = Robolectric.buildActivity(KaihuFrameActivity.class, link).setup();
        KaihuFrameActivity activity = page.get();
        TextView top = activity.findViewById(R.id.text_home_top);
        View share = activity.findViewById(R.id.ctv_em_titlebar_right);
        // All three must be ready together: heading text set, share button shown and a notice
        // dialog found.
        idleUntil(() -> top.getText().length() > 0 && share.isShown() && notice() != null, 5000);
        assertEquals("Open with us today", top.getText().toString());
        // The notice dialog found must carry the unversioned notice's title, not the one with
        // Version 0.0.0-old.
        assertEquals("Closed on Sunday", ((TextView) notice().findViewById(R.id.tv_kaihu_dialog_no_cancel_title)).getText().toString());
        // Dismissed first, so if the share tap opened no dialog the latest one would be this
        // closed notice and the assertion below would fail.
        notice().dismiss();
        share.performClick();
        assertTrue("the share dialog opens", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns the first shown dialog that has the notice title view, or null while none is shown.
     */
    private static Dialog notice() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_kaihu_dialog_no_cancel_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Returns the first UploadPaperFragment that is added, or null; unlike the find-account helper
     * it does not need the fragment's view.
     */
    private static Fragment upload(KaihuFrameActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UploadPaperFragment && f.isAdded()) {
                return f;
            }
        }
        return null;
    }
}
