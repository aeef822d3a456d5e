/*
 * Drives the reply and like flow of a stock bar's post list against a local content server,
 * signing in user 1 before each test and seeding one post by user 2 in bar 600000. Rows are made
 * through the list adapter and clicked directly, and each started activity is read from the stock
 * page's shadow, built by hand and destroyed before the next step. Fixed waits let server answers
 * land where there is no visible text to poll for. One test binds a reply-of-reply row on its own,
 * without the server.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPage.postList;
import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.adapter.CommentOfCommentAdapter;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

import content.ContentServer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A signed-in user replies to a post of a stock bar (reposting the reply) and likes the post; the forum server keeps all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PostReplyLikeTest {

    private ContentServer server;
    /**
     * open() closes any page it opened before, and stop closes the last one.
     */
    private final StockBarPage page = new StockBarPage();

    @Before
    public void start() throws Exception {
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'},"
                + "{'id':'2','nickname':'Writer Two'}],"
                + "'posts':[{'id':'11','code':'600000','user':'2','title':'Rates','text':'Rates fall next week','time':'2026-01-02 10:00:00'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
    }

    @After
    public void stop() throws Exception {
        page.close();
        StockBarPage.signOut();
        server.stop();
    }

    /** A row of a stock bar's list, as the stock page shows it. */
    private static View row(GubaPostListViewFragment posts, int index) {
        // getView with a null convert view inflates a new row bound to the item at index, not the
        // row on screen, so clicks act on that new view's listeners.
        AbsListView list = findList(posts.getView());
        return list.getAdapter().getView(index, null, list);
    }

    /**
     * Searches depth first and returns the first list view found, or null when the tree holds
     * none.
     */
    static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AbsListView inner = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void aLikeOnAReplyOfAReplyWithNoCountShowsOne() throws Exception {
        CommentOfCommentAdapter adapter = new CommentOfCommentAdapter();
        adapter.getContextMap().put(CommentOfCommentAdapter.CommentItemViewAdapter.$IsReferVisble, false);
        // An empty like count is the case under test: one tap on the like view must show "1".
        adapter.setData(Collections.singletonList(ReplyArticle.parseData(new JSONObject("{'reply_id':'21','source_post_id':'11','reply_text':'Agreed','reply_like_count':''}"))));
        // The parent sits in a real activity so the row inflates with an activity context; view
        // type 0 is passed as is.
        RecyclerViewHolder holder = adapter.createViewHolder(new FrameLayout(Robolectric.setupActivity(Activity.class)), 0);
        adapter.bindViewHolder(holder, 0);
        TextView good = holder.itemView.findViewById(R.id.tv_good);
        good.performClick();
        assertEquals("1", good.getText().toString());
    }

    @Test
    public void aReplyAlsoRepostedFromTheListShowsOnThePostsPageAndInTheBarAndALikeIsCounted() throws Exception {
        GubaPostListViewFragment posts = page.open();
        Screen.idleUntil(() -> Screen.texts(posts.getView()).contains("Rates"), 10000);
        // Row 0 is the only post, "Rates".
        View row = row(posts, 0);

        row.findViewById(R.id.ll_click).performClick();
        Intent next = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals(ReplyDialogActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ReplyDialogActivity> dialog = Robolectric.buildActivity(ReplyDialogActivity.class, next).setup();
        ((TextView) dialog.get().findViewById(R.id.cmt_et1)).setText("Not before spring");
        ((CompoundButton) dialog.get().findViewById(R.id.cmt_cb1)).setChecked(true);
        dialog.get().findViewById(R.id.cmt_btn1).performClick();
        // The condition never holds, so this waits the full three seconds while the reply is sent.
        Screen.idleUntil(() -> false, 3000);
        assertTrue("the sent reply closes the dialog", dialog.get().isFinishing());
        dialog.pause().stop().destroy();

        // Likes the post through the same row built earlier; the count is checked only after the
        // bar is reopened.
        row.findViewById(R.id.txt_good).performClick();
        Screen.idleUntil(() -> false, 2000);

        row.performClick();
        Intent open = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals(GubaContentActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<GubaContentActivity> content = Robolectric.buildActivity(GubaContentActivity.class, open).setup();
        View post = content.get().getWindow().getDecorView();
        Screen.idleUntil(() -> Screen.texts(post).contains("Not before spring"), 10000);
        String shown = Screen.texts(post);
        // The reply shows under the signed-in user's nickname.
        assertTrue(shown, shown.contains("Reader One"));
        content.pause().stop().destroy();

        // Reopening the stock page reloads the bar from the server, where the reposted reply is
        // now a post of its own.
        View bar = page.open().getView();
        Screen.idleUntil(() -> Screen.texts(bar).contains("Not before spring"), 10000);
        String again = Screen.texts(bar);
        assertTrue("the reply was also reposted to the bar, newest first: " + again,
                again.indexOf("Not before spring") >= 0 && again.indexOf("Not before spring") < again.indexOf("Rates fall next week"));
        // Index 1 because the repost is newer and takes row 0; the row comes from the reopened
        // page's list.
        View original = row(postList(page.activity().getSupportFragmentManager()), 1);
        assertEquals(again, "1", ((TextView) original.findViewById(R.id.txt_like)).getText().toString());
    }

    @Test
    public void signingInFromTheRepostBoxSendsNoReplyBeforePublish() throws Exception {
        GubaPostListViewFragment posts = page.open();
        Screen.idleUntil(() -> Screen.texts(posts.getView()).contains("Rates"), 10000);
        row(posts, 0).findViewById(R.id.ll_click).performClick();
        Intent next = shadowOf(page.activity()).getNextStartedActivity();
        // Signs out after the box was asked for but before it is built, so the dialog starts
        // signed out.
        LoginSteps.signOut();
        ActivityController<ReplyDialogActivity> dialog = Robolectric.buildActivity(ReplyDialogActivity.class, next).setup();
        ((TextView) dialog.get().findViewById(R.id.cmt_et1)).setText("Not before spring");
        ((CompoundButton) dialog.get().findViewById(R.id.cmt_cb1)).setChecked(true);
        // Signs in outside the dialog, as the login page would.
        LoginSteps.signIn("user1", "pw1");
        // the login page, opened by the box's login prompt, returns signed in
        shadowOf(dialog.get()).callOnActivityResult(109, Activity.RESULT_OK, null);
        Screen.idleUntil(() -> false, 3000);
        // Three seconds would let a send finish and close the box, so a box still open means
        // nothing went out.
        assertFalse("the reply waits for publish", dialog.get().isFinishing());
        dialog.pause().stop().destroy();
    }
}
