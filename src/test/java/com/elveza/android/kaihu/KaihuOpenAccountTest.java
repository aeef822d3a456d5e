package com.elveza.android.kaihu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.fragment.UploadPaperFragment;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.trade.TradeServers;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kaihu.KaihuServer;

/** Account opening: a new mobile signs in with the SMS code it was sent and reaches the ID upload step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class KaihuOpenAccountTest {

    private KaihuServer server;
    private ActivityController<KaihuFrameActivity> page;

    @Before
    public void startServer() throws Exception {
        server = KaihuServer.start(0, JsonParser.parseString(
                "{\"sites\":[],\"voiceCode\":true,\"steps\":[\"upload\",\"info\",\"risk\"],\"applicants\":[]}").getAsJsonObject());
        TradeServers.pointTradeConfigAt(null, server.url());
    }

    @After
    public void stop() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void phoneAndSmsCodeLeadToTheIdUploadStep() throws Exception {
        page = Robolectric.buildActivity(KaihuFrameActivity.class).setup();
        KaihuFrameActivity activity = page.get();
        ShadowLooper.idleMainLooper();
        MyEditTextView phone = activity.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText("13912345678");
        phone.getSendAuthCodeView().performClick();
        idleUntil(() -> server.smsCode("13912345678") != null);
        assertNotNull("the server sent an SMS code", server.smsCode("13912345678"));

        MyEditTextView code = activity.findViewById(R.id.edit_verification_code);
        code.getmEditText().setText(server.smsCode("13912345678"));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> upload(activity) != null);
        Fragment upload = upload(activity);
        assertNotNull("the ID upload step opens", upload);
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
        idleUntil(() -> server.smsCode("13912345679") != null);
        String smsCode = server.smsCode("13912345679");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.view.View call = activity.findViewById(R.id.text_home_get_call);
        assertTrue("the voice code is offered", call.isShown());

        call.performClick();
        idleUntil(() -> !smsCode.equals(server.smsCode("13912345679")));
        ((MyEditTextView) activity.findViewById(R.id.edit_verification_code)).getmEditText()
                .setText(server.smsCode("13912345679"));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        idleUntil(() -> upload(activity) != null);
        assertNotNull("the ID upload step opens", upload(activity));
    }

    private static Fragment upload(KaihuFrameActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UploadPaperFragment && f.isAdded()) {
                return f;
            }
        }
        return null;
    }
}
