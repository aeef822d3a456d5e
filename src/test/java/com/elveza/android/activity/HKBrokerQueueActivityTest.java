package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.BrokerQueueChartFragment;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.stock.bean.Stock;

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
 * The Hong Kong broker queue page of a stock: the sell and buy queues of the quote server's data
 * (protocol 5515), each entry with its queue number and broker code; the stock page's broker queue
 * panel keeps the number of brokers the user chose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HKBrokerQueueActivityTest {

    private static final String DATA = "{'stocks':[{'code':'HK|00700','name':'Tencent','market':116,'decimal':3,"
            + "'prevClose':400.0,'price':404.0,'buyQueue':[[1,8456],[0,1799]],'sellQueue':[[1,6999]]}]}";

    private QuoteServer server;
    private ActivityController<HKBrokerQueueActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void showsTheServersBrokerQueue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKBrokerQueueActivity.class)
                .putExtra("stock", new Stock("HK|00700", "Tencent"));
        controller = Robolectric.buildActivity(HKBrokerQueueActivity.class, intent);
        HKBrokerQueueActivity activity = controller.setup().get();
        java.lang.reflect.Field adapter = HKBrokerQueueActivity.class.getDeclaredField("queueAdapter");
        adapter.setAccessible(true);
        ListAdapter rows = (ListAdapter) adapter.get(activity);
        Screen.idleUntil(() -> rows.getCount() >= 2, 10000);
        // two rows: the longer buy side
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, new FrameLayout(activity));
        assertEquals("6999", ((TextView) first.findViewById(R.id.sell_code)).getText().toString());
        assertEquals("8456", ((TextView) first.findViewById(R.id.buy_code)).getText().toString());
        View second = rows.getView(1, null, new FrameLayout(activity));
        assertEquals("", ((TextView) second.findViewById(R.id.sell_code)).getText().toString());
        assertEquals("1799", ((TextView) second.findViewById(R.id.buy_code)).getText().toString());
    }

    @Test
    public void stockPagesBrokerQueueKeepsTheCountTheUserChose() {
        // the stock page shows this panel only with the Hong Kong permission, which the server never grants: it is
        // opened on its own, as the page opens it again
        PreferenceUtil.putInt("hk_level2_broker_show_count", 10);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BrokerQueueChartFragment()).commitNow();
        assertEquals("10", ((TextView) host.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(10, PreferenceUtil.getInt("hk_level2_broker_show_count", 5));
    }
}
