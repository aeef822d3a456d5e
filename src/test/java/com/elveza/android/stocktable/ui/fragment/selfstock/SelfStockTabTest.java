/*
 * Tests the home shell's self-stock tab, reached by clicking home tab 2, with stocks stored
 * through the SelfStockManager singleton. Shown names are read from the table adapter's copy of
 * its list, not from drawn rows. The search test follows the title bar's button to the search page
 * and adds a result from there. The market test filters by a market tab, then hides that market
 * with a switch on the manager page's second page. Both then resume the home activity so the tab
 * shows the change. Shared static state is reset before and after every test.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.SearchActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.SelfStockManagerActivity;
import com.elveza.android.stocktable.adapter.SelfStockAdapter;
import com.elveza.android.stocktable.category.SelfStockTabs;
import com.elveza.android.stocktable.ui.view.SelfStockSlidingTabView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home shell's self-stock tab: the list of stored stocks (no quotes without a server), a
 * stock found by the search page the tab opens (the local stock database) and added to it, and
 * the market tabs that filter the list and that the manager page's switches show or hide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockTabTest {

    // the manager and the selected market tab live for the whole run: each test starts and ends
    // with no stored stocks and all markets shown
    @Before
    @After
    public void clearSelfStocks() {
        // Empties the stored list kept under this uid and puts the selected group and mode statics
        // back to their defaults. Statics outlive a single test, so without this one test's stocks
        // or tab would leak into the next.
        SelfStockManager.getInstance().clearData("eastmoneyAnonymousUid");
        SelfStockTabs.defaultGroupKey = "DEFAULT_GROUP_ALL";
        SelfStockConfig.currentMode = 900001;
    }

    /**
     * The condition is never met, so each call idles for the full 500 ms limit.
     */
    private static void settle() {
        Screen.idleUntil(() -> false, 500);
    }

    @Test
    public void selfStockTabShowsTheStoredList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // Stocks are added after the home screen has settled but before the tab is opened, so the
        // tab loads them when it first shows.
        SelfStockManager.getInstance().addStock("SH600000", 2, "浦发银行", true);
        SelfStockManager.getInstance().addStock("SZ000001", 6, "平安银行", true);
        home.clickTab(2);
        settle();
        // The stock added second is listed first.
        assertEquals(List.of("平安银行", "浦发银行"), shownNames(home));
        // a guest is asked to log in, in the market labels' built-in text
        assertEquals("登录同步您的云端自选股", ((TextView) home.findViewById(R.id.synchronize_login_hint_tv)).getText().toString());
    }

    /**
     * Fails unless the table is on screen, then takes the names from the adapter's
     * copyStockList(false).
     */
    private static List<String> shownNames(HomeActivity home) {
        RecyclerView table = home.findViewById(R.id.table_rv);
        assertTrue(table.isShown());
        List<String> names = new ArrayList<>();
        for (StockInfo info : ((SelfStockAdapter) table.getAdapter()).copyStockList(false)) {
            names.add(info.getName());
        }
        return names;
    }

    @Test
    public void searchFromTheTabAddsAStock() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        settle();
        home.clickTab(2);
        settle();
        EMTitleBar titleBar = home.findViewById(R.id.selfstock_titlebar);
        // The title bar's right button starts the search page. Its intent is taken from the home
        // activity's shadow and used to build that page.
        titleBar.getRightCtv().performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle();
        ((EditText) search.findViewById(com.elveza.android.berlin.R.id.et_search)).setText("albb");
        // Lets the search results fill before the list is read.
        settle();
        ListView results = search.findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
        // Skips the header views to reach the first result row.
        View row = results.getChildAt(results.getHeaderViewsCount());
        assertEquals("阿里巴巴", ((TextView) row.findViewById(com.elveza.android.gubalib.R.id.tv_stock_name)).getText().toString());
        // The set-stock icon adds the result, stored under the code NYSE|BABA.
        row.findViewById(com.elveza.android.gubalib.R.id.iv_set_stock).performClick();
        settle();
        assertTrue(SelfStockManager.getInstance().hasStock("NYSE|BABA", true));

        search.finish();
        // The search page is closed first. Pausing and resuming the home activity makes the tab
        // reload its list and pick up the new stock.
        controller.pause().resume();
        settle();
        assertEquals(List.of("阿里巴巴"), shownNames(home));
    }

    @Test
    public void marketTabFiltersTheListAndTheManagerSwitchHidesIt() throws Exception {
        // Both stocks are stored before the home screen exists, one under market 2 and one under
        // market 0.
        SelfStockManager.getInstance().addStock("SH600000", 2, "浦发银行", true);
        SelfStockManager.getInstance().addStock("NYSE|BABA", 0, "阿里巴巴", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        settle();
        home.clickTab(2);
        settle();
        SelfStockSlidingTabView tabs = home.findViewById(R.id.market_stv);
        ViewGroup tabRow = tabs.findViewById(R.id.contents_ll);
        // Counted before any switch changes, so the count after the change can be compared with
        // it.
        int tabCount = tabRow.getChildCount();
        // The HZ tab keeps only the SH600000 stock.
        tabs.simulateClick("DEFAULT_GROUP_HZ");
        settle();
        assertEquals(List.of("浦发银行"), shownNames(home));

        // The manager icon starts the manager page, built from the intent it records.
        tabs.findViewById(R.id.manager_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<SelfStockManagerActivity> manager =
                Robolectric.buildActivity(SelfStockManagerActivity.class, intent).setup();
        ((ViewPager) manager.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        ViewGroup hzRow = manager.get().findViewById(R.id.hz_market_display_iv);
        // The switch is the row's last child. A down event and an up event at (5, 5) act as a tap
        // on it.
        View hzSwitch = hzRow.getChildAt(hzRow.getChildCount() - 1);
        hzSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hzSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(SelfStockSettings.isHzMarketOpen());

        // The manager page is destroyed before the home activity resumes, so the tab row is
        // rebuilt from the changed setting.
        manager.pause().stop().destroy();
        controller.pause().resume();
        settle();
        // Exactly one tab, the hidden market's, is gone.
        assertEquals(tabCount - 1, tabRow.getChildCount());
        // the selected market tab is gone: the tab of all stocks takes its place
        assertEquals(List.of("阿里巴巴", "浦发银行"), shownNames(home));
    }
}
