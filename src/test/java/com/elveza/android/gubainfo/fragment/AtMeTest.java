/*
 * Tests that a forum push message of type "2", given to the handler registered for GubaMessage,
 * opens AtMeActivity for the signed-in user. The page first shows the replies that name the user,
 * newest first, and a like on one of them must show a count of 1. Switching to the first tab then
 * shows only the posts that name the user. The seed puts a matching and a non-matching entry in
 * each list, so both the inclusion and the exclusion are checked. close() destroys the page, signs
 * out and stops the server.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.gubainfo.activity.AtMeActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.GubaMessage;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A tapped forum push opens the replies, and then the posts, that name the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class AtMeTest {

    private ContentServer server;
    private ActivityController<AtMeActivity> page;

    /**
     * Signing out keeps the next test from starting with user 1 still signed in.
     */
    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        StockBarPage.signOut();
        server.stop();
    }

    @Test
    public void theRepliesAndPostsThatNameTheUserNewestFirstAndAReplyCanBeLiked() throws Exception {
        // Post 11 names Reader One and post 12 does not. Replies 21 and 22 name Reader One, with
        // 22 at the later time, and reply 23 names Writer Two.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'},{'id':'2','nickname':'Writer Two'}],"
                + "'posts':[{'id':'11','code':'600000','user':'2','title':'Rates','text':'Ask @Reader One','time':'2026-01-02 10:00:00'},"
                + "{'id':'12','code':'600000','user':'2','title':'Other','text':'Nobody named','time':'2026-01-02 11:00:00'}],"
                + "'replies':[{'id':'21','post':'12','user':'2','text':'@Reader One older','time':'2026-01-03 10:00:00'},"
                + "{'id':'22','post':'12','user':'2','text':'@Reader One newer','time':'2026-01-03 11:00:00'},"
                + "{'id':'23','post':'12','user':'2','text':'to @Writer Two','time':'2026-01-03 12:00:00'}]}")).pointAppHere();
        // Signs in before the push is handled, so the page loads the mentions of user 1.
        StockBarPage.signIn(server, "1", "Reader One");
        Application app = RuntimeEnvironment.getApplication();
        GubaMessage message = new GubaMessage();
        message.setType("2");
        // The handler records the activity start on the application instead of showing a
        // notification.
        PushRegistry.getHandler(GubaMessage.class).handleMessage(app, message);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AtMeActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(AtMeActivity.class, intent).setup();
        View root = page.get().getWindow().getDecorView();
        // Waits for the older reply, the one expected to be listed last.
        Screen.idleUntil(() -> Screen.texts(root).contains("older"), 10000);
        String replies = Screen.texts(root);
        // The newer reply must come first, and Writer Two must show as the author. The reply
        // naming only Writer Two must be absent.
        assertTrue(replies, replies.indexOf("newer") >= 0 && replies.indexOf("newer") < replies.indexOf("older")
                && replies.contains("Writer Two") && !replies.contains("to @Writer Two"));
        AbsListView list = PostReplyLikeTest.findList(root);
        // Likes the first row shown, the newer reply.
        list.getChildAt(0).findViewById(R.id.txt_good).performClick();
        // Builds row 0 again from the adapter, with no view to reuse, so the count comes from the
        // adapter's data and not from the clicked view.
        View liked = list.getAdapter().getView(0, null, list);
        assertEquals("a like on a reply sent without a count", "1", ((TextView) liked.findViewById(R.id.txt_like)).getText().toString());

        // The tab strip is the first child of the content view, and its first tab is clicked to
        // switch to the posts that name the user.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        Screen.idleUntil(() -> Screen.texts(root).contains("Ask @Reader One"), 10000);
        String posts = Screen.texts(root);
        // Post 12 names nobody and must not appear among the posts.
        assertTrue(posts, !posts.contains("Nobody named"));
    }
}
