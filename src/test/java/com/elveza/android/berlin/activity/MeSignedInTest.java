package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.util.CustomURL;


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

import passport.SignInServers;

/**
 * The personal centre after a passport login shows the signed-in user's nickname.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MeSignedInTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900600\", \"UserName\": \"frank\","
                + " \"Password\": \"pw-frank\", \"NickName\": \"Frank\"}]}",
                "{\"users\": {}}");
    }

    @After
    public void stop() {
        LoginSteps.stopServers(servers);
    }

    @Test
    public void personalCentreShowsTheSignedInUser() {
        LoginSteps.signIn("frank", "pw-frank");
        CustomURL.handle("dfcft://me");
        ShadowLooper.idleMainLooper();
        Intent me = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MeActivity> page = Robolectric.buildActivity(MeActivity.class, me).setup();
        try {
            ShadowLooper.idleMainLooper();
            assertEquals("Frank", ((TextView) page.get().findViewById(R.id.user_name)).getText().toString());
        } finally {
            ShadowLooper.idleMainLooper();
            page.pause().stop().destroy();
        }
    }
}
