/*
 * Drives the home activity under Robolectric to the market tab and checks its tab row and pager.
 * Each test builds a fresh HomeActivity through openMarketTab, which clicks tab 3 and idles the
 * main looper so the fragment switch runs before any lookup. The assertions find the row and pager
 * by the ids tab_layout and vp_container inside the market fragment's view.
 */
package com.elveza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteHomeFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHKFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHSFragment;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home shell's market tab (tab 3, QuoteNavigator): it opens on the Hong Kong page with its six
 * market pages, and its tab row switches between them. No quote server: the lists stay empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuoteNavigatorTest {

    /**
     * Assumes the market fragment is the second fragment the activity's manager holds after the
     * switch; any other order makes the cast fail.
     */
    private QuoteHomeFragment openMarketTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        home.clickTab(3);
        // Runs pending main-thread work so the tab's fragment is attached before it is fetched.
        ShadowLooper.idleMainLooper();
        return (QuoteHomeFragment) home.getSupportFragmentManager().getFragments().get(1);
    }

    @Test
    public void marketTabOpensOnTheHongKongPage() {
        QuoteHomeFragment market = openMarketTab();
        assertTrue(market.isVisible());
        FixedTabLayout tabs = market.getView().findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        ViewPager pages = market.getView().findViewById(R.id.vp_container);
        assertEquals(0, pages.getCurrentItem());
        // The Hong Kong page sits two managers deep: the first child of the pager's first child
        // fragment.
        assertTrue(market.getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0) instanceof QuoteHKFragment);
        // no quote server: the first top list of the page shows its empty view
        assertEquals(View.VISIBLE, market.getView().findViewById(R.id.vp_top_stock_list_hkranking)
                .findViewById(R.id.fl_empty_view).getVisibility());
    }

    @Test
    public void tabRowLabelsAreDrawnInAnOpaqueColour() {
        FixedTabLayout tabs = openMarketTab().getView().findViewById(R.id.tab_layout);
        // Each tab's label is taken as the first child of its tab view; an alpha of 0xFF means
        // fully opaque text.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            assertEquals("tab " + i, 0xFF, Color.alpha(label.getCurrentTextColor()));
        }
    }

    @Test
    public void tabRowSwitchesTheMarketPage() {
        QuoteHomeFragment market = openMarketTab();
        FixedTabLayout tabs = market.getView().findViewById(R.id.tab_layout);
        // Clicks the fourth tab view (index 3); both the pager and the tab row must then report
        // index 3.
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pages = market.getView().findViewById(R.id.vp_container);
        assertEquals(3, pages.getCurrentItem());
        assertEquals(3, tabs.getCurrentPosition());
        // Asks the pager's adapter for its item at index 3 and checks that fragment's class.
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(3) instanceof QuoteHSFragment);
    }
}
