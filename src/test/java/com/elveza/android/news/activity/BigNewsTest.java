/*
 * Starts a local content server with three news items, two in column 1059 and one in 7x24, then
 * opens the today big news page by its link. Once the list loads, the page must show both 1059
 * items with the later one first and must leave out the other column's item. The after hook
 * destroys the page if it was built and stops the server.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elveza.android.Screen;
import com.elveza.android.activity.TodayBigNewsActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.util.CustomURL;
import com.google.gson.JsonParser;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Today's big news, opened by its link, lists the articles of the big-news column newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class BigNewsTest {

    private ContentServer server;
    /**
     * Stays null if the test fails before building the page, which is why close checks it.
     */
    private ActivityController<TodayBigNewsActivity> page;

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        // Stopping the server after each test frees it for the next one.
        server.stop();
    }

    @Test
    public void theBigNewsColumnNewestFirst() throws Exception {
        // The JSON is written with single quotes and swapped to double quotes before parsing;
        // pointAppHere is called on the started server before any link is handled.
        server = ContentServer.start(JsonParser.parseString(("{'news':["
                + "{'id':'N1','title':'Rates cut by a quarter point','time':'2026-01-05 09:00:00','columns':['1059']},"
                + "{'id':'N2','title':'Exchange extends trading hours','time':'2026-01-06 09:00:00','columns':['1059']},"
                + "{'id':'N3','title':'Bank B cuts costs','time':'2026-01-07 09:00:00','columns':['7x24']}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        // handle must return true, which shows that the link was recognised.
        assertTrue(CustomURL.handle("dfcft://todaybignews"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TodayBigNewsActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(TodayBigNewsActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        // The list loads asynchronously, so the test idles for up to 10000 ms until the older
        // title appears and then reads every text once.
        Screen.idleUntil(() -> Screen.texts(root).contains("Rates cut by a quarter point"), 10000);
        String shown = Screen.texts(root);
        // The shown text doubles as the failure message; comparing indexes in the collected texts
        // means the newer title must come first.
        assertTrue(shown, shown.indexOf("Exchange extends trading hours") >= 0
                && shown.indexOf("Exchange extends trading hours") < shown.indexOf("Rates cut by a quarter point")
                && !shown.contains("Bank B cuts costs"));
    }
}
