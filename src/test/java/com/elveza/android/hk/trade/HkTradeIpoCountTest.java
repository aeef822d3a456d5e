/*
 * Checks that the HK entry on the trade tab badges its new-stock item with the gateway's IPO
 * count. Before each test, a gateway starts with three IPOs inserted into the HK login data and an
 * account signs in. A saved HK config then gives the trade grid a single "New stocks" item. The
 * test opens the home shell on tab 4, searches the window's view tree for that grid cell and
 * expects its badge to read 3. Teardown destroys the shell, logs out every account and stops the
 * gateway.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeServers;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import trade.TradeServer;

/** The trade tab's HK entry shows on its new-stock item the number of IPOs the gateway offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeIpoCountTest {

    private TradeServer gateway;
    private ActivityController<HomeActivity> home;

    @Before
    public void signIn() throws Exception {
        // The three entries go into an "ipos" array placed just before the "stocks" key, so the
        // expected count is 3.
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"stocks\"", "\"ipos\":["
                + "{\"market\":\"HK\",\"code\":\"09901\",\"name\":\"IPO A\",\"price\":8.5,\"lot\":500},"
                + "{\"market\":\"HK\",\"code\":\"09902\",\"name\":\"IPO B\",\"price\":12,\"lot\":200},"
                + "{\"market\":\"HK\",\"code\":\"09903\",\"name\":\"IPO C\",\"price\":3.2,\"lot\":1000}],\"stocks\""));
        // Only the signed-in state is needed, so the login page is torn down at once.
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
        // the HK page's grid as the config server sends it: one new-stock item
        TradeHkUsaConfigManager.getInstance().saveAndUpdateLocaleCurrentConfig("{\"HKStock\":{\"trade_home_gridmenu\":"
                + "[{\"menuname\":\"grid_hk_newstock\",\"text\":\"New stocks\"}]}}");
    }

    @After
    public void stop() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void newStockItemShowsTheGatewaysIpoCount() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        // The badge is searched again on each poll, because the grid's cells may not exist yet;
        // waits up to 5000 ms for a visible badge.
        Screen.idleUntil(() -> {
            TextView shown = newStockBadge(home.get().getWindow().getDecorView());
            return shown != null && shown.getVisibility() == View.VISIBLE;
        }, 5000);
        TextView badge = newStockBadge(home.get().getWindow().getDecorView());
        assertNotNull("the new-stock item is shown", badge);
        assertEquals("3", badge.getText().toString());
    }

    /** The badge of the grid cell titled "New stocks", null while there is none. */
    private static TextView newStockBadge(View view) {
        // Depth-first search: a GridView's cells are checked by title and the grid is not searched
        // further, any other ViewGroup is searched child by child, and the first match wins.
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView title = grid.getChildAt(i).findViewById(R.id.imageTitle);
                // contentEquals compares the CharSequence from getText by content, whatever its
                // type.
                if (title != null && "New stocks".contentEquals(title.getText())) {
                    // The badge is the text_extra view of the same cell whose title matched.
                    return grid.getChildAt(i).findViewById(R.id.text_extra);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView badge = newStockBadge(((ViewGroup) view).getChildAt(i));
                // Stops at the first subtree that contains the cell.
                if (badge != null) {
                    return badge;
                }
            }
        }
        // Reached for a non-group view, or when no cell in this subtree has that title.
        return null;
    }
}
