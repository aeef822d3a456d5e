package com.elveza.android.gubainfo.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubalib.R;
import com.elveza.config.HomeConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home shell's tab 1, the dynamic page: its sub-tabs, their lists and the post button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HomeDynamicFragmentTest {

    private HomeActivity home;

    private View openDynamicTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.clickTab(1);
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("tab 1 shows no dynamic page");
    }

    /** Waits (at most 10 s) until the page's list leaves its loading state. */
    private static void awaitHint(View page) throws InterruptedException {
        View hint = page.findViewById(R.id.tv_hint);
        for (int i = 0; i < 100 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the failed request ends the loading state", View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void tabOneShowsTheFeedAndItsFailureStateWithNoServer() throws Exception {
        View page = openDynamicTab();
        ViewGroup tabs = page.findViewById(R.id.layout_tab);
        assertEquals(5, tabs.getChildCount());
        awaitHint(((ViewGroup) page.findViewById(R.id.view_pager)).getChildAt(0));
    }

    @Test
    public void subTabsSwitchThePages() {
        View page = openDynamicTab();
        ViewGroup tabs = page.findViewById(R.id.layout_tab);
        ViewPager pager = page.findViewById(R.id.view_pager);
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void postButtonOpensThePostEditor() {
        View page = openDynamicTab();
        page.findViewById(R.id.ctv_em_titlebar_right).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GubaInfoProjPostActivity.class.getName(), next.getComponent().getClassName());
        GubaInfoProjPostActivity editor = Robolectric.buildActivity(GubaInfoProjPostActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.findViewById(R.id.edt_guba_refer_post_content).isShown());
    }

    @Test
    public void aPostOfTheFeedOpensItsPage() throws Exception {
        final byte[] feed = ("{'code':0,'message':'','reserve':'','data':{'condition':'c1','itemCount':2,'tipCount':0,'items':["
                + "{'infoType':9999,'isBold':false,'infoCode':'x','itemData':{}},"
                + "{'infoType':2502,'isBold':false,'infoCode':'p1','itemData':{'postId':'123','author':'A','postTopic':'Topic'}}]}}")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        String endpoint = HomeConfig.flowEndpoint.get();
        HomeConfig.flowEndpoint.updateCurrentConfig("http://127.0.0.1:" + server.getAddress().getPort());
        try {
            View list = ((ViewGroup) openDynamicTab().findViewById(R.id.view_pager)).getChildAt(0);
            RecyclerView rows = list.findViewById(R.id.recycler_view);
            for (int i = 0; i < 100 && list.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            TextView title = rows.getChildAt(0).findViewById(R.id.textView_article_title);
            assertEquals("the unknown item is skipped, the post is the first row", "Topic", title.getText().toString());
            rows.getChildAt(0).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(GubaContentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("123", next.getStringExtra("mainpostid"));
            assertTrue(!Robolectric.buildActivity(GubaContentActivity.class, next).setup().get().isFinishing());
        } finally {
            HomeConfig.flowEndpoint.updateCurrentConfig(endpoint);
            server.stop(0);
        }
    }
}
