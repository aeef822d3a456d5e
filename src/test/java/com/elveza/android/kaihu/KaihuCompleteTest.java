/*
 * Before each test, starts an account-opening server holding one applicant, points the app at it
 * and opens the account-opening frame. signInAndComeBack types the applicant's mobile, waits for
 * the server to issue its SMS code and submits it. It then catches the dynamic-code page the app
 * starts and cycles the frame through pause, stop, restart and resume, as a user returning would.
 * Finally it waits until the completion page shows a money account number. The tests then check
 * that page, its report in a WebView, the contract sending the server records, and a share event.
 * shown finds a visible fragment of a type in the frame.
 */
package com.elveza.android.kaihu;

import static com.elveza.android.Screen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.fragment.CompleteFragment;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.fragment.KaihuReporterFragment;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.google.gson.JsonParser;
import com.vellebex.android.socialsdk.model.SsoAccount;
import com.vellebex.android.socialsdk.otto.ShareResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kaihu.KaihuServer;

/** An opened account: the dynamic-code page, then the completion page with the account and its report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class KaihuCompleteTest {

    /**
     * The applicant's mobile, used for the sign-in, the SMS wait and every server lookup.
     */
    private static final String OPENED = "13900000003";
    /**
     * The done list names each of the six steps; the account number, branch, Shanghai account,
     * name and ID number are the values the pages are checked for.
     */
    private static final String DATA = "{\"steps\":[\"upload\",\"info\",\"depository\",\"risk\",\"revisit\",\"video\"],"
            + "\"applicants\":[{\"mobile\":\"" + OPENED + "\",\"userId\":\"K0003\",\"stepStatus\":3,"
            + "\"fundAccount\":\"540012345678\",\"BranchName\":\"Main Branch\",\"AccountSH\":\"A123456789\","
            + "\"done\":[\"upload\",\"info\",\"depository\",\"risk\",\"revisit\",\"video\"],"
            + "\"info\":{\"id_info_name\":\"Han Mei\",\"id_info_no\":\"110101198801011234\",\"bank_name\":\"River Bank\"}}]}";

    private KaihuServer server;
    private ActivityController<KaihuFrameActivity> page;
    private KaihuFrameActivity activity;

    @Before
    public void start() throws Exception {
        server = KaihuServer.start(0, JsonParser.parseString(DATA).getAsJsonObject());
        // This runs before the frame is built, so the frame's first requests already go to this
        // server.
        server.pointAppHere();
        page = Robolectric.buildActivity(KaihuFrameActivity.class).setup();
        activity = page.get();
        // Lets the frame finish its posted work, so the phone form exists before a test looks it
        // up.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        page.pause().stop().destroy();
        server.stop();
    }

    /** Signs the opened account's mobile in; the app sends it to the dynamic-code page, then the user comes back. */
    private Fragment signInAndComeBack() throws Exception {
        MyEditTextView phone = activity.findViewById(R.id.edit_phone_num);
        phone.getmEditText().setText(OPENED);
        phone.getSendAuthCodeView().performClick();
        // The code is read back from the server, which keeps what it sent to each mobile; the wait
        // allows up to 10 seconds.
        idleUntil(() -> server.smsCode(OPENED) != null, 10000);
        ((MyEditTextView) activity.findViewById(R.id.edit_verification_code)).getmEditText().setText(server.smsCode(OPENED));
        activity.findViewById(R.id.button_kaihu_next).performClick();
        // peek leaves the intent queued, so getNextStartedActivity takes it on the next line.
        idleUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent dynamicCode = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("the dynamic-code page opens", dynamicCode);
        assertTrue(dynamicCode.getStringExtra("url").contains("dynamicCode="));
        // No page answers the dynamic-code step; the frame comes back to the front, and only then
        // does the test wait for the completion page.
        page.pause().stop().restart().start().resume();
        // The wait is for the number text and not just the fragment, so the applicant's data has
        // reached the page.
        idleUntil(() -> shown(CompleteFragment.class) != null && ((TextView) shown(CompleteFragment.class).getView()
                .findViewById(R.id.text_money_account_num)).getText().length() > 0, 10000);
        return shown(CompleteFragment.class);
    }

    @Test
    public void openedAccountComesBackFromTheDynamicCodePageToItsCompletionPage() throws Exception {
        Fragment complete = signInAndComeBack();
        assertNotNull("the completion page follows", complete);
        // The number is shown with spaces, which are removed before comparing.
        assertEquals("540012345678", ((TextView) complete.getView().findViewById(R.id.text_money_account_num))
                .getText().toString().replace(" ", ""));
        assertEquals("Han Mei", ((TextView) complete.getView().findViewById(R.id.text_account_user_name)).getText().toString());
    }

    @Test
    public void reportPageShowsTheAccountData() throws Exception {
        signInAndComeBack().getView().findViewById(R.id.text_complete_get_reporter).performClick();
        // The report is the HTML last handed to loadDataWithBaseURL, and the wait ends once it
        // holds the branch name.
        idleUntil(() -> shown(KaihuReporterFragment.class) != null && report() != null && report().contains("Main Branch"), 10000);
        String report = report();
        assertTrue(report, report.replace(" ", "").contains("540012345678"));
        assertTrue(report, report.contains("Main Branch"));
        assertTrue(report, report.contains("110101198801011234"));
        assertTrue(report, report.contains(OPENED));
        assertTrue(report, report.contains("A123456789"));
    }

    @Test
    public void contractsOfTheOpenedAccountAreSent() throws Exception {
        signInAndComeBack().getView().findViewById(R.id.text_complete_send).performClick();
        // The server adds contractSent to the applicant's data once the app has asked it to send
        // the contracts.
        idleUntil(() -> server.applicantData(OPENED).has("contractSent"), 10000);
        assertTrue("the server sent the contracts", server.applicantData(OPENED).get("contractSent").getAsBoolean());
        assertTrue("the page says so", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareAfterSocialSignInTakesANameWithADollarSign() throws Exception {
        CompleteFragment complete = (CompleteFragment) signInAndComeBack();
        TradeMiddleAdConfigManager ads = TradeMiddleAdConfigManager.getInstance();
        // The share link carries a $image$ placeholder, and the signed-in name holds "$1" and the
        // avatar URL a backslash, both of which a regex replacement text reads as special.
        ads.saveAndUpdateCurrentConfig("{\"Data\":{\"AG\":{\"Home_Word\":[],\"APP_ACCOUNT_SHARE\":"
                + "[{\"linkurl\":\"http://localhost/share?i=$image$\"}]}}}");
        // The test passes if onEvent returns without throwing; the finally resets the config so
        // other tests see an empty AG section.
        try {
            complete.onEvent(new ShareResultEvent(2, 1, new SsoAccount(1, "u1", "Mei $1", "http://localhost/a\\b.png")));
        } finally {
            ads.saveAndUpdateCurrentConfig("{\"Data\":{\"AG\":{}}}");
        }
    }

    private String report() {
        // The report is read from the shown reporter fragment's WebView.
        WebView web = shown(KaihuReporterFragment.class).getView().findViewById(R.id.text_kaihu_report);
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL last = Shadows.shadowOf(web).getLastLoadDataWithBaseURL();
        // null until the WebView has been handed data.
        return last == null ? null : last.data;
    }

    private Fragment shown(Class<? extends KaihuBaseFragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment that is added, not hidden and has a view counts, so a fragment kept
            // in the manager behind the current page is skipped.
            if (type.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
