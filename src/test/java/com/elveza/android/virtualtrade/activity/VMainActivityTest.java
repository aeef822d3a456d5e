/*
 * Walks the way back from a login: LoginManager, given an intent whose BACK_TO_FLAG is 4, is
 * expected to start VMainActivity when the login screen finishes. That entry, built from the
 * started intent, finishes itself after it starts the home shell with the virtual-trade link.
 */
package com.elveza.android.virtualtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.account.login.LoginManager;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A login started for virtual trading returns to the virtual-trading entry, which hands the
 * virtual-trade link to the home shell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class VMainActivityTest {

    @Test
    public void loginForVirtualTradingLeadsToTheHomeOnItsLink() {
        // A plain Activity is enough as the screen being finished; the start it leads to is read
        // from its shadow.
        ActivityController<Activity> login = Robolectric.buildActivity(Activity.class).setup();
        LoginManager.getInstance().handleIntent(new Intent().putExtra("BACK_TO_FLAG", 4));
        LoginManager.getInstance().finishActivity(login.get());
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(VMainActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<VMainActivity> entry = Robolectric.buildActivity(VMainActivity.class, intent).setup();
        assertTrue(entry.get().isFinishing());
        // the pages started so far, the last of them the home on the link
        Intent home = null;
        // Drains every start the application recorded and keeps the last; if there is none, home
        // stays null and the next assertion throws.
        for (Intent next; (next = shadowOf(entry.get().getApplication()).getNextStartedActivity()) != null; ) {
            home = next;
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("dfcft://virtualtrade", home.getStringExtra("CONTEXT_KEY_INVOKE_URL"));
        entry.destroy();
        login.destroy();
    }
}
