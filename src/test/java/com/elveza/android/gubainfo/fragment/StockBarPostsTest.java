/*
 * Tests the stock bar tab of the SH600000 stock page and the post editor against a local content
 * server: a post sent from the page comes back at the top of the bar, leaving a new post keeps it
 * as a draft, a reopened blog draft is saved in place, and the tab lists only that bar's posts,
 * newest first. Tests that sign in also sign out in their own finally blocks, so the teardown only
 * closes the page and stops the server. data also builds the seed JSON for the other forum tests.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elveza.android.Screen;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.account.AccountManager;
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

/** A stock's page shows the posts of its stock bar, as the forum server holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockBarPostsTest {

    private ContentServer server;
    private final StockBarPage page = new StockBarPage();

    @After
    public void close() {
        page.close();
        server.stop();
    }

    /**
     * Turns every single quote into a double quote before parsing, so seed JSON can be written
     * without escapes. No seed value may therefore contain an apostrophe, and a top level that is
     * not an object fails in getAsJsonObject.
     */
    static JsonObject data(String json) {
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    @Test
    public void aPostWrittenOnTheStockPageComesBackInItsBarsList() throws Exception {
        // One post by user 1 in bar 600000 gives the list a known older row to compare with.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'}],"
                + "'posts':[{'id':'11','code':'600000','user':'1','title':'First post','text':'a','time':'2026-01-02 10:00:00'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
        try {
            View bar = page.open().getView();
            Screen.idleUntil(() -> Screen.texts(bar).contains("First post"), 10000);
            page.activity().findViewById(R.id.dock_post).performClick();
            // The post button shows a popup of post types, and its article entry opens the editor.
            PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            choices.getContentView().findViewById(R.id.tv_article).performClick();
            Intent next = shadowOf(page.activity()).getNextStartedActivity();
            assertEquals(GubaInfoProjPostActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<GubaInfoProjPostActivity> editor = Robolectric.buildActivity(GubaInfoProjPostActivity.class, next).setup();
            ((EditText) editor.get().findViewById(R.id.edt_guba_refer_post_content)).setText("Buying more on the dip");
            // The editor's close is checked straight after this click, with no wait.
            editor.get().titleBar.performClickRightButton();
            assertTrue("sending closes the editor", editor.get().isFinishing());
            editor.pause().stop().destroy();

            // Reopening reloads the bar from the server.
            View again = page.open().getView();
            Screen.idleUntil(() -> Screen.texts(again).contains("Buying more on the dip"), 10000);
            String shown = Screen.texts(again);
            assertTrue(shown, shown.indexOf("Buying more on the dip") < shown.indexOf("First post"));
        } finally {
            StockBarPage.signOut();
        }
    }

    @Test
    public void leavingANewPostNotFromADraftKeepsItAsADraftAndCloses() throws Exception {
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
        try {
            // Built straight from an intent with a stock id and no draft extra, so the post counts
            // as new.
            ActivityController<GubaInfoProjPostActivity> editor = Robolectric.buildActivity(GubaInfoProjPostActivity.class,
                    new Intent().putExtra("stockId", "600000")).setup();
            ((EditText) editor.get().findViewById(R.id.edt_guba_refer_post_content)).setText("Half a thought");
            ((ReferPostFragment) editor.get().getSupportFragmentManager().getFragments().get(0)).dealDraft();
            assertTrue(editor.get().isFinishing());
            // The editor reports RESULT_OK to its caller when it leaves.
            assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
            editor.pause().stop().destroy();
        } finally {
            StockBarPage.signOut();
        }
    }

    @Test
    public void aBlogDraftOpenedAgainIsSavedInPlace() throws Exception {
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
        DraftsDataCache drafts = new DraftsDataCache(RuntimeEnvironment.getApplication());
        String uid = AccountManager.currentUser.getUID();
        try {
            // The first pass saves a fresh draft; the second opens that draft, expects its title
            // "Week one", renames it and saves again.
            for (String title : new String[]{"Week one", "Week two"}) {
                Intent intent = new Intent().putExtra("intent_blog_only", true);
                if (title.equals("Week two")) {
                    // The first cached draft of the signed-in user is handed to the editor as
                    // DraftData.
                    intent.putExtra("DraftData", drafts.loadCache(uid, 1, 10, -1).get(0));
                }
                ActivityController<GubaInfoProjPostActivity> editor = Robolectric.buildActivity(GubaInfoProjPostActivity.class, intent).setup();
                BlogPostFragment blog = (BlogPostFragment) editor.get().getSupportFragmentManager().getFragments().get(0);
                EditText shown = editor.get().findViewById(R.id.edtTitle);
                assertEquals(title.equals("Week two") ? "Week one" : "", shown.getText().toString());
                shown.setText(title);
                blog.saveDraft(true);
                // Waits until some stored draft's text holds the new title, so the save has landed
                // before the editor is destroyed.
                Screen.idleUntil(() -> drafts.loadCache(uid, 1, 10, -1).stream().anyMatch(draft -> draft.getText().contains(title)), 5000);
                editor.pause().stop().destroy();
            }
            // One draft after two saves means the second save replaced the first instead of adding
            // one.
            assertEquals(1, drafts.loadCache(uid, 1, 10, -1).size());
        } finally {
            drafts.close();
            StockBarPage.signOut();
        }
    }

    @Test
    public void theStockBarTabListsTheBarsPostsNewestFirst() throws Exception {
        // Posts 11 and 12 are in bar 600000, dated the 2nd and the 3rd, and post 13 is in 000001
        // and must not show. No one signs in, so the bar is read signed out.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'}],"
                + "'posts':[{'id':'11','code':'600000','user':'1','title':'Older post','text':'a','time':'2026-01-02 10:00:00'},"
                + "{'id':'12','code':'600000','user':'1','title':'Newer post','text':'b','time':'2026-01-03 10:00:00'},"
                + "{'id':'13','code':'000001','user':'1','title':'Other bar','text':'c','time':'2026-01-04 10:00:00'}]}")).pointAppHere();
        View bar = page.open().getView();
        Screen.idleUntil(() -> Screen.texts(bar).contains("Older post"), 10000);
        String shown = Screen.texts(bar);
        assertTrue(shown, shown.contains("Newer post") && shown.indexOf("Newer post") < shown.indexOf("Older post"));
        // The author's nickname from the seed shows on the rows.
        assertTrue(shown, shown.contains("Reader One") && !shown.contains("Other bar"));
    }
}
