/*
 * Exercises the passport login page against sign-in servers seeded with one account and two cloud
 * self-stock groups under its UID. Password tests go through loginWith, which opens the page with
 * openLoginPage (accepting a privacy dialog if one shows and draining recorded activity starts),
 * fills the fields and taps login. Each test then polls with Screen.idleUntil for the page to
 * finish or for a toast. The SMS test requests a code, reads it back from the passport server, and
 * feeds first a different code and then the right one to the code-input page. The page field lets
 * stop destroy the page, sign out and stop the servers.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.account.R;
import com.elveza.android.berlin.EMApplication;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import passport.SignInServers;

/**
 * The passport login page against the sign-in stand-in and the self-stock store: a listed account
 * signs in by password, its cloud self-stock groups come down and the app is bound to it at the
 * stand-in; a wrong password is refused; a phone signs in with the code sent to it, not with another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PassportLoginActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    /**
     * Set by loginWith and the SMS test; tests that never open the login page leave it null, which
     * stop checks.
     */
    private ActivityController<PassportLoginActivity> page;

    @Before
    public void startServers() throws Exception {
        // The groups are keyed by the account's UID 900100: a default group named by
        // DEFAULT_GROUP_NAME holding two stocks, and an empty group named Banks that the first
        // test looks for after sign-in.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900100\", \"UserName\": \"alice\","
                        + " \"Password\": \"pw-alice\", \"UMobPhone\": \"13900000009\", \"NickName\": \"Alice\"}]}",
                "{\"users\": {\"900100\": {\"groups\": ["
                        + "{\"id\": \"11\", \"name\": \"" + SelfStockGroupPo.DEFAULT_GROUP_NAME + "\", \"ver\": 2,"
                        + " \"source\": \"app\", \"stocks\": [\"106$IBM\", \"106$KO\"]},"
                        + "{\"id\": \"12\", \"name\": \"Banks\", \"ver\": 1, \"source\": \"app\", \"stocks\": []}]}}}");
    }

    @After
    public void stop() {
        // Runs pending main-looper work before and after tearing the page down, then signs out so
        // the static AccountManager state does not carry into the next test.
        ShadowLooper.idleMainLooper();
        if (page != null) {
            page.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        LoginSteps.signOut();
        servers.stop();
    }

    @Test
    public void listedAccountSignsInByPasswordAndGetsItsCloudGroups() {
        PassportLoginActivity activity = loginWith("alice", "pw-alice");
        assertTrue("timed out", Screen.idleUntil(activity::isFinishing, 10000));
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("900100", AccountManager.currentUser.getUID());
        assertEquals("Alice", AccountManager.currentUser.getNickName());
        List<String> names = new ArrayList<>();
        // Read only after the login finished: the default group must hold its two seeded stocks,
        // and the names must include Banks.
        for (SelfStockGroupPo group : SelfStockManager.getInstance().getGroups(true)) {
            names.add(group.getGroupName());
            if (group.isDefaultGroup()) {
                assertEquals(2, group.getSelfStockPos().size());
            }
        }
        assertTrue(names.toString(), names.contains("Banks"));
    }

    @Test
    public void passwordSignInBindsTheAppToTheAccount() {
        PassportLoginActivity activity = loginWith("alice", "pw-alice");
        assertTrue("timed out", Screen.idleUntil(activity::isFinishing, 10000));
        assertTrue(AccountManager.isAppBound());
        // Binding is checked on both sides: the app flag in AccountManager and the passport
        // server's record for the UID.
        assertTrue(servers.passport.isBound("900100"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        PassportLoginActivity activity = loginWith("alice", "not-her-password");
        // A refused login leaves the page open, so the wait is on the toast text rather than on
        // isFinishing.
        assertTrue("timed out", Screen.idleUntil(() -> "account or password wrong".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(AccountManager.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeLoginTakesOnlyTheCodeSentToThePhone() {
        page = openLoginPage();
        PassportLoginActivity activity = page.get();
        activity.findViewById(R.id.tv_active_code_request).performClick();
        ShadowLooper.idleMainLooper();
        // With the phone field empty the tap must start nothing; the looper was idled, so any
        // start would already be recorded.
        assertNull("an empty phone is refused before any request", shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_photo_no)).setText("13900000009");
        activity.findViewById(R.id.tv_active_code_request).performClick();
        // Waits until the passport server holds a code for the number, which shows the request
        // reached it.
        assertTrue("timed out", Screen.idleUntil(() -> servers.passport.activeCodeOf("13900000009") != null, 10000));
        Intent next = waitForStartedActivity(activity);
        assertEquals(ActiveCodeInputActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ActiveCodeInputActivity> input = Robolectric.buildActivity(ActiveCodeInputActivity.class, next).setup();
        try {
            String code = servers.passport.activeCodeOf("13900000009");
            // Any string other than the sent code serves as the wrong one; if the code happens to
            // be 000000, 111111 is used, so the two can never match.
            String wrong = code.equals("000000") ? "111111" : "000000";
            ((EditText) input.get().findViewById(R.id.et_verify)).setText(wrong);
            // Setting the text is enough to submit; a wrong code must bring the "active code
            // wrong" toast and leave the user signed out.
            assertTrue("timed out", Screen.idleUntil(() -> "active code wrong".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(AccountManager.isLoggedIn());

            ((EditText) input.get().findViewById(R.id.et_verify)).setText(code);
            assertTrue("timed out", Screen.idleUntil(input.get()::isFinishing, 10000));
            assertTrue(AccountManager.isLoggedIn());
            assertEquals("900100", AccountManager.currentUser.getUID());
        } finally {
            // The finally block idles and destroys the input page even when an assertion fails, so
            // it does not outlive the test.
            ShadowLooper.idleMainLooper();
            input.pause().stop().destroy();
        }
    }

    @Test
    public void resendTappedOfflineCanBeTappedAgain() {
        // Opens the code-input page directly with the two extras it reads, without the login page
        // or any sent code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveCodeInputActivity.class)
                .putExtra("location_number", "0086").putExtra("phone_number", "13900000009");
        ActivityController<ActiveCodeInputActivity> input = Robolectric.buildActivity(ActiveCodeInputActivity.class, intent).setup();
        try {
            TextView resend = input.get().findViewById(R.id.tv_retry_send);
            // Moves the main looper's clock 61 seconds ahead; after that the resend view must be
            // enabled.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            assertTrue(resend.isEnabled());
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network makes the device look offline, so the tap cannot send, and
            // resend must stay enabled for another try.
            shadowOf(cm).setActiveNetworkInfo(null);
            resend.performClick();
            assertTrue(resend.isEnabled());
        } finally {
            input.pause().stop().destroy();
        }
    }

    private Intent waitForStartedActivity(PassportLoginActivity activity) {
        Intent[] next = new Intent[1];
        // The lambda stores each polled intent in a one-element array, because a lambda cannot
        // assign a local variable; polling stops at the first non-null start.
        assertTrue("timed out", Screen.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    private ActivityController<PassportLoginActivity> openLoginPage() {
        ActivityController<PassportLoginActivity> controller = Robolectric.buildActivity(PassportLoginActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Accepts the privacy dialog only when it is a showing framework AlertDialog; otherwise
        // the page is used as it opened.
        if (privacy instanceof android.app.AlertDialog && privacy.isShowing()) {
            ((android.app.AlertDialog) privacy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Empties the recorded activity starts so later getNextStartedActivity calls see only
        // starts the test itself caused.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the phone-state permission request that the page makes on opening
        }
        return controller;
    }

    private PassportLoginActivity loginWith(String name, String password) {
        page = openLoginPage();
        PassportLoginActivity activity = page.get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Returns right after the tap; callers wait with Screen.idleUntil for the outcome.
        activity.findViewById(R.id.tv_account_login).performClick();
        return activity;
    }
}
