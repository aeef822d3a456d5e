/*
 * Tests the forum's discover page, opened by routing the forum module with an empty path, against
 * a ContentServer seeded with JSON. Each test starts its own server and builds DiscoverActivity
 * from the intent the router recorded. One test reads the whole screen and each list container to
 * check which entries show and in what order. The other changes the served JSON after the first
 * load and pulls to refresh. close() tears down the page, if one was built, and then stops the
 * server.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.google.gson.JsonObject;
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

/**
 * A guest's forum entry opens the discover page with the banners, the hot posts, the busiest stock
 * and topic bars, the most active users and the verified users with most fans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class DiscoverHotListsTest {

    /**
     * close() stops this without a null check, so each test assigns it before anything else can
     * fail.
     */
    private ContentServer server;
    /**
     * Stays null if a test fails before building the page; close() skips the teardown in that
     * case.
     */
    private ActivityController<DiscoverActivity> page;

    @After
    public void close() {
        if (page != null) {
            // Drives the activity down through its lifecycle so its pending work ends before the
            // server stops.
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theHotPostsByReadsAndTheBarsByPosts() throws Exception {
        // Single quotes are turned into double quotes before parsing. The seed has four posts with
        // 900, 60, 5 and 1 clicks, two posts in Bank B against one in Bank A, replies by users 3
        // and 2, one topic bar, and a banner pointing at post 12.
        server = ContentServer.start(JsonParser.parseString(("{'users':[{'id':'1','nickname':'Reader One','follows':['2','3']},"
                + "{'id':'2','nickname':'Writer Two','v':1,'follows':['3']},{'id':'3','nickname':'Writer Three','v':1},"
                + "{'id':'4','nickname':'Quiet Four','v':1}],'posts':["
                + "{'id':'11','code':'600000','bar':'Bank A','user':'1','title':'Read a little','text':'a','time':'2026-01-02 10:00:00','clicks':5},"
                + "{'id':'12','code':'000001','bar':'Bank B','user':'1','title':'Read a lot','text':'b','time':'2026-01-02 11:00:00','clicks':900},"
                + "{'id':'13','code':'000001','bar':'Bank B','user':'1','title':'Read some','text':'c','time':'2026-01-02 12:00:00','clicks':60},"
                + "{'id':'14','code':'BK0001','bar':'Gold watchers','user':'3','title':'Gold','text':'d','time':'2026-01-02 13:00:00','clicks':1}],"
                + "'replies':[{'id':'21','post':'12','user':'3','text':'e'},{'id':'22','post':'12','user':'2','text':'f'}],"
                + "'topicBars':['BK0001'],'banners':[{'title':'Results week','post':'12'}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        Application app = RuntimeEnvironment.getApplication();
        // An empty path routes the forum module to the discover page; open returns true when the
        // route is taken.
        assertTrue(ModuleRouter.open(app, ModuleNames.gubaModule, ""));
        // getNextStartedActivity consumes the start the router recorded; the page is then built
        // from that same intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(DiscoverActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        // Waits up to 10 s until the last hot post and the last famous user both show. The result
        // is not checked here, so a timeout surfaces in the assertions below together with the
        // screen text.
        Screen.idleUntil(() -> Screen.texts(root).contains("Read a little") && Screen.texts(root).contains("Quiet Four"), 10000);
        String shown = Screen.texts(root);
        // Hot posts go by clicks, so the expected order is 900, 60, 5. The first check makes sure
        // the text is present, because a missing title gives -1 and would break the ordering test.
        assertTrue(shown, shown.indexOf("Read a lot") >= 0 && shown.indexOf("Read a lot") < shown.indexOf("Read some")
                && shown.indexOf("Read some") < shown.indexOf("Read a little"));
        // Passes when the first Bank B comes before the last Bank A, as a bar list ordered by post
        // count (two against one) puts it.
        assertTrue(shown, shown.contains("Bank B") && shown.indexOf("Bank B") < shown.lastIndexOf("Bank A"));
        String topics = Screen.texts(page.get().findViewById(R.id.hots_rmztb_list_layout));
        // Only BK0001 is listed under topicBars, so its bar shows here and neither Bank bar does.
        assertTrue(topics, topics.contains("Gold watchers") && !topics.contains("Bank"));
        String active = Screen.texts(page.get().findViewById(R.id.hots_hyyh_list_layout));
        // The seed gives Reader One three posts, Writer Three one post and one reply, Writer Two
        // one reply, and Quiet Four nothing. That matches the expected order One, Three, Two, with
        // Four left out.
        assertTrue(active, active.indexOf("Reader One") >= 0 && active.indexOf("Reader One") < active.indexOf("Writer Three")
                && active.indexOf("Writer Three") < active.indexOf("Writer Two") && !active.contains("Quiet Four"));
        String famous = Screen.texts(page.get().findViewById(R.id.hots_zmrzyh_list_layout));
        // Only users carrying 'v' qualify, so Reader One is left out. The order follows fans:
        // Writer Three is followed by users 1 and 2, Writer Two by user 1, and Quiet Four by
        // nobody.
        assertTrue(famous, famous.indexOf("Writer Three") >= 0 && famous.indexOf("Writer Three") < famous.indexOf("Writer Two")
                && famous.indexOf("Writer Two") < famous.indexOf("Quiet Four") && !famous.contains("Reader One"));
        assertTrue(shown, Screen.texts(page.get().findViewById(R.id.hots_viewpager_content)).contains("Results week"));
    }

    @Test
    public void bannersAddedAfterAnEmptyAnswerShowOnTheNextRefresh() throws Exception {
        // Kept so the test can change it after the server has started.
        JsonObject data = JsonParser.parseString("{\"banners\":[]}").getAsJsonObject();
        server = ContentServer.start(data).pointAppHere();
        assertTrue(ModuleRouter.open(RuntimeEnvironment.getApplication(), ModuleNames.gubaModule, ""));
        page = Robolectric.buildActivity(DiscoverActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup banners = page.get().findViewById(R.id.hots_viewpager_content);
        // An empty banner answer must hide the first child of the banner container; idleUntil
        // returns whether this happened within 5 s.
        assertTrue(Screen.idleUntil(() -> banners.getChildAt(0).getVisibility() == View.GONE, 5000));
        // The banner is added to the served object itself, and a refresh is then pulled. The check
        // below holds only if the server answers the next request from this object.
        data.getAsJsonArray("banners").add(JsonParser.parseString("{\"title\":\"Results week\",\"post\":\"12\"}"));
        ((EMPtrLayout) page.get().findViewById(R.id.ptr_frame_layout)).autoRefresh();
        // The banner area's text is the failure message.
        assertTrue(Screen.texts(banners), Screen.idleUntil(() -> Screen.texts(banners).contains("Results week"), 5000));
    }
}
