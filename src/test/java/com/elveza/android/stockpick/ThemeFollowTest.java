/*
 * Tests following a theme as a signed-in user, against two local servers. SignInServers reads a
 * one-account file and an empty self-stock file written to a temporary folder, and PickServer
 * serves the themes, each user's follows and the news. Both servers start fresh for each test with
 * the user signed out. The tests sign in, then open pages through StockPickNavigator or an app
 * link. Each page is destroyed in a finally block, since these tests do not keep a shared page
 * list.
 */
package com.elveza.android.stockpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.ThematicInvestmentActivity;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.CustomURL;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import passport.SignInServers;
import pick.PickServer;

/**
 * Following a theme from its detail page (signed in): the page shows the theme followed, and so
 * does the page opened again; the followed themes' tab shows the news of the followed themes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ThemeFollowTest {

    /**
     * User 900400 follows A1 and A21 but not A2, so the detail page opened by openDetail (theme
     * A2) starts out unfollowed. News is kept for A1 and A21 and excluded for A2; A21's
     * 1765900000000 is the largest ShowDateTime, so its item comes first.
     */
    private static final String DATA = ("{'themes':["
            + "{'CategoryCode':'A1','CategoryName':'Quantum Chips','ParentName':'','IsTopTheme':true,'Introduction':'Qubits.'},"
            + "{'CategoryCode':'A2','CategoryName':'Photonic Links','ParentName':'Quantum Chips','IsTopTheme':false,'Introduction':'Light between chips.'},"
            + "{'CategoryCode':'A21','CategoryName':'Cold Atoms','ParentName':'Quantum Chips','IsTopTheme':false}],"
            + "'follows':{'900400':['A1','A21']},"
            + "'news':[{'Code':'A1','Title':'Older followed news','ShowDateTime':1765700000000},{'Code':'A2','Title':'Unfollowed news','ShowDateTime':1765800000000},"
            + "{'Code':'A21','Title':'Newer followed news','ShowDateTime':1765900000000}]}")
            .replace('\'', '"');

    /**
     * JUnit deletes the folder and the account files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers signIn;
    private PickServer server;

    @Before
    public void startServers() throws Exception {
        // Clears any session left by an earlier test before the servers start.
        LoginSteps.signOut();
        File accounts = folder.newFile("accounts.json");
        // The UID matches the follows key 900400 in DATA, and the user name and password are the
        // ones the tests sign in with.
        Files.write(accounts.toPath(), ("{\"accounts\": [{\"UID\": \"900400\", \"UserName\": \"dave\","
                + " \"Password\": \"pw-dave\", \"NickName\": \"Dave\"}]}").getBytes(StandardCharsets.UTF_8));
        File selfStocks = folder.newFile("selfstock.json");
        // An empty users map, so no user starts with saved stocks.
        Files.write(selfStocks.toPath(), "{\"users\": {}}".getBytes(StandardCharsets.UTF_8));
        signIn = SignInServers.start(accounts, selfStocks);
        server = PickServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere();
    }

    @After
    public void stop() {
        // Runs work still queued on the main thread before signing out and stopping the servers.
        ShadowLooper.idleMainLooper();
        LoginSteps.signOut();
        server.stop();
        signIn.stop();
    }

    @Test
    public void followedThemeStaysFollowed() {
        LoginSteps.signIn("dave", "pw-dave");
        ActivityController<DeepestThemeDetailActivity> page = openDetail();
        // The finally block destroys the page even when an assertion fails.
        try {
            FollowOrCancelView follow = page.get().findViewById(R.id.v_follow_or_cancel);
            // A2 is not among user 900400's follows.
            assertFalse(follow.isFollowed());
            follow.findViewById(R.id.tv_follow_or_cancel).performClick();
            // The request is over once the loading spinner is no longer visible; asserting the
            // wait's result turns a timeout into a "timed out" failure.
            assertTrue("timed out", Screen.idleUntil(() -> follow.findViewById(R.id.pb_loading).getVisibility() != android.view.View.VISIBLE, 10000));
            assertTrue(follow.isFollowed());
        } finally {
            // The first page is closed before the second opens, so the second must load the follow
            // state fresh.
            page.pause().stop().destroy();
        }
        page = openDetail();
        try {
            FollowOrCancelView follow = page.get().findViewById(R.id.v_follow_or_cancel);
            // The new page shows the theme as followed, so that state came back from the server
            // and not from the first page's view.
            assertTrue(follow.isFollowed());
        } finally {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void followedThemesTabShowsTheNewsOfTheFollowedThemes() throws Exception {
        LoginSteps.signIn("dave", "pw-dave");
        CustomURL.handle("dfcft://thematicinvestment");
        ShadowLooper.idleMainLooper();
        ActivityController<ThematicInvestmentActivity> page = Robolectric.buildActivity(ThematicInvestmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            // Assumes the layout's root view holds the FixedTabLayout as its second child;
            // position 1 selects the followed themes' tab.
            ViewGroup root = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
            ((FixedTabLayout) root.getChildAt(1)).setSelectedPosition(1);
            // Lets the tab switch and the load it starts run.
            ShadowLooper.idleMainLooper();
            RecyclerView news = page.get().findViewById(R.id.layout_concern_relevant_news).findViewById(R.id.rv_relevant_news);
            // Waits for laid-out rows as well as the adapter count, because the title is read from
            // child 0.
            assertTrue("timed out", Screen.idleUntil(() -> news.getChildCount() > 0 && news.getAdapter().getItemCount() >= 2, 10000));
            // Two items, from A1 and A21; A2's item is not followed, so it must be absent.
            assertEquals("the news of both followed themes (A1, A21), not of A2", 2, news.getAdapter().getItemCount());
            // A21's item has the larger ShowDateTime, so it comes first.
            assertEquals("Newer followed news", ((TextView) news.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        } finally {
            page.pause().stop().destroy();
        }
    }

    /** Opens the detail page of the deeper theme and waits for its introduction. */
    private ActivityController<DeepestThemeDetailActivity> openDetail() {
        // Records the start of A2's detail page on the application's shadow, which the next line
        // reads.
        StockPickNavigator.openThemeDetail(RuntimeEnvironment.getApplication(), false, "A2", "Photonic Links", "Quantum Chips");
        ActivityController<DeepestThemeDetailActivity> page = Robolectric.buildActivity(DeepestThemeDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        android.widget.TextView intro = page.get().findViewById(R.id.tv_intro);
        // Fails with "timed out" if the introduction never loads; callers get back a page that is
        // already resumed and filled.
        assertTrue("timed out", Screen.idleUntil(() -> intro.getText().length() > 0, 10000));
        return page;
    }
}
