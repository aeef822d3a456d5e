/*
 * Signs in through the Hong Kong trade login screen against a local trade gateway, then opens the
 * stock page and checks the minute chart's cost line. Three local servers run for each test:
 * quotes, the gateway holding accounts and deals, and a deal-info server that gets its deals
 * through the gateway's dealsOfSession. The test polls until the chart's costLinePrice is non-zero
 * and compares it with the cost worked out from the signed-in account's own deals. @After closes
 * every page, signs all accounts out and stops the servers in reverse order of starting.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.trade.TradeServers;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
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

import java.util.ArrayList;
import java.util.List;

import dealinfo.DealInfoServer;
import quote.MarketData;
import quote.QuoteServer;
import trade.TradeServer;

/**
 * The minute chart of a Shanghai-Hong Kong connect stock, opened by a user signed in to trading,
 * shows the cost line of the account's holding from the deal-info server, which takes the
 * account's deals from the trade gateway by the user's trade session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class TradePointCostLineTest {

    private static final String QUOTE = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,"
            + "'decimal':2,'prevClose':10.00,'open':10.05,'high':10.40,'low':9.95,'price':10.32,'columns':{'hgtflag':1},"
            + "'minutes':[[931,10.02,100],[932,10.10,200],[933,10.32,300]]}]}";
    /**
     * Two accounts with four deals on the same stock. Only the first account's three deals should
     * count toward its holding; the second account's single buy is there to be left out.
     */
    private static final String ACCOUNTS = "{'accounts':[{'fundId':'70000001','password':'112233','name':'Ho Ka Yan',"
            + "'mobile':'','cash':{'HKD':30000}},{'fundId':'70000002','password':'445566','name':'Lee'}],'deals':["
            + "{'fundId':'70000001','code':'600000','market':'HA','side':'B','price':9.80,'qty':100,'date':'20261210','time':'100000'},"
            + "{'fundId':'70000002','code':'600000','market':'HA','side':'B','price':8.00,'qty':300,'date':'20261210','time':'100000'},"
            + "{'fundId':'70000001','code':'600000','market':'HA','side':'B','price':10.00,'qty':200,'date':'20261211','time':'093200'},"
            + "{'fundId':'70000001','code':'600000','market':'HA','side':'S','price':10.30,'qty':100,'date':'20261211','time':'093300'}]}";

    private QuoteServer quotes;
    private TradeServer gateway;
    private DealInfoServer deals;
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        quotes = QuoteServer.start(MarketData.parse(QUOTE));
        quotes.pointAppHere();
        // The account JSON has its single quotes turned into double quotes before the gateway gets
        // it, unlike QUOTE, which goes to MarketData.parse as written.
        gateway = TradeServers.startTrade(ACCOUNTS.replace('\'', '"'));
        // The deal-info server is built after the gateway because it is handed the gateway's
        // dealsOfSession as the source of its deals.
        deals = DealInfoServer.start(0).dealsFrom(gateway::dealsOfSession).pointAppHere();
    }

    @After
    public void stopServers() {
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        // Signing every account out of the account manager singleton keeps this test's trade
        // session from carrying over into later tests.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        deals.stop();
        gateway.stop();
        quotes.stop();
    }

    @Test
    public void minuteChartShowsTheCostLineOfTheAccountsDeals() throws Exception {
        ActivityController<HkTradeLoginActivity> login = Robolectric.buildActivity(HkTradeLoginActivity.class).setup();
        pages.add(login);
        ((TextView) login.get().findViewById(R.id.account_tv)).setText("70000001");
        ((TextView) login.get().findViewById(R.id.password_tv)).setText("112233");
        login.get().findViewById(R.id.trade_login_btn).performClick();
        // The test takes the login screen's finishing as the sign-in being complete before it
        // opens the stock page.
        Screen.idleUntil(() -> login.get().isFinishing(), 5000);

        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "River Bank");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", list.getStockAt(0));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        ActivityController<StockActivity> stock = Robolectric.buildActivity(StockActivity.class, intent);
        pages.add(stock);
        stock.setup();
        // Polls because both the fragment and its cost line appear only after asynchronous
        // loading. find returns null until the fragment exists, and the price stays 0 until the
        // cost has arrived.
        Screen.idleUntil(() -> {
            AbsMinuteChartFragment chart = find(stock.get().getSupportFragmentManager().getFragments());
            return chart != null && chart.dayData.costLinePrice != 0;
        }, 10000);
        AbsMinuteChartFragment minutes = find(stock.get().getSupportFragmentManager().getFragments());
        // the cost of the 200 shares the signed-in account holds, (980 + 2000 - 1030) / 200, at the
        // chart's decimal length (the other account's deal is not its own)
        assertEquals(Math.round(9.75 * Math.pow(10, minutes.dayData.decLen)), minutes.dayData.costLinePrice);
    }

    /**
     * The same breadth-first walk as in StockPageQuoteTest, but it returns null when nothing is
     * found, so it can sit inside the polling condition.
     */
    private static AbsMinuteChartFragment find(List<Fragment> fragments) {
        List<Fragment> all = new ArrayList<>(fragments);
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
