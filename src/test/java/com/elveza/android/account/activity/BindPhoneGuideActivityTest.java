/*
 * Checks both branches of the bind-phone guide with two passport accounts: one with no phone field
 * and one whose UMobPhoneActed is set. For the first, the guide stays open and its bind view
 * starts an activity whose "url" extra begins with the passport server's URL plus a slash. For the
 * second, the guide finishes during setup without any click. Both sign-ins run in one test, so the
 * first user is logged out before the second signs in.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.account.AccountManager;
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

import passport.SignInServers;

/**
 * The bind-phone guide: an account whose phone the passport reports bound passes straight
 * through; one without a bound phone is led to the passport's binding page on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class BindPhoneGuideActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        // Only the second account carries UMobPhoneActed; the first has no phone field at all,
        // which makes it the unbound case.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": ["
                + "{\"UID\": \"900900\", \"UserName\": \"ivy\", \"Password\": \"pw-ivy\"},"
                + "{\"UID\": \"900901\", \"UserName\": \"jack\", \"Password\": \"pw-jack\", \"UMobPhoneActed\": \"13900000099\"}]}",
                "{\"users\": {}}");
    }

    @After
    public void stop() {
        LoginSteps.stopServers(servers);
    }

    @Test
    public void unboundAccountIsLedToTheBindingPageBoundOnePassesThrough() {
        LoginSteps.signIn("ivy", "pw-ivy");
        ActivityController<BindPhoneGuideActivity> guide = Robolectric.buildActivity(BindPhoneGuideActivity.class).setup();
        assertFalse(guide.get().isFinishing());
        guide.get().findViewById(R.id.bind_tv).performClick();
        Intent page = shadowOf(guide.get()).getNextStartedActivity();
        // The URL is also the assertion message, so a failure shows where the page pointed
        // instead.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(servers.passport.url() + "/"));
        guide.pause().stop().destroy();

        // Drops the first session before the second sign-in so the guide reads the bound account
        // and not the leftover one.
        AccountManager.setLoggedIn(false);
        LoginSteps.signIn("jack", "pw-jack");
        ActivityController<BindPhoneGuideActivity> bound = Robolectric.buildActivity(BindPhoneGuideActivity.class).setup();
        // A bound account makes the guide finish during setup, with no click needed.
        assertTrue(bound.get().isFinishing());
        bound.pause().stop().destroy();
    }
}
