/*
 * Checks that the privacy choice page shows the value the content server holds for the user, and
 * that saving a new choice stores it there. openChoice reaches the choice page the way a user
 * would, through the privacy page opened by its route. It is called twice, so the second call
 * reads the saved value afresh from the server. The save is followed task by task on the main
 * looper until the page finishes, and then its result code is read.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.HideSettingActivity;
import com.elveza.android.gubainfo.activity.SelectedPermissionActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The privacy page shows who may see the user's followed bars as the server keeps it, and a new choice is saved there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PrivacySettingTest {

    private ContentServer server;

    @After
    public void close() throws Exception {
        StockBarPage.signOut();
        server.stop();
    }

    /** Opens the privacy page by its route, waits for the server's answer and opens its choice page. */
    private static ActivityController<SelectedPermissionActivity> openChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleRouter.open(app, ModuleNames.gubaModule, "privacySetting"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HideSettingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HideSettingActivity> page = Robolectric.buildActivity(HideSettingActivity.class, next).setup();
        // A fixed two-second wait lets the privacy page receive the server's setting before its
        // row is tapped.
        Screen.idleUntil(() -> false, 2000);
        page.get().findViewById(R.id.permission_setting_layout).performClick();
        Intent choice = shadowOf(page.get()).getNextStartedActivity();
        // Destroyed before the choice page is built, so only one page is alive on return.
        page.pause().stop().destroy();
        return Robolectric.buildActivity(SelectedPermissionActivity.class, choice).setup();
    }

    @Test
    public void theServersSettingIsShownAndTheNewChoiceIsKept() throws Exception {
        // User 1 is seeded with a privacy value that the choice page must show with rb_none
        // checked.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One','privacy':2}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");

        ActivityController<SelectedPermissionActivity> choice = openChoice();
        assertTrue("the server's setting is checked", ((RadioButton) choice.get().findViewById(R.id.rb_none)).isChecked());
        choice.get().findViewById(R.id.rb_part).performClick();
        choice.get().findViewById(R.id.btn_save).performClick();
        // Polls for at most five seconds instead of a fixed wait, so the loop stops as soon as the
        // page finishes.
        long end = System.currentTimeMillis() + 5000;
        while (!choice.get().isFinishing() && System.currentTimeMillis() < end) {
            // one main-thread task at a time, so the result is read as the page closes
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                // With no main-thread task queued, a short sleep gives background work time to
                // post its answer.
                Thread.sleep(20);
            }
        }
        assertTrue("the saved choice closes the page", choice.get().isFinishing());
        assertEquals("it goes back to the privacy page", Activity.RESULT_OK, shadowOf(choice.get()).getResultCode());
        // Lets work still queued after the close run before the page is destroyed.
        Screen.idleUntil(() -> false, 2000);
        choice.pause().stop().destroy();

        // A second pass builds fresh pages, so the checked button reflects what the server now
        // holds.
        choice = openChoice();
        assertTrue("the page shows the choice the server kept", ((RadioButton) choice.get().findViewById(R.id.rb_part)).isChecked());
        choice.pause().stop().destroy();
    }
}
