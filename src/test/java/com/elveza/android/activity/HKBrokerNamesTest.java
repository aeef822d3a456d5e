/*
 * Starts a quote server from JSON market data with one Hong Kong stock whose buy and sell queues
 * each hold one broker code, plus a name for each code. Opening HomeActivity leads the app to look
 * up broker names; the test polls JingJiDuiLieNameManager until code 8456 no longer maps to "--".
 * It then opens the broker queue page for the stock, reads its private queueAdapter by reflection,
 * waits for a row, and checks that the first row shows the sell and buy brokers' names.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.JingJiDuiLieNameManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The broker names that the start looks up (protocol 5541) name the brokers of the Hong Kong
 * broker queue page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HKBrokerNamesTest {

    /**
     * Single-quoted JSON as MarketData.parse takes it; each queue entry pairs a queue number with
     * a broker code, and the brokers list maps those codes to the names asserted below.
     */
    private static final String DATA = "{'stocks':[{'code':'HK|00700','name':'Tencent','market':116,'decimal':3,"
            + "'prevClose':400.0,'price':404.0,'buyQueue':[[1,8456]],'sellQueue':[[1,6999]]}],"
            + "'brokers':[{'code':8456,'name':'Bay Brokers'},{'code':6999,'name':'Hill Brokers'}]}";

    private QuoteServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<HKBrokerQueueActivity> queue;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stop() {
        // Destroys the pages in reverse order of opening, each only if the test got that far, then
        // stops the server.
        if (queue != null) {
            queue.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void brokerQueueShowsTheServersBrokerNames() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The wait's result is not asserted; if the names never arrive, the failure shows later as
        // wrong text in the row.
        Screen.idleUntil(() -> !"--".equals(JingJiDuiLieNameManager.getNameByCode(8456)), 10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKBrokerQueueActivity.class)
                .putExtra("stock", new Stock("HK|00700", "Tencent"));
        queue = Robolectric.buildActivity(HKBrokerQueueActivity.class, intent);
        HKBrokerQueueActivity activity = queue.setup().get();
        // queueAdapter is private, so it is read by reflection; renaming that field breaks this
        // test.
        java.lang.reflect.Field adapter = HKBrokerQueueActivity.class.getDeclaredField("queueAdapter");
        adapter.setAccessible(true);
        ListAdapter rows = (ListAdapter) adapter.get(activity);
        Screen.idleUntil(() -> rows.getCount() >= 1, 10000);
        // Inflates the first row straight from the adapter with a throwaway parent instead of
        // reading the on-screen list.
        View first = rows.getView(0, null, new FrameLayout(activity));
        assertEquals("Hill Brokers", ((TextView) first.findViewById(R.id.sell_name)).getText().toString());
        assertEquals("Bay Brokers", ((TextView) first.findViewById(R.id.buy_name)).getText().toString());
    }
}
