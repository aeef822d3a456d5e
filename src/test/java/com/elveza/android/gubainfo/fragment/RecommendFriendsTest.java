package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.GubaFollowingAndFollowerListActivity;
import com.elveza.android.gubainfo.activity.RecommendFriendsListActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.CustomURL;

import content.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The recommended users, opened by their link, and the follow button of their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class RecommendFriendsTest {

    private ContentServer server;
    private ActivityController<RecommendFriendsListActivity> page;
    /**
     * Started activities are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // User 1 follows 2, and 2 follows 4, so the candidates are 3 and 4; 4 has one follower and
        // 3 none, which puts "Writer Four" above "Writer Three".
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One','follows':['2']},"
                + "{'id':'2','nickname':'Writer Two','follows':['4']},{'id':'3','nickname':'Writer Three'},"
                + "{'id':'4','nickname':'Writer Four'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
        CustomURL.handle("dfcft://recommendfriend");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecommendFriendsListActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(RecommendFriendsListActivity.class, intent).setup();
    }

    @After
    public void stop() {
        page.pause().stop().destroy();
        StockBarPage.signOut();
        server.stop();
    }

    @Test
    public void theUsersNotFollowedYetMostFollowedFirst() throws Exception {
        View list = page.get().findViewById(R.id.listview);
        Screen.idleUntil(() -> Screen.texts(list).contains("Writer Three"), 10000);
        String shown = Screen.texts(list);
        // User 2 is already followed and user 1 is the viewer, so neither may appear.
        assertTrue(shown, shown.indexOf("Writer Four") >= 0 && shown.indexOf("Writer Four") < shown.indexOf("Writer Three")
                && !shown.contains("Writer Two") && !shown.contains("Reader One"));
    }

    @Test
    public void aFollowFromTheListShowsInTheFollowingListUntilUnfollowed() throws Exception {
        Screen.idleUntil(() -> Screen.texts(page.get().findViewById(R.id.listview)).contains("Writer Three"), 10000);
        tapFollowOf("Writer Three");
        assertTrue(following().contains("Writer Three"));
        // A second tap on the same button undoes the follow.
        tapFollowOf("Writer Three");
        String after = following();
        // "Writer Two" stays because that follow was seeded before the test.
        assertTrue(after, after.contains("Writer Two") && !after.contains("Writer Three"));
    }

    /** Taps the follow button of the user's row and waits for the answer. */
    private void tapFollowOf(String nickname) throws InterruptedException {
        ListView list = page.get().findViewById(R.id.listview);
        // Every row whose text contains the nickname is tapped, each on a newly made row view from
        // the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screen.texts(row).contains(nickname)) {
                row.findViewById(R.id.tv_follow_or_cancel).performClick();
            }
        }
        // A fixed two-second wait, since nothing this method reads changes when the server
        // answers.
        Screen.idleUntil(() -> false, 2000);
    }

    /** The signed-in user's following list, opened from the "me" page's route, as it shows. */
    private String following() throws InterruptedException {
        assertTrue(ModuleRouter.open(app, ModuleNames.gubaModule, "MyGubaFriend"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<GubaFollowingAndFollowerListActivity> list =
                Robolectric.buildActivity(GubaFollowingAndFollowerListActivity.class, intent).setup();
        View rows = list.get().findViewById(R.id.lv_following);
        // "Writer Two" is followed from the start, so its row showing means the list has loaded.
        Screen.idleUntil(() -> Screen.texts(rows).contains("Writer Two"), 10000);
        String shown = Screen.texts(rows);
        // Destroyed before returning, so each call leaves no list page open.
        list.pause().stop().destroy();
        return shown;
    }
}
