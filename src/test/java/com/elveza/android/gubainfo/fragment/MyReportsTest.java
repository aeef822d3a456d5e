/*
 * Checks that the forum module's "ReportSearch" route opens the report page for the signed-in user
 * and lists the posts that user reported, newest report first, each with its author and text. Only
 * the signed-in user's reports count, so another user's report of the same post must not add a
 * second row.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.ReportSearchActivity;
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

/** "My reports" lists the signed-in user's reports as the server keeps them, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MyReportsTest {

    private ContentServer server;
    private ActivityController<ReportSearchActivity> page;

    @After
    public void close() throws Exception {
        if (page != null) {
            page.pause().stop().destroy();
        }
        StockBarPage.signOut();
        server.stop();
    }

    @Test
    public void theUsersReportsNewestFirst() throws Exception {
        // User 1 reported post 11 on the 5th at 12:00 and post 12 on the 6th at 09:00, so "Secret
        // tip" must come above "Sure tenbagger"; user 2's later report of post 11 must not show.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'},"
                + "{'id':'2','nickname':'Loud Seller'}],"
                + "'posts':[{'id':'11','code':'600000','user':'2','title':'Sure tenbagger','text':'Buy now','time':'2026-01-05 10:00:00'},"
                + "{'id':'12','code':'600000','user':'2','title':'Secret tip','text':'Call me','time':'2026-01-05 11:00:00'}],"
                + "'reports':[{'user':'1','post':'11','type':1,'state':1,'time':'2026-01-05 12:00:00'},"
                + "{'user':'1','post':'12','type':2,'state':0,'time':'2026-01-06 09:00:00'},"
                + "{'user':'2','post':'11','type':1,'state':0,'time':'2026-01-06 10:00:00'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleRouter.open(app, ModuleNames.gubaModule, "ReportSearch"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportSearchActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(ReportSearchActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        // Waits up to ten seconds for the title of the older report's post, which shows last.
        Screen.idleUntil(() -> Screen.texts(root).contains("Sure tenbagger"), 10000);
        String shown = Screen.texts(root);
        // "Loud Seller" and "Buy now" are the author and text of the reported post, shown along
        // with it.
        assertTrue(shown, shown.contains("Loud Seller") && shown.contains("Buy now")
                && shown.indexOf("Secret tip") >= 0 && shown.indexOf("Secret tip") < shown.indexOf("Sure tenbagger"));
        // Equal first and last positions mean "Sure tenbagger" appears exactly once, since the
        // wait above made it present.
        assertEquals(shown, shown.indexOf("Sure tenbagger"), shown.lastIndexOf("Sure tenbagger"));
    }
}
