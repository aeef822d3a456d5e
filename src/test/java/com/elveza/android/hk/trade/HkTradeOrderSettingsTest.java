/*
 * Tests, under Robolectric against a local trade gateway started from the shared login data, that
 * the order type picked in the HK order page's popup list reaches the placed order, and that buy
 * and sell price preferences persist only after the title bar's right button saves them. Each test
 * begins signed in: signIn starts the gateway and runs the login page through, and stop tears down
 * whatever order page was opened, signs every account out and stops the gateway, so no session
 * leaks between tests. The choose helper drives the price preference dialogs for the settings
 * tests.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.common.activity.TradeBuySellPriceSettingActivity;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.trade.TradeServers;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import trade.TradeServer;

/** The order page's settings: the order type chosen on the page, and the preferred buy and sell prices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeOrderSettingsTest {

    /**
     * Started fresh for each test and stopped in stop.
     */
    private TradeServer gateway;
    /**
     * Set only by the test that opens the order page; the settings tests manage their own
     * controllers, which is why stop checks it for null.
     */
    private ActivityController<?> page;

    @Before
    public void signIn() throws Exception {
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA);
        // The login controller is destroyed at once; the signed-in account stays with
        // HkTradeAccountManager until stop signs every account out.
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
    }

    @After
    public void stop() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        // Signing out here keeps the account manager singleton from carrying a session into the
        // next test.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void orderTypeChosenOnThePageIsTheOrdersType() throws Exception {
        // The view intent's query names the stock, so the page opens with it filled in; the wait
        // for its name below keeps the form from being touched before it loads.
        page = Robolectric.buildActivity(HkTradeFrameActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dfcft://hktrade?stock_code=00005&stock_market=HK&stock_name=HSBC"))).setup();
        Activity activity = (Activity) page.get();
        // Advances the main looper's clock by 250 ms so work the page posts with a delay after its
        // first layout has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Screen.idleUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("HSBC"), 5000);
        // the order type list: the auction limit order
        activity.findViewById(R.id.trade_type_layout).performClick();
        ShadowLooper.idleMainLooper();
        // The order type list shows in a popup window, not a dialog, so it is fetched from the
        // application's shadow rather than from ShadowDialog.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The list's texts are the failure message, so a missing item reports what the list did
        // hold.
        assertTrue(Screen.texts(list), HkTradeOrderTest.click(list, "竞价限价盘"));
        ShadowLooper.idleMainLooper();

        ((TextView) activity.findViewById(R.id.buy_sell_price)).setText("62.1");
        ((TextView) activity.findViewById(R.id.buy_sell_amount)).setText("400");
        activity.findViewById(R.id.button_buy).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HkTradeOrderTest.click(activity.getWindow().getDecorView(), "hk_tab_daily_entrust");
        View orders = activity.findViewById(R.id.tab_bottom);
        // Waiting for "ALO" inside the bottom tab area alone means the order list itself must show
        // the chosen type; the typed price in the form above cannot satisfy it.
        Screen.idleUntil(() -> Screen.texts(orders).contains("ALO"), 5000);
        String shown = Screen.texts(orders);
        assertTrue(shown, shown.contains("62.1") && shown.contains("ALO"));
    }

    @Test
    public void preferredPricesAreKeptOnlyWhenSaved() {
        ActivityController<TradeBuySellPriceSettingActivity> settings = Robolectric.buildActivity(TradeBuySellPriceSettingActivity.class).setup();
        TradeBuySellPriceSettingActivity activity = settings.get();
        // The first buy text is kept so the test can prove that picking item 2 changed it.
        String firstBuy = ((TextView) activity.findViewById(R.id.tv_buy)).getText().toString();
        choose(activity, R.id.ll_buy, 2);
        choose(activity, R.id.ll_sell, 1);
        String buy = ((TextView) activity.findViewById(R.id.tv_buy)).getText().toString();
        String sell = ((TextView) activity.findViewById(R.id.tv_sell)).getText().toString();
        assertNotEquals(firstBuy, buy);
        ((EMTitleBar) activity.findViewById(R.id.titleBar)).getRightCtv().performClick();
        assertTrue(activity.isFinishing());
        settings.pause().stop().destroy();

        // opened again: the saved choices; a choice left without saving is dropped
        settings = Robolectric.buildActivity(TradeBuySellPriceSettingActivity.class).setup();
        activity = settings.get();
        assertEquals(buy, ((TextView) activity.findViewById(R.id.tv_buy)).getText().toString());
        assertEquals(sell, ((TextView) activity.findViewById(R.id.tv_sell)).getText().toString());
        // A different buy item is picked but the page closes without saving, so the next opening
        // must still show the saved one.
        choose(activity, R.id.ll_buy, 4);
        settings.pause().stop().destroy();
        settings = Robolectric.buildActivity(TradeBuySellPriceSettingActivity.class).setup();
        assertEquals(buy, ((TextView) settings.get().findViewById(R.id.tv_buy)).getText().toString());
        settings.pause().stop().destroy();
    }

    @Test
    public void savedSellPriceIsCheckedInItsList() {
        ActivityController<TradeBuySellPriceSettingActivity> settings = Robolectric.buildActivity(TradeBuySellPriceSettingActivity.class).setup();
        choose(settings.get(), R.id.ll_sell, 2);
        ((EMTitleBar) settings.get().findViewById(R.id.titleBar)).getRightCtv().performClick();
        settings.pause().stop().destroy();

        settings = Robolectric.buildActivity(TradeBuySellPriceSettingActivity.class).setup();
        settings.get().findViewById(R.id.ll_sell).performClick();
        ShadowLooper.idleMainLooper();
        // Item 2 was saved, so reopening the sell list must show position 2 checked.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        settings.pause().stop().destroy();
    }

    /** Opens the price type list of the given row and picks the item at the given place. */
    private static void choose(Activity activity, int row, int item) {
        activity.findViewById(row).performClick();
        // Idling lets the dialog the click opens actually show before it is taken as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item's view is built from the adapter with no recycled view, because
        // performItemClick needs a view; position and id are both passed as the index.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        ShadowLooper.idleMainLooper();
    }
}
