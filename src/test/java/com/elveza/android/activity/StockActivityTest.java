/*
 * Builds StockActivity under Robolectric through open, which packs a NearStockManager and its
 * tapped stock into the intent, and then reads title views, chart-group fragments and IndexBar
 * tabs. chartGroups collects the activity's top-level chart groups, and shown finds the single
 * visible chart inside one group. tap imitates a finger on an IndexBar by sending a down and an up
 * event at the centre of a button, then waits out the bar's 300 ms tap lock. One test pages the
 * ViewPager past the last stock, two share assertSectionTabMovesItUp, and the last signs in to a
 * trade gateway before tapping the deal button.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.common.fragment.ThunderBuySellContainerFragment;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.trade.TradeServers;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import trade.TradeServer;

/**
 * The stock detail screen, opened as a market list opens it (the tapped stock and the list's
 * stocks in the intent). No quote server: the charts stay empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockActivityTest {

    /** Opens the page on the tapped row of a list of stocks (code, name, code, name, ...). */
    private static StockActivity open(int tappedRow, String... codesAndNames) {
        // Stocks are added in argument order, and that order fixes both the tappedRow index and
        // the pager order.
        NearStockManager list = NearStockManager.newInstance();
        // Arguments must come in code/name pairs; an odd count reads past the end at i + 1.
        for (int i = 0; i < codesAndNames.length; i += 2) {
            list.add(codesAndNames[i], codesAndNames[i + 1]);
        }
        Intent intent = new Intent();
        // Targets the activity by class name, making the intent explicit.
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        // tappedRow indexes the list: open(2, ...) with three pairs passes the third stock.
        intent.putExtra("stock", list.getStockAt(tappedRow));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        StockActivity activity = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        // Runs work posted during setup, so the title and fragments are in place before callers
        // assert.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Collects only the activity's top-level fragments that are chart groups;
     * severalStocksEachGetAChartAndPageOn expects one group for each stock in the list.
     */
    private static List<StockChartGroupFragment> chartGroups(StockActivity activity) {
        List<StockChartGroupFragment> groups = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StockChartGroupFragment) {
                groups.add((StockChartGroupFragment) fragment);
            }
        }
        return groups;
    }

    private static void assertTitle(StockActivity activity, String name, String code) {
        // The name view holds the stock's name exactly as passed to open.
        assertEquals(name, ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // The code view drops the market prefix: "SH600000" shows as "600000", and "SH600519" as
        // "600519".
        assertEquals(code, ((TextView) activity.findViewById(R.id.code_text)).getText().toString());
    }

    @Test
    public void showsTheStocksNameAndCode() {
        StockActivity activity = open(0, "SH600000", "Bank A");
        assertTitle(activity, "Bank A", "600000");
        // A freshly opened page starts on the one-day chart of its first chart group.
        assertEquals(StockChartGroupFragment.StockChart.ONE_DAY, chartGroups(activity).get(0).getCurrentChart());
    }

    @Test
    public void chartTabsSwitchBetweenMinuteAndKLine() {
        StockActivity activity = open(0, "SH600000", "Bank A");
        StockChartGroupFragment group = chartGroups(activity).get(0);
        IndexBar tabs = group.getView().findViewById(R.id.index_bar);
        // Tab 2 selects the day K-line chart and tab 0 goes back to the one-day chart, as the
        // assertions below confirm.
        tap(tabs, 2);
        assertEquals(StockChartGroupFragment.StockChart.KLINE_DAY, group.getCurrentChart());
        assertTrue(shown(group) instanceof KLineChartFragment);
        tap(tabs, 0);
        assertEquals(StockChartGroupFragment.StockChart.ONE_DAY, group.getCurrentChart());
        assertTrue(shown(group) instanceof OneDayChartGroupFragment);
    }

    /**
     * Returns the one visible K-line or one-day chart among the group's child fragments, or null
     * if none is visible; null makes the instanceof checks fail.
     */
    private static Fragment shown(StockChartGroupFragment group) {
        Fragment shown = null;
        for (Fragment chart : group.getChildFragmentManager().getFragments()) {
            if (chart.isVisible() && (chart instanceof KLineChartFragment || chart instanceof OneDayChartGroupFragment)) {
                // Fails at once if a second chart is visible at the same time as the first one
                // found.
                assertEquals("one chart shows at a time", null, shown);
                shown = chart;
            }
        }
        return shown;
    }

    @Test
    public void severalStocksEachGetAChartAndPageOn() {
        StockActivity activity = open(2, "SH600000", "Bank A", "SZ000001", "Bank B", "SH600519", "Maker C");
        // Three stocks give three chart groups, one per pager page.
        assertEquals(3, chartGroups(activity).size());
        assertTitle(activity, "Maker C", "600519");
        // paging on from the list's last stock comes round to its first (the pager selects the
        // page at once; the page's loading animations are left unrun)
        ViewPager pages = activity.findViewById(R.id.viewPager);
        // Moves one page past the tapped last stock (index 2) without a smooth scroll; the title
        // shows the first stock, so the pages wrap around.
        pages.setCurrentItem(pages.getCurrentItem() + 1, false);
        assertTitle(activity, "Bank A", "600000");
    }

    /**
     * Opens the stock's money-flow tab and taps the tab of its second section: the section moves
     * to the top, the first one below it.
     */
    private static void assertSectionTabMovesItUp(String code, StockItem.BottomTabButton moneyFlow,
                                                  int secondTab, int second, int first) {
        // The name is not checked here; only the section layout matters.
        StockActivity activity = open(0, code, "Stock A");
        // the blank market prefixes keep the tab from the bar (README): it gets the stock's first two tabs
        IndexBar bar = activity.getCurrentItem().getIndexBar();
        // Money flow sits at index 1 after this, which is the tab the next line taps.
        bar.setButtons(StockItem.BottomTabButton.STOCK_BAR.getLabel(), moneyFlow.getLabel());
        tap(bar, 1);
        // secondTab is the control that brings the second section to the top.
        activity.findViewById(secondTab).performClick();
        ShadowLooper.idleMainLooper();
        View moved = activity.findViewById(second);
        // A top of 0 means the moved section is first in its parent; the next line checks the
        // other section starts exactly at its bottom edge.
        assertEquals(0, moved.getTop());
        assertEquals(moved.getBottom(), activity.findViewById(first).getTop());
    }

    @Test
    public void moneyFlowSectionsOfAHongKongStockStackInTheChosenOrder() {
        // A Hong Kong stock uses the QUOTEHK tab, whose second section is the ggt volume block.
        assertSectionTabMovesItUp("HK|00700", StockItem.BottomTabButton.QUOTEHK, R.id.tv_ggt_top, R.id.ll_ggt_volume, R.id.ll_moneyflow);
    }

    @Test
    public void moneyFlowSectionsOfAnAShareStackInTheChosenOrder() {
        // An A-share stock uses the QUOTE tab, whose second section is the deal block.
        assertSectionTabMovesItUp("SH600000", StockItem.BottomTabButton.QUOTE, R.id.tv_deal_top, R.id.ll_deal, R.id.ll_moneyflow);
    }

    @Test
    public void dealOfASignedInTraderOpensTheOrderFormWithoutAnotherLogin() throws Exception {
        // The gateway accepts one fund account, and the login form below enters the same id and
        // password.
        TradeServer gateway = TradeServers.startTrade("{\"accounts\":[{\"fundId\":\"70000001\",\"password\":\"112233\"}]}");
        try {
            HkTradeLoginActivity login = Robolectric.buildActivity(HkTradeLoginActivity.class).setup().get();
            ((TextView) login.findViewById(R.id.account_tv)).setText("70000001");
            ((TextView) login.findViewById(R.id.password_tv)).setText("112233");
            login.findViewById(R.id.trade_login_btn).performClick();
            // The return value is not asserted; if the login never finishes, the deal tap below
            // starts a login screen and assertNull fails.
            Screen.idleUntil(login::isFinishing, 5000);
            // Drops the activities recorded while logging in, so the assertNull check below
            // reflects only the deal tap.
            shadowOf(login).clearNextStartedActivities();
            StockActivity activity = open(0, "HK|00700", "Tencent");
            activity.findViewById(R.id.dock_deal).performClick();
            ShadowLooper.idleMainLooper();
            // No started activity means the deal tap asked for no second login; the order form
            // appears as a fragment in this activity instead.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof ThunderBuySellContainerFragment));
        } finally {
            // Logs out every HK trade account and stops the gateway, even on failure, so the
            // signed-in state does not carry into other tests.
            HkTradeAccountManager.getInstance().loginOutAllFunc();
            gateway.stop();
        }
    }

    private static void tap(IndexBar bar, int index) {
        // Assumes buttons of equal width and aims at the centre of button index: with width 400
        // and 4 buttons, index 2 gives 400 * 2.5 / 4 = 250.
        float x = bar.getWidth() * (index + 0.5f) / bar.getButtonCount();
        // Both events share one timestamp and sit at y = 1 inside the bar, so together they read
        // as a tap.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        // Runs the click handling the up event posted.
        ShadowLooper.idleMainLooper();
        // the bar takes no second tap for 300 ms
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
