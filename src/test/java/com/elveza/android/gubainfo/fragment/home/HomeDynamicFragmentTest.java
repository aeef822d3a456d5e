/*
 * Exercises the home shell's dynamic page through its views. serveFeed can point the feed endpoint
 * at a local HttpServer that answers every request with one fixed body, counting requests and
 * keeping the last request body. openDynamicTab builds the shell, taps tab 1 and returns the
 * visible dynamic fragment's view. serveFeed must run before openDynamicTab so the first load
 * already hits the local server. Teardown destroys the shell, then restores the saved endpoint and
 * stops the server only when serveFeed ran.
 */
package com.elveza.android.gubainfo.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.Screen;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubalib.R;
import com.elveza.config.HomeConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home shell's tab 1, the dynamic page: its sub-tabs, their lists and the post button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HomeDynamicFragmentTest {

    private ActivityController<HomeActivity> shell;
    private HomeActivity home;
    private HttpServer server;
    private String endpoint;
    /**
     * Incremented on the server's handler thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Written on the handler thread and read by the test, hence volatile; it holds the body of the
     * most recent request only.
     */
    private volatile String lastRequest;

    /** Points the feed's endpoint at a server on this machine that answers every request with body. */
    private void serveFeed(final byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, read back when the endpoint is set below;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.incrementAndGet();
            // Keeps the request body so tests can check the paging condition the feed sends.
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // For an empty body, length 0 makes HttpServer use chunked encoding; nothing is
            // written, so the client reads an empty body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Saved so teardown can put the original endpoint back for later tests.
        endpoint = HomeConfig.flowEndpoint.get();
        HomeConfig.flowEndpoint.updateCurrentConfig("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void closeShellAndServer() {
        shell.pause().stop().destroy();
        // The server exists only if serveFeed ran, and only then was the endpoint changed.
        if (server != null) {
            HomeConfig.flowEndpoint.updateCurrentConfig(endpoint);
            server.stop(0);
        }
    }

    private View openDynamicTab() {
        shell = Robolectric.buildActivity(HomeActivity.class).setup();
        home = shell.get();
        home.clickTab(1);
        ShadowLooper.idleMainLooper();
        // Returns the view of the visible dynamic fragment and fails with an AssertionError when
        // tab 1 shows none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("tab 1 shows no dynamic page");
    }

    @Test
    public void tabOneShowsTheFeedAndItsFailureState() throws Exception {
        // An empty body is a failed load for the feed, which should end loading and show the hint.
        serveFeed(new byte[0]);
        View page = openDynamicTab();
        ViewGroup tabs = page.findViewById(R.id.layout_tab);
        // The dynamic page has five sub-tabs.
        assertEquals(5, tabs.getChildCount());
        View hint = ((ViewGroup) page.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.tv_hint);
        // Waits up to 10000 ms for the first page's hint to become visible.
        Screen.idleUntil(() -> hint.getVisibility() == View.VISIBLE, 10000);
        assertEquals("the failed request ends the loading state", View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void subTabsSwitchThePages() {
        View page = openDynamicTab();
        ViewGroup tabs = page.findViewById(R.id.layout_tab);
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Moving to sub-tab 3 and then back to 1 checks that the pager follows in both directions.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aGuestIsOfferedTheLoginThatSyncsTheSelfStocks() {
        // This test signs nobody in, so the sync-login bar should show.
        View bar = openDynamicTab().findViewById(R.id.synchronize_login_rl);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        // getNextStartedActivity returns the intent the bar's click started.
        assertEquals(PassportLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePostButtonOpensTheEditorWhichSendsAndCloses() throws Exception {
        View page = openDynamicTab();
        // The title bar's right button is the post button.
        page.findViewById(R.id.ctv_em_titlebar_right).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GubaInfoProjPostActivity.class.getName(), next.getComponent().getClassName());
        // Building the editor from the started intent gives it the extras the page sent.
        GubaInfoProjPostActivity editor = Robolectric.buildActivity(GubaInfoProjPostActivity.class, next).setup().get();
        ((EditText) editor.findViewById(R.id.edt_guba_refer_post_content)).setText("my post");
        // With text entered, sending should finish the editor.
        editor.titleBar.performClickRightButton();
        assertTrue("sending closes the editor", editor.isFinishing());
    }

    @Test
    public void aPostOfTheFeedOpensItsPageAndTheListPagesOn() throws Exception {
        // Item 9999 is unknown and should be skipped; item 2502 is a post with postId 123.
        // Condition c1 is what the next page request must send back.
        final byte[] feed = ("{'code':0,'message':'','reserve':'','data':{'condition':'c1','itemCount':2,'tipCount':0,'items':["
                + "{'infoType':9999,'isBold':false,'infoCode':'x','itemData':{}},"
                + "{'infoType':2502,'isBold':false,'infoCode':'p1','itemData':{'postId':'123','author':'A','postTopic':'Topic'}}]}}")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        serveFeed(feed);
        View list = ((ViewGroup) openDynamicTab().findViewById(R.id.view_pager)).getChildAt(0);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The condition is always false, so this waits the full 3000 ms for the load and layout to
        // run.
        Screen.idleUntil(() -> false, 3000);
        // Row 0 holds the post because the unknown first item was dropped.
        TextView title = rows.getChildAt(0).findViewById(R.id.textView_article_title);
        assertEquals("the unknown item is skipped, the post is the first row", "Topic", title.getText().toString());
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GubaContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123", next.getStringExtra("mainpostid"));
        // The content page opened with that intent should stay open.
        assertTrue(!Robolectric.buildActivity(GubaContentActivity.class, next).setup().get().isFinishing());

        // The first request asks from an empty condition.
        assertTrue(lastRequest, lastRequest.contains("\"condition\":\"\""));
        // Scrolling to the last item should trigger the next page's request, which replaces
        // lastRequest.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screen.idleUntil(() -> false, 2000);
        assertTrue("the next page continues from the condition the last page returned", lastRequest.contains("\"condition\":\"c1\""));
    }

    @Test
    public void tappingTheShownTabOrSubTabAgainReloadsTheFeed() throws Exception {
        // The body's content does not matter here; only the request count is checked.
        serveFeed(new byte[0]);
        View page = openDynamicTab();
        Screen.idleUntil(() -> false, 2000);
        // Opening the tab loads only the shown sub-tab: one request.
        assertEquals("the shown sub-tab loads", 1, served.get());
        // Tapping the shown tab 1 again reloads all five sub-tabs: 1 + 5 = 6 requests.
        home.clickTab(1);
        Screen.idleUntil(() -> false, 2000);
        assertEquals("tab 1 tapped again reloads all five sub-tabs", 6, served.get());
        ((ViewGroup) page.findViewById(R.id.layout_tab)).getChildAt(0).performClick();
        // Tapping the shown sub-tab 0 reloads only itself: 6 + 1 = 7.
        Screen.idleUntil(() -> false, 2000);
        assertEquals("the shown sub-tab tapped again reloads itself", 7, served.get());
    }
}
