/*
 * Drives the US pre/post-market list through Robolectric against a local quote server seeded from
 * DATA. The server starts before each test and stops after it, once any activity the test built
 * has been torn down. Each test hands the link to CustomURL, reads the intent it started from the
 * application's shadow, and builds the activity from that intent. One test reads the table's rows;
 * the other swipes the pager to its second page and checks which of the two list fragments reports
 * itself active.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.stocktable.ui.fragment.market.USPostStockListFragment;
import com.elveza.android.stocktable.ui.fragment.market.USPreStockListFragment;
import com.elveza.android.util.CustomURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The US pre/post-market list as its link opens it ("dfcft://usPrePostList"): its first tab lists
 * the quote server's US stocks by their pre-market change rate, highest first (protocol 5502).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class USPrePostStockListActivityTest {

    /**
     * Single-quoted JSON for MarketData.parse: three stocks in markets 105, 106 and 107, and one
     * in market 116 with the highest prerate (999). The test expects exactly three rows, so the
     * market 116 stock never appears. By the test's own comment, prerate 500, 420 and 150 show as
     * +5.00%, +4.20% and +1.50%. With 'decimal':3, a price of 19.0 is drawn as 19.000.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'NASDAQ|AAA','name':'AAA','columns':{'chinesename':'Alpha Mills','prerate':150},'market':105,"
            + "'decimal':3,'prevClose':10.0,'price':10.5,'volume':100},"
            + "{'code':'NYSE|BBB','name':'BBB','columns':{'chinesename':'Beta Rail','prerate':500},'market':106,"
            + "'decimal':3,'prevClose':20.0,'price':19.0,'volume':200},"
            + "{'code':'AMEX|CCC','name':'CCC','columns':{'chinesename':'Gamma Foods','prerate':420},'market':107,"
            + "'decimal':3,'prevClose':40.0,'price':44.0,'volume':300},"
            + "{'code':'HK|00001','name':'HK one','columns':{'prerate':999},'market':116,'decimal':3,'prevClose':1.0,'price':2.0}]}";

    private QuoteServer server;
    /**
     * Stays null until a test builds the activity, which is why stopServer checks it before
     * tearing down.
     */
    private ActivityController<USPrePostStockListActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Runs before any activity exists, so the activity's first requests already find the
        // seeded data.
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            // The activity is taken through its whole lifecycle before the server goes away, so it
            // does not outlive the server it reads from.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void preMarketTabListsTheServersUsStocksByPreMarketRate() throws Exception {
        // The activity is not built directly: the link is handled first, and the start it records
        // is read back and checked to name the activity class.
        CustomURL.handle("dfcft://usPrePostList");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(USPrePostStockListActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(USPrePostStockListActivity.class, next);
        USPrePostStockListActivity activity = controller.setup().get();
        // Polls until at least three rows are drawn. The exact count of three that follows is what
        // shows the fourth, market 116 stock was left out.
        List<List<String>> rows = TableRows.waitForRows(() -> activity.findViewById(R.id.tableView), shown -> shown.size() >= 3);
        assertEquals(3, rows.size());
        // pre-market rates +5.00%, +4.20%, +1.50%; the row shows the price and the day's change rate
        assertEquals("[Beta Rail, 19.000, -5.00%]", rows.get(0).subList(0, 3).toString());
        // Row order follows the pre-market rate (500, then 420, then 150), not the day's change.
        // Gamma's 44.0 against 40.0 gives +10.00% yet it still ranks second.
        assertEquals("[Gamma Foods, 44.000, +10.00%]", rows.get(1).subList(0, 3).toString());
        assertEquals("[Alpha Mills, 10.500, +5.00%]", rows.get(2).subList(0, 3).toString());
    }

    @Test
    public void swipingToTheOtherListSwitchesTheFormerOneOff() throws Exception {
        // The same link is handled here, but the started intent is used without checking its
        // class.
        CustomURL.handle("dfcft://usPrePostList");
        controller = Robolectric.buildActivity(USPrePostStockListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        USPrePostStockListActivity activity = controller.setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Counts the list fragments of either kind found at the top level of the activity's
        // fragment manager. Fragments of any other type are skipped.
        int lists = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof USPostStockListFragment) {
                assertTrue(((USPostStockListFragment) fragment).isActive());
                lists++;
            } else if (fragment instanceof USPreStockListFragment) {
                assertFalse(((USPreStockListFragment) fragment).isActive());
                lists++;
            }
        }
        // Two means both lists exist after the swipe, with only the post-market one active.
        assertEquals(2, lists);
    }
}
