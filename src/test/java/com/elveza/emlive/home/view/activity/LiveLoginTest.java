package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.elribex.android.util.ConfigPreference;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.support.LiveLauncher;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;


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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import passport.SignInServers;

/**
 * The live module's login form against the sign-in stand-in (its account server is the setting
 * "emlive_api_host", read as the live process starts, LiveLauncher.init): a listed account signs
 * in, a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class LiveLoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private ActivityController<LoginActivity> page;

    @Before
    public void startLiveProcess() throws Exception {
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900700\", \"UserName\": \"gina\","
                + " \"Password\": \"pw-gina\", \"NickName\": \"Gina\"}]}",
                "{\"users\": {}}");
        Application app = RuntimeEnvironment.getApplication();
        ConfigPreference.putString("emlive_api_host", servers.passport.url());
        LiveLauncher.getInstance().init(app, false);
        assertFalse("signed out, so the login form opens", Navigator.checkLogin(app));
        page = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @After
    public void stop() {
        ShadowLooper.idleMainLooper();
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        AccountManager.logout();
        servers.stop();
    }

    @Test
    public void listedAccountSignsIn() {
        submit("gina", "pw-gina");
        LoginSteps.waitFor(page.get()::isFinishing);
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("900700", AccountManager.getAccount().getUid());
    }

    @Test
    public void wrongPasswordIsRefused() {
        submit("gina", "pw-nobody");
        LoginSteps.waitFor(() -> "account or password wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.isLoggedIn());
        assertFalse(page.get().isFinishing());
    }

    private void submit(String name, String password) {
        ((EditText) page.get().findViewById(R.id.et_account)).setText(name);
        ((EditText) page.get().findViewById(R.id.et_password)).setText(password);
        page.get().findViewById(R.id.login).performClick();
    }
}
