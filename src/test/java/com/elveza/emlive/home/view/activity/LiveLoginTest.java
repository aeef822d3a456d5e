/*
 * Runs the live module's login form against a LiveServer whose users and passwords come from the
 * sign-in servers, with the one passport account and the live account sharing UID 900700. Before
 * starts the sign-in servers in a temporary folder and then the live process; each test opens the
 * form through LiveProcess.startSignIn and waits on the main looper. After closes the page, logs
 * the live account out and stops both servers.
 */
package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.sdk.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import live.LiveServer;
import passport.SignInServers;

/**
 * The live module's login form against the live server (the setting "emlive_api_host", read as
 * the live process starts, LiveLauncher.init), which checks the account with the sign-in stand-in:
 * a listed account signs in to the live account of its UID, a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class LiveLoginTest {

    /**
     * JUnit creates the folder for each test and removes it afterwards; it is handed to
     * LoginSteps.startServers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    private ActivityController<LoginActivity> page;

    @Before
    public void startLiveProcess() throws Exception {
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900700\", \"UserName\": \"gina\","
                + " \"Password\": \"pw-gina\", \"NickName\": \"Gina\"}]}",
                "{\"users\": {}}");
        server = LiveProcess.start("{\"accounts\":[{\"uid\":\"900700\",\"displayName\":\"Gina live\","
                + "\"diamond\":0,\"shell\":0,\"tickets\":0}],\"channels\":[]}", servers);
    }

    @After
    public void stop() {
        ShadowLooper.idleMainLooper();
        // Every test sets page, so it is not null here; the idles let pending callbacks run before
        // and after the teardown.
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    @Test
    public void listedAccountSignsIn() {
        page = LiveProcess.startSignIn("gina", "pw-gina");
        // A successful login finishes the form; idleUntil waits up to 10 seconds for that.
        assertTrue("timed out", Screen.idleUntil(page.get()::isFinishing, 10000));
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("900700", AccountManager.getAccount().getUid());
        assertEquals("Gina live", AccountManager.getAccount().getDisplayName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        page = LiveProcess.startSignIn("gina", "pw-nobody");
        // On refusal the form shows this toast and stays open; the wait ends once the latest toast
        // has that text.
        assertTrue("timed out",
                Screen.idleUntil(() -> "account or password wrong".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(AccountManager.isLoggedIn());
        assertFalse(page.get().isFinishing());
    }
}
