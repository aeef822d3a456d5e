package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.stock.bean.NearStockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The landscape stock page, opened as the stock page's full-screen button opens it: its minute
 * chart takes the quote server's minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HorizontalStockPageTest {

    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,"
            + "'decimal':2,'prevClose':10.00,'open':10.05,'high':10.40,'low':9.95,'price':10.32,'volume':600,"
            + "'minutes':[[931,10.02,100],[932,10.10,200],[933,10.32,300]]}]}";

    private QuoteServer server;
    private ActivityController<HorizontalStockActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointApp();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.unpointApp();
        server.stop();
    }

    @Test
    public void landscapePageShowsTheServersMinutes() throws Exception {
        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "River Bank");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizontalStockActivity.class)
                .putExtra("stock", list.getStockAt(0)).putExtra("KEY_NEAR_STOCK_MANAGER", list);
        controller = Robolectric.buildActivity(HorizontalStockActivity.class, intent);
        HorizontalStockActivity activity = controller.setup().get();
        AbsMinuteChartFragment minutes = null;
        for (int i = 0; i < 200 && (minutes == null || minutes.dayData.mData.length < 3); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            minutes = find(activity.getSupportFragmentManager());
        }
        assertEquals(3, minutes.dayData.mData.length);
        assertEquals(1032L, minutes.dayData.mData[2][1]);
    }

    private static AbsMinuteChartFragment find(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>(manager.getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof AbsMinuteChartFragment) {
                return (AbsMinuteChartFragment) all.get(i);
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
