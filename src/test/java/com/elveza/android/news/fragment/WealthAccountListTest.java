/*
 * Hosts one tab of the user home pager in a bare FragmentActivity, because no screen here contains
 * the pager. The content server holds two articles by user 7001000005 and one by another user. The
 * test builds UserHomePageAdapter for that uid and asks it for the tab at getPosition(5). It adds
 * that fragment to the host and checks the listed titles, their order and their read counts.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.gubainfo.adapter.UserHomePageAdapter;
import com.google.gson.JsonParser;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A user's wealth-account tab lists the user's articles, newest first, with their reads. No screen of
 * this slice holds the user home pager, so the test hosts the tab that its adapter makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class WealthAccountListTest {

    private ContentServer server;
    private ActivityController<FragmentActivity> host;

    @After
    public void close() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theWealthAccountTabListsTheUsersArticlesNewestFirst() throws Exception {
        server = ContentServer.start(JsonParser.parseString(("{'news':["
                + "{'id':'W1','user':'7001000005','title':'Why banks hold up','time':'2026-01-05 09:00:00','reads':4321},"
                + "{'id':'W2','user':'7001000005','title':'Three dividend payers','time':'2026-01-06 09:00:00','reads':87},"
                + "{'id':'W3','user':'7001000006','title':'Someone else writes','time':'2026-01-07 09:00:00','reads':5}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle user = new Bundle();
        user.putString("uid", "7001000005");
        // The adapter requires a callback, and a no-op is enough because the test does not inspect
        // it.
        UserHomePageAdapter tabs = new UserHomePageAdapter(host.get(), host.get().getSupportFragmentManager(), user,
                (fragment, success) -> { });
        // getPosition turns 5 into the pager index, and getItem creates the fragment for that
        // index.
        Fragment wealth = tabs.getItem(tabs.getPosition(5));
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, wealth).commitNow();
        View root = wealth.getView();
        // Articles load asynchronously, so this waits up to 10000 ms for a title of this user.
        Screen.idleUntil(() -> Screen.texts(root).contains("Why banks hold up"), 10000);
        String shown = Screen.texts(root);
        // W2 (2026-01-06) must come before W1 (2026-01-05), with their reads 4321 and 87 shown. W3
        // belongs to user 7001000006 and must be absent.
        assertTrue(shown, shown.indexOf("Three dividend payers") >= 0
                && shown.indexOf("Three dividend payers") < shown.indexOf("Why banks hold up")
                && shown.contains("4321") && shown.contains("87") && !shown.contains("Someone else writes"));
    }
}
