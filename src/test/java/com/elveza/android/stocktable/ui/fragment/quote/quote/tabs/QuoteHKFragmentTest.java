/*
 * Tests the Hong Kong page of the home shell's quote tab, reached by clicking home tab 3 and then
 * the quote fragment's tab 0. A quote server seeded from DATA serves both tests. The second test
 * also starts a config server with new listings and stops it in teardown. The page is found by a
 * breadth-first search over nested fragment managers, and its private block fields are read by
 * reflection, since the tests reach into the page rather than its layout.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.view.BKBlockView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import config.ConfigServer;
import quote.MarketData;
import quote.QuoteServer;

/**
 * The quote tab's Hong Kong page, as its tab opens it: its industry blocks show the boards of the quote server's
 * Hong Kong industry list by change rate, highest first, each with its leading stock's change (protocol 5527); its
 * new-listings centre shows the data server's new listings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuoteHKFragmentTest {

    /**
     * Board 51458 lists the two block codes. Each block's change comes from price over prevClose:
     * Internet 1045/1000 gives +4.50% and Banks 1012/1000 gives +1.20%, so Internet comes first.
     * Its leaderchangerate of 820 shows as +8.20%.
     */
    private static final String DATA = "{'boards':{'51458':['HKBLOCK|0101','HKBLOCK|0102']},'stocks':["
            + "{'code':'HKBLOCK|0101','name':'HK Banks','decimal':2,'prevClose':1000.0,'price':1012.0,"
            + "'columns':{'leadercode':'HK|00005','leaderchangerate':150}},"
            + "{'code':'HKBLOCK|0102','name':'HK Internet','decimal':2,'prevClose':1000.0,'price':1045.0,"
            + "'columns':{'leadercode':'HK|00700','leaderchangerate':820}}]}";

    private QuoteServer server;
    /**
     * Only the new-listings test starts this server, so it may still be null when teardown runs.
     */
    private ConfigServer config;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
        if (config != null) {
            config.stop();
        }
    }

    @Test
    public void industryBlocksShowTheServersBoards() throws Exception {
        openHongKongPage();
        // Polls for up to 10000 ms. The page or its first block can still be missing while the tab
        // loads, so each is checked for null before its data is read.
        Screen.idleUntil(() -> {
            QuoteHKFragment page = find(home.get().getSupportFragmentManager(), QuoteHKFragment.class);
            BKBlockView view = page == null ? null : block(page, "industryBlockView1");
            return view != null && view.getBKData() != null && view.getBKData().getCode() != null;
        }, 10000);
        QuoteHKFragment page = find(home.get().getSupportFragmentManager(), QuoteHKFragment.class);
        BKBlockView.BlockData first = block(page, "industryBlockView1").getBKData();
        BKBlockView second = block(page, "industryBlockView2");
        // The first block's getChangePercent holds the board's own change, while getChangeAmount
        // holds its leading stock's change rate.
        assertEquals("HKBLOCK|0102", first.getCode());
        assertEquals("+4.50%", first.getChangePercent());
        assertEquals("+8.20%", first.getChangeAmount());
        assertEquals("HKBLOCK|0101", second.getBKData().getCode());
        assertEquals("+1.20%", second.getBKData().getChangePercent());
    }

    @Test
    public void newListingsCentreShowsTheDataServersListings() throws Exception {
        // Single quotes are swapped for double quotes before Gson parses the text. Two entries are
        // not yet listed and one is, and the server is started before the page opens.
        config = ConfigServer.start(JsonParser.parseString(("{'newStocks':{'beforeIpo':[{'code':'09999','name':'Lotus Games'},"
                + "{'code':'02888','name':'Peach Bank'}],'alreadyIpo':[{'code':'01777','name':'Plum Foods'}]}}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        openHongKongPage();
        // Waits until the subscription count shows the two entries not yet listed. Then the dark
        // count is 0, the market count shows the one listed entry, and the names are joined with
        // three spaces.
        Screen.idleUntil(() -> "2".equals(text(R.id.tv_new_subscription)), 10000);
        assertEquals("2", text(R.id.tv_new_subscription));
        assertEquals("0", text(R.id.tv_new_dark));
        assertEquals("1", text(R.id.tv_new_market));
        assertEquals("Lotus Games   Peach Bank", text(R.id.tv_new_stocks));
    }

    /**
     * Idles the main looper after setup and after the click, so the fragments the tab adds are
     * attached before find walks them.
     */
    private void openHongKongPage() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        home.get().clickTab(3);
        ShadowLooper.idleMainLooper();
        // the tab of the Hong Kong page
        QuoteFragment tabs = find(home.get().getSupportFragmentManager(), QuoteFragment.class);
        tabs.selectTab(0);
    }

    /**
     * Returns null while the page or its view is missing, so the polling lambda just sees a
     * mismatch and keeps waiting.
     */
    private String text(int id) {
        QuoteHKFragment page = find(home.get().getSupportFragmentManager(), QuoteHKFragment.class);
        TextView view = page == null || page.getView() == null ? null : page.getView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Reads the page's field of the given name by reflection.
     */
    private static BKBlockView block(QuoteHKFragment page, String name) {
        return ReflectionHelpers.getField(page, name);
    }

    /**
     * Breadth-first search. The list is a copy of the manager's fragments and grows as the
     * children of each added fragment are appended. Fragments that are not added are skipped,
     * since their child manager cannot be asked. Returns the first instance in that order, or null
     * if there is none.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        List<Fragment> all = new ArrayList<>(manager.getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
