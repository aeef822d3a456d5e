package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.HomeNewsColumnEditActivity;
import com.elveza.android.berlin.util.HomeColumnUtil;
import com.elveza.android.news.fragment.TabHomeBaseFragment;
import com.elveza.config.NewsConfig;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home tab: its news columns (from the built-in index configuration) as tabs and pages, the
 * news list of a column, pull to refresh, and the column editor. The news columns point at a
 * closed port, so a column's list stays empty and its refresh ends as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class GjbHomeFragmentTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private String newsBaseUrl;

    /** Closes what a test opened, so no running page outlives it. */
    @After
    public void closeActivities() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        NewsConfig.homeTabNewsBaseUrl.updateCurrentConfig(newsBaseUrl);
    }

    @Test
    public void columnsShownOnHomeBecomeTabs() {
        DsyTabLayout tabs = columnTabs(homeFragment(openHome()));
        // The configuration has three columns; the one not marked for home is left out.
        assertEquals(2, tabs.getTabCount());
        assertEquals("要闻", tabs.getTabAt(0).getText().toString());
        assertEquals("7*24", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void aColumnsListAndPullToRefreshEndWithoutANewsServer() throws InterruptedException {
        GjbHomeFragment fragment = homeFragment(openHome());
        Fragment list = currentList(fragment);
        DsyTabLayout subTabs = list.getParentFragment().getView().findViewById(R.id.tab_layout);
        assertEquals(2, subTabs.getTabCount());
        assertEquals("全部", subTabs.getTabAt(0).getText().toString());
        // The first sub-column's list loads; its request fails here, the refresh ends, the
        // list stays empty and the page idles.
        EMPtrLayout listRefresh = list.getView().findViewById(R.id.layout_ptr);
        waitWhileRefreshing(listRefresh);
        RecyclerView recycler = list.getView().findViewById(R.id.v_recycler);
        assertEquals(0, recycler.getAdapter().getItemCount());

        EMPtrLayout refresh = fragment.getView().findViewById(R.id.home_refresh_layout);
        refresh.autoRefresh();
        assertTrue(refresh.isRefreshing());
        waitWhileRefreshing(refresh);
    }

    @Test
    public void columnEditorAddsAColumnAndSavesIt() {
        HomeActivity home = openHome();
        GjbHomeFragment fragment = homeFragment(home);
        fragment.getView().findViewById(R.id.tv_more).performClick();
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(HomeNewsColumnEditActivity.class.getName(), edit.getComponent().getClassName());

        HomeNewsColumnEditActivity editor = open(Robolectric.buildActivity(HomeNewsColumnEditActivity.class, edit));
        ListView columns = (ListView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, columns.getCount());
        columns.performItemClick(columns.getAdapter().getView(2, null, columns), 2, 2);
        editor.onBackPressed();
        ShadowActivity editorShadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, editorShadow.getResultCode());

        shadowOf(home).receiveResult(edit, editorShadow.getResultCode(), editorShadow.getResultIntent());
        ShadowLooper.idleMainLooper();
        DsyTabLayout tabs = columnTabs(fragment);
        assertEquals(3, tabs.getTabCount());
        assertEquals("港股", tabs.getTabAt(2).getText().toString());
        assertEquals(3, HomeColumnUtil.getCachedColumns().size());
        // The next start shows the saved columns.
        assertEquals(3, columnTabs(homeFragment(openHome())).getTabCount());
    }

    /** Points the news columns at a closed port on this machine. */
    @Before
    public void noNewsServer() throws IOException {
        newsBaseUrl = NewsConfig.homeTabNewsBaseUrl.get();
        try (ServerSocket socket = new ServerSocket(0)) {
            NewsConfig.homeTabNewsBaseUrl.updateCurrentConfig("http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Waits up to five seconds for the refresh to end, letting the page run meanwhile. */
    private static void waitWhileRefreshing(EMPtrLayout refresh) throws InterruptedException {
        Screen.idleUntil(() -> !refresh.isRefreshing(), 5000);
        assertFalse(refresh.isRefreshing());
    }

    private HomeActivity openHome() {
        HomeActivity home = open(Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)));
        // Half a second of frames lays the page out and opens the current column.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return home;
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    private static GjbHomeFragment homeFragment(HomeActivity home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.tab_main_content);
        assertNotNull(tab);
        return (GjbHomeFragment) tab;
    }

    /** The column strip beside the column editor's button. */
    private static DsyTabLayout columnTabs(GjbHomeFragment fragment) {
        return ((View) fragment.getView().findViewById(R.id.tv_more).getParent()).findViewById(R.id.tab_layout);
    }

    /** The news list shown in the current column. */
    private static Fragment currentList(GjbHomeFragment fragment) {
        Fragment list = findResumedList(fragment.getChildFragmentManager());
        assertNotNull(list);
        return list;
    }

    private static Fragment findResumedList(FragmentManager manager) {
        for (Fragment child : manager.getFragments()) {
            if (child instanceof TabHomeBaseFragment && child.isResumed()) {
                return child;
            }
            Fragment found = child.isAdded() ? findResumedList(child.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
