/*
 * Starts a local content server holding three articles, each tagged with a column code, points the
 * app at it, opens the home page and reads all text of the resumed news list. The headlines column
 * must list its two articles newest first and leave out the 7x24 article. Selecting the second
 * column tab must show the 7x24 article alone. The home page is torn down before the server stops.
 */
package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.fragment.TabHomeBaseFragment;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;
import com.google.gson.JsonParser;

import content.ContentServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home tab's news columns show the news server's articles: the headlines column and the 7x24 column (each by its column code). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HomeNewsColumnsTest {

    /**
     * Started inside the test; close() stops it unconditionally.
     */
    private ContentServer server;
    /**
     * Stays null if setup of the home page never ran, so close() skips the teardown.
     */
    private ActivityController<HomeActivity> home;

    /**
     * Destroying the page first keeps its pending requests from hitting a server that is already
     * gone.
     */
    @After
    public void close() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    /** Waits (at most 10 s) until the shown column's list shows wanted; returns its texts. */
    private static String awaitList(GjbHomeFragment fragment, String wanted) throws InterruptedException {
        String shown = "";
        // Up to 100 rounds of a 100 ms idle plus a 100 ms sleep, so about ten seconds of real
        // waiting; the sleep lets network threads deliver while the looper is paused.
        for (int i = 0; i < 100 && !shown.contains(wanted); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Fragment list = resumedList(fragment.getChildFragmentManager());
            // The list is looked up again each round because switching columns can resume a
            // different fragment; a missing list or view counts as empty text.
            shown = list == null ? "" : Screen.texts(list.getView());
        }
        // The last text seen is returned even if wanted never showed, so the caller's assertion
        // message shows what was on screen.
        return shown;
    }

    /**
     * Depth-first search through nested child fragment managers, descending only into added
     * fragments; the first resumed TabHomeBaseFragment is taken as the shown list.
     */
    private static Fragment resumedList(FragmentManager manager) {
        for (Fragment child : manager.getFragments()) {
            if (child instanceof TabHomeBaseFragment && child.isResumed()) {
                return child;
            }
            Fragment found = child.isAdded() ? resumedList(child.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHeadlinesAndThe7x24ColumnsListTheServersNewsNewestFirst() throws Exception {
        // Single quotes are swapped for double quotes afterwards so the JSON needs no escaping. N2
        // is later than N1, so newest first puts N2 above N1; N3 carries only the 7x24 code.
        server = ContentServer.start(JsonParser.parseString(("{'news':["
                + "{'id':'N1','title':'Rates held steady','digest':'d1','time':'2026-01-05 09:00:00','columns':['gjbsy_hit_all']},"
                + "{'id':'N2','title':'Banks report early','digest':'d2','time':'2026-01-06 09:00:00','columns':['gjbsy_hit_all']},"
                + "{'id':'N3','title':'Flash: index opens higher','digest':'d3','time':'2026-01-06 09:30:00','columns':['gjbsy_7*24_all']}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        // Half a second of frames lays the page out and opens the first column.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        GjbHomeFragment fragment = (GjbHomeFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.tab_main_content);
        assertNotNull(fragment);

        String headlines = awaitList(fragment, "Rates held steady");
        assertTrue(headlines, headlines.contains("Banks report early")
                && headlines.indexOf("Banks report early") < headlines.indexOf("Rates held steady")
                && !headlines.contains("Flash: index opens higher"));

        // The column strip is the tab layout that shares a parent with the column editor's button.
        DsyTabLayout columns = ((View) fragment.getView().findViewById(R.id.tv_more).getParent()).findViewById(R.id.tab_layout);
        // Tab 1 is the 7x24 column; selecting it resumes that column's list, which awaitList then
        // finds.
        columns.getTabAt(1).select();
        String flash = awaitList(fragment, "Flash: index opens higher");
        assertTrue(flash, flash.contains("Flash: index opens higher") && !flash.contains("Rates held steady"));
    }
}
