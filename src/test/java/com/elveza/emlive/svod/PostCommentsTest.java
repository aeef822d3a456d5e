/*
 * Drives a label page and the short-video post page against a live server seeded from DATA, with a
 * viewer signed in through the sign-in servers before every test. Both tests reach the post
 * through openPost. It builds the label page once, clicks the comment button and builds the post
 * page from the intent that click starts. The comment list is read from the RecyclerView adapter's
 * data, after the simulated clock has run until enough rows arrived. Both page controllers live in
 * fields so that tearDown can destroy whatever was built, then sign out and stop the servers.
 */
package com.elveza.emlive.svod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.social.model.CommentInfo;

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

import java.util.List;

import live.LiveServer;
import passport.SignInServers;

/**
 * A tap of a viewer signed in on the live login form on a post's comment button on a label's page
 * opens the post with the live server's comments on it, newest first, and their count; a comment
 * sent there joins the list and the server's list (the live process is started as
 * LiveLauncher.init would: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PostCommentsTest {

    /**
     * Seed for the live server: one account whose uid w2 matches the sign-in account, one post 401
     * under label 21, and three comments. Only k1 and k2 belong to post 401. k3 points at 999, so
     * a correct filter yields two rows, and their times 10 and 20 make k2 the newest.
     */
    private static final String DATA = "{\"accounts\":[{\"uid\":\"w2\","
            + "\"displayName\":\"Wen\",\"diamond\":0,\"shell\":0,\"tickets\":0}],\"channels\":["
            + "{\"id\":401,\"type\":2,\"viewType\":0,\"title\":\"Fab capacity notes\",\"labels\":[21],\"publishTimeStamp\":\"1700000000\","
            + "\"anchor\":{\"id\":\"a9\",\"nickname\":\"Ivo\"}}],"
            + "\"comments\":[{\"id\":\"k1\",\"socialId\":401,\"time\":10,\"uid\":\"x\",\"nickname\":\"Ana\",\"text\":\"First take\"},"
            + "{\"id\":\"k2\",\"socialId\":401,\"time\":20,\"uid\":\"y\",\"nickname\":\"Ben\",\"text\":\"Second take\"},"
            + "{\"id\":\"k3\",\"socialId\":999,\"time\":30,\"uid\":\"z\",\"nickname\":\"Cai\",\"text\":\"Elsewhere\"}]}";

    /**
     * A fresh directory per test, handed to the sign-in servers and removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    /**
     * Both controllers start null in each new test instance; page is built by the first openPost
     * and then reused, while post is replaced on every call.
     */
    private ActivityController<LabelSpecActivity> page;
    private ActivityController<SmallVideoPlayActivity> post;

    @Before
    public void signIn() throws Exception {
        // The sign-in account has UID w2, the same uid the live data gives Wen, so the signed-in
        // user is that live account.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"w2\", \"UserName\": \"wen\", \"Password\": \"pw-wen\"}]}", "{\"users\": {}}");
        // The live server is handed the sign-in servers, and signIn runs only after both are up.
        server = LiveProcess.start(DATA, servers);
        LiveProcess.signIn("wen", "pw-wen");
    }

    @After
    public void tearDown() {
        // post stays null if a test fails before openPost builds it.
        if (post != null) {
            post.pause().stop().destroy();
        }
        page.pause().stop().destroy();
        // The account is cleared so that the next test signs in from scratch.
        AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    /** Opens the post from its comment button on the label's page; answers its comment list once it shows so many. */
    private BaseQuickAdapter<?, ?> openPost(int shown) throws Exception {
        // Only the first call in a test builds the label page; a second call reuses it and just
        // clicks again.
        if (page == null) {
            Application app = RuntimeEnvironment.getApplication();
            // Opens label 21, the label post 401 carries; the page activity is then built by hand
            // from the intent Robolectric recorded, since nothing in the test launches it.
            Navigator.openKeyword(app, 21, "Fabs", null);
            page = Robolectric.buildActivity(LabelSpecActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // Waits on the simulated clock until the post's title is among the page's texts, so
            // the row holding the comment button exists before it is clicked.
            LiveProcess.advanceClockUntil(() -> Screen.texts(page.get().getWindow().getDecorView()).contains("Fab capacity notes"));
        }
        if (post != null) {
            // before the click: a closing post page clears the record the click hands on
            post.pause().stop().destroy();
        }
        // findViewById returns the first match, here post 401's button, the only post on the page.
        page.get().findViewById(R.id.social_do_comment).performClick();
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        // Fails fast if the button opened anything other than the short-video page.
        assertEquals(SmallVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        post = Robolectric.buildActivity(SmallVideoPlayActivity.class, intent).setup();
        RecyclerView comments = (RecyclerView) post.get().findViewById(R.id.rv_comment);
        // the small screen's video header covers the list; its rows are read from the list's adapter
        LiveProcess.advanceClockUntil(() -> ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().size() >= shown);
        // The caller gets the live adapter, so its data keeps changing as the page loads or sends
        // more comments.
        return (BaseQuickAdapter<?, ?>) comments.getAdapter();
    }

    @Test
    public void aPostShowsItsCommentsNewestFirst() throws Exception {
        // Two rows are awaited; if the comment from post 999 leaked in, the size check below would
        // see three.
        List<?> rows = openPost(2).getData();
        assertEquals(2, rows.size());
        // k2 at time 20 comes before k1 at time 10.
        assertEquals("Second take", ((CommentInfo) rows.get(0)).getText());
        assertEquals("First take", ((CommentInfo) rows.get(1)).getText());
        TextView count = (TextView) post.get().findViewById(R.id.tv_comment_num);
        // Only checks that the count text contains 2, so any surrounding wording passes.
        assertTrue(count.getText().toString().contains("2"));
    }

    @Test
    public void aSentCommentJoinsThePostsList() throws Exception {
        BaseQuickAdapter<?, ?> list = openPost(2);
        // The action bar's children are taken by position: child 0 is the text box and child 1 the
        // send button.
        ViewGroup bar = (ViewGroup) post.get().findViewById(R.id.rl_action_view);
        ((EditText) bar.getChildAt(0)).setText("Third take");
        // Sending completes later; idleUntil keeps idling until the adapter holds three rows or
        // the 5000 limit runs out.
        bar.getChildAt(1).performClick();
        Screen.idleUntil(() -> list.getData().size() == 3, 5000);
        // The new comment is inserted at the head, matching the newest-first order.
        assertEquals("Third take", ((CommentInfo) list.getData().get(0)).getText());

        // Reopening builds a new post page whose list is fetched again, so three rows there come
        // from the server and not from the old page's adapter.
        List<?> again = openPost(3).getData();
        assertEquals(3, again.size());
        assertEquals("the server lists it newest first", "Third take", ((CommentInfo) again.get(0)).getText());
    }
}
