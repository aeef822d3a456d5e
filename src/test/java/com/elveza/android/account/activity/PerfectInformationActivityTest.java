/*
 * Signs in an account whose NickName is empty, fills the profile page with a new nickname and
 * password, and waits for the page to finish. It then checks the nickname on
 * AccountManager.currentUser, logs out and signs in again with the new password. That second
 * sign-in succeeds only if the passport server kept the password change, and the nickname it
 * brings must be the new one.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.account.R;
import com.elveza.android.berlin.EMApplication;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import passport.SignInServers;

/**
 * Completing the profile of a new account: the nickname and password set there are kept by the
 * passport stand-in, so the next login takes the new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PerfectInformationActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        // The account's user name is its phone number and its NickName is empty, so the page
        // starts with no nickname of its own.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900800\", \"UserName\": \"13900000088\","
                + " \"Password\": \"first-pw\", \"UMobPhone\": \"13900000088\", \"NickName\": \"\"}]}",
                "{\"users\": {}}");
    }

    @After
    public void stop() {
        LoginSteps.stopServers(servers);
    }

    @Test
    public void nicknameAndPasswordAreKeptByThePassport() {
        LoginSteps.signIn("13900000088", "first-pw");
        ActivityController<PerfectInformationActivity> page = Robolectric.buildActivity(PerfectInformationActivity.class).setup();
        try {
            PerfectInformationActivity activity = page.get();
            ((EditText) activity.findViewById(R.id.et_alias)).setText("Harriet");
            ((EditText) activity.findViewById(R.id.et_password)).setText("second-pw");
            activity.findViewById(R.id.btn_sure).performClick();
            // Finishing marks the end of the submit; on timeout the test fails before any nickname
            // is read.
            assertTrue("timed out", Screen.idleUntil(activity::isFinishing, 10000));
        } finally {
            // Idles and destroys the page in finally so it does not outlive a failed assertion.
            ShadowLooper.idleMainLooper();
            page.pause().stop().destroy();
        }
        assertEquals("Harriet", AccountManager.currentUser.getNickName());

        // Logs out locally before signing in again with the new password; the nickname read next
        // comes from that fresh sign-in.
        AccountManager.setLoggedIn(false);
        LoginSteps.signIn("13900000088", "second-pw");
        assertEquals("Harriet", AccountManager.currentUser.getNickName());
    }
}
