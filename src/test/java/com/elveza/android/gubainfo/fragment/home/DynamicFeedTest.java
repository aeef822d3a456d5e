/*
 * Checks that a guest's dynamic tab shows news and posts only for self-stocks, newest first. A
 * content server holds one user, two posts on different stock codes and one news item tagged with
 * a stock code. Only 600000 is added as a self-stock before the home shell opens on tab 1. The
 * test finds the first page of the visible dynamic fragment's pager and waits for a post title. It
 * then compares the positions of titles in the page's text. Teardown destroys the shell, signs out
 * and stops the server.
 */
package com.elveza.android.gubainfo.fragment.home;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.google.gson.JsonParser;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A guest's dynamic tab lists the posts and news of the self-stocks from the content server, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class DynamicFeedTest {

    private ContentServer server;
    private ActivityController<HomeActivity> shell;

    @After
    public void close() {
        if (shell != null) {
            shell.pause().stop().destroy();
        }
        LoginSteps.signOut();
        server.stop();
    }

    @Test
    public void thePostsAndNewsOfTheSelfStocksNewestFirst() throws Exception {
        // Single quotes are turned into double quotes to make valid JSON. Post 12 is for 000002,
        // which is not a self-stock, so it must not show. News N1 (01-06 09:00) is newer than post
        // 11 (01-05 10:00), so it must come first.
        server = ContentServer.start(JsonParser.parseString(("{'users':[{'id':'1','nickname':'Reader One'}],"
                + "'posts':[{'id':'11','code':'600000','bar':'Bank A','user':'1','title':'Margins hold','text':'a','time':'2026-01-05 10:00:00'},"
                + "{'id':'12','code':'000002','bar':'Homes C','user':'1','title':'Land sales','text':'b','time':'2026-01-06 10:00:00'}],"
                + "'news':[{'id':'N1','title':'Bank A raises its dividend','time':'2026-01-06 09:00:00','stocks':['600000']}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        // Makes SH600000 the one self-stock, matching code 600000 of post 11 and of the news item.
        SelfStockManager.getInstance().addStock("SH600000", 2, "浦发银行", true);
        shell = Robolectric.buildActivity(HomeActivity.class).setup();
        shell.get().clickTab(1);
        ShadowLooper.idleMainLooper();
        View page = null;
        // The fragment manager can hold more than one fragment; only a visible HomeDynamicFragment
        // is the shown tab, and its pager's first child is the first page.
        for (Fragment f : shell.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment && f.isVisible()) {
                page = ((ViewGroup) f.getView().findViewById(R.id.view_pager)).getChildAt(0);
            }
        }
        assertTrue("tab 1 shows the dynamic page", page != null);
        // Copied into a final local so the lambdas below can read it.
        View feed = page;
        // Waits up to 10000 ms for the first post title to appear.
        Screen.idleUntil(() -> Screen.texts(feed).contains("Margins hold"), 10000);
        String shown = Screen.texts(feed);
        // Screen.texts joins the page's texts in order, so a smaller index means shown higher; the
        // full text is the failure message.
        assertTrue(shown, shown.indexOf("Bank A raises its dividend") >= 0
                && shown.indexOf("Bank A raises its dividend") < shown.indexOf("Margins hold")
                && !shown.contains("Land sales"));
    }
}
