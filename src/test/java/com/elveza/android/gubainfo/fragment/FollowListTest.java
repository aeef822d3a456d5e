/*
 * Tests that a router link handled by CustomURL, with uid 1 and type 1, opens
 * GubaFollowingAndFollowerListActivity. The list must show exactly the users that user 1 follows
 * on the seeded ContentServer. close() destroys the page, if one was built, and then stops the
 * server.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.gubainfo.activity.GubaFollowingAndFollowerListActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.CustomURL;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The users a user follows, opened by its link, as the forum server keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class FollowListTest {

    private ContentServer server;
    private ActivityController<GubaFollowingAndFollowerListActivity> page;

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theFollowingListShowsTheUsersTheUserFollows() throws Exception {
        // User 1 follows 2 and 3; user 4 is followed by no one and must stay off the list.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One','follows':['2','3']},"
                + "{'id':'2','nickname':'Writer Two'},{'id':'3','nickname':'Writer Three'},{'id':'4','nickname':'Stranger Four'}]}")).pointAppHere();
        // Handling the link records the start of the list page on the application; the page is
        // built from that intent below.
        CustomURL.handle("dfcft://router/guba/gubaFollowingOrFollowerList?uid=1&type=1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GubaFollowingAndFollowerListActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(GubaFollowingAndFollowerListActivity.class, intent).setup();
        View list = page.get().findViewById(R.id.lv_following);
        // Waits for the later of the two followed users, then checks the full text once.
        Screen.idleUntil(() -> Screen.texts(list).contains("Writer Three"), 10000);
        String shown = Screen.texts(list);
        assertTrue(shown, shown.contains("Writer Two") && shown.contains("Writer Three") && !shown.contains("Stranger Four"));
    }
}
