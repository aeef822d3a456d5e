/*
 * Drives the home shell in Robolectric to its trade tab and checks what that tab shows with and
 * without a saved trade account. Each test opens a fresh HomeActivity through openTradeTab and
 * keeps its controller in a field so closeShell can take it down afterwards. The helpers
 * findButton and shownChild search the view tree by label and the fragment tree by tag and class.
 */
package com.elveza.android.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.trade.fragment.TradeFragment;
import com.elveza.android.trade.fragment.TradeUSAEntryFragment;
import com.elveza.android.trade.fragment.TradeAGTEntryFragment;
import com.elveza.emis.lib.ui.CornerTabView;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home shell's trade tab (tab 4): its page, its login entry and its market switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class TradeTabTest {

    private ActivityController<HomeActivity> shell;

    /** Closes the shell: the app's EventBus and broadcasts outlive the test. */
    @After
    public void closeShell() {
        if (shell != null) {
            shell.pause().stop().destroy();
        }
    }

    private HomeActivity openTradeTab() {
        shell = Robolectric.buildActivity(HomeActivity.class, new Intent());
        HomeActivity home = shell.setup().get();
        // The idle before the click lets work posted during setup finish, so tab 4 is switched on
        // a settled shell; the idle after it runs what the click posts.
        ShadowLooper.idleMainLooper();
        home.clickTab(4);
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void withoutAccountTheTradeHomeOffersLoginAndOpeningAnAccount() {
        HomeActivity home = openTradeTab();
        // The buttons are found by their labels through findButton, which returns null for a
        // missing label, so a missing button fails here with a NullPointerException rather than an
        // assertion.
        ViewGroup head = home.findViewById(R.id.seg_trade_index_login);
        assertEquals(View.VISIBLE, head.getVisibility());
        Button login = findButton(head, "登录");
        assertEquals(View.VISIBLE, findButton(head, "开户").getVisibility());

        login.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TradeHKEntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hktradelogin", started.getData().getAuthority());
    }

    @Test
    public void aSavedAccountShowsTheMarketSwitch() {
        // The fund number is saved before the shell opens, so the trade tab finds an account when
        // it builds and shows the market switch.
        HkTradeLocalManager.saveFundNumber(RuntimeEnvironment.getApplication(), "name", "12345678");
        HomeActivity home = openTradeTab();
        CornerTabView markets = home.findViewById(R.id.v_corner_tab);
        assertEquals(View.VISIBLE, markets.getVisibility());
        assertEquals("美股", ((TextView) markets.getChildAt(2)).getText().toString());

        // The trade fragment is found by type; if several match, the last one wins, and if none
        // does, trade stays null and shownChild throws.
        TradeFragment trade = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradeFragment) {
                trade = (TradeFragment) f;
            }
        }
        markets.setTabSelected(1);
        ShadowLooper.idleMainLooper();
        assertTrue(shownChild(trade, "TradeHKUSAEntryFragment_1", TradeUSAEntryFragment.class));
        markets.setTabSelected(2);
        ShadowLooper.idleMainLooper();
        assertTrue(shownChild(trade, "TradeHKUSAEntryFragment_2", TradeAGTEntryFragment.class));
    }

    /**
     * True only when the entry tagged by tag exists and is visible and one of its own children is
     * an instance of market and visible; a missing or hidden entry gives false at once.
     */
    private static boolean shownChild(Fragment trade, String tag, Class<?> market) {
        Fragment entry = trade.getChildFragmentManager().findFragmentByTag(tag);
        if (entry == null || !entry.isVisible()) {
            return false;
        }
        for (Fragment f : entry.getChildFragmentManager().getFragments()) {
            if (market.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search in child order; the first Button whose text equals text is returned, and
     * null means no match anywhere in the subtree.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
