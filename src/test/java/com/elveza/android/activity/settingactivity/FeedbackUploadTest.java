/*
 * Starts a FeedbackServer seeded with one tester id before each test and points the app at it. The
 * test fills FeedbackActivity's content and tester fields, taps the title bar's right action, and
 * waits for the page to finish before reading what the server took. The page controller is kept in
 * a field so that the @After method can close it first and then stop the server.
 */
package com.elveza.android.activity.settingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elveza.android.Screen;
import com.elveza.android.base.R;
import com.elveza.android.berlin.EMApplication;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import feedback.FeedbackServer;

/**
 * The internal feedback page: a tester's feedback is sent to the feedback server, which takes it,
 * and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class FeedbackUploadTest {

    /**
     * Started and pointed at before each test, and stopped in closePageAndServer.
     */
    private FeedbackServer server;
    /**
     * Stays null if a test fails before the page is built; closePageAndServer checks for that.
     */
    private ActivityController<FeedbackActivity> page;

    @Before
    public void startServer() throws Exception {
        // The "rtx7" tester id here is the same value the test types into the tester field.
        server = FeedbackServer.start(0, JsonParser.parseString("{\"testers\": [\"rtx7\"]}").getAsJsonObject()).pointAppHere();
    }

    @After
    public void closePageAndServer() {
        if (page != null) {
            // The page is torn down before the server stops, so no request is left aimed at a
            // stopped server.
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void testersFeedbackIsTakenAndThePageCloses() {
        page = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((EditText) page.get().findViewById(R.id.feedBackContent)).setText("The chart jumps on rotation.");
        ((EditText) page.get().findViewById(R.id.et_rtx)).setText("rtx7");
        ((EMTitleBar) page.get().findViewById(R.id.TitleBar)).getRightCtv().performClick();
        // The page finishes only after the upload; the wait gives up after 10000 ms with "timed
        // out".
        assertTrue("timed out", Screen.idleUntil(page.get()::isFinishing, 10000));
        JsonArray taken = server.feedback();
        // Exactly one feedback entry is taken, and its "Content" field holds the text typed into
        // the page.
        assertEquals(1, taken.size());
        assertEquals("The chart jumps on rotation.", taken.get(0).getAsJsonObject().get("Content").getAsString());
    }
}
