/*
 * Exercises the portfolio home and the pages it links to under Robolectric, against a local
 * portfolio server seeded from DATA and restarted for each test. Most tests open the home by its
 * app link through CustomURL.handle. They idle the main looper so the resulting start is recorded,
 * then build PfShellActivity from the intent the application started. Clicks on the home start
 * further pages, which are built from the home activity's next started intent and destroyed in a
 * finally block. Content arrives asynchronously, so each check first polls with Screen.idleUntil.
 */
package com.elveza.android.porfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.config.PortfolioConfig;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.google.gson.JsonParser;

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

import common.LocalHttpServer;
import portfolio.PortfolioServer;

/**
 * The portfolio home and a ranking, opened by their app links: the home ranks the server's
 * portfolios, shows the stocks most of them bought on the latest day and the masters' latest
 * trades.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PortfolioHomeTest {

    /**
     * Three rankings mapped to the yield each sorts on, two market themes listed coldest first,
     * two stocks and two portfolios. Single quotes become double quotes so the JSON stays
     * readable. Only P2 sets zuheflag, and the operations test calls it the real one. Bought Once
     * has no price, and P1's buy of it has no price or count.
     */
    private static final String DATA = ("{'rankings':{'164001':'rate5Day','1000600':'rateToday','164032':'rateMonth'},'marketHot':[{'labelName':'Cold Theme','rateToday':'-0.50'},{'labelName':'Hot Theme','rateToday':'3.20'}],'stocks':{'600001':{'market':'SH','name':'Bought Twice','price':'10.21','change':'2.10'},"
            + "'600002':{'market':'SH','name':'Bought Once','change':'-1.00'}},"
            + "'portfolios':["
            + "{'zjzh':'P1','zuheName':'Slow Fund','userid':'u1','uidNick':'Ann','followers':['u2','u3'],'rate5Day':'1.5','rateMonth':'9.0','cash':'5000','holdings':[{'stkCode':'600001','count':'300'}],"
            + " 'trades':[{'date':'2026-12-15','stkCode':'600001','side':'buy','price':'10.00','count':'100'},{'date':'2026-12-14','stkCode':'600002','side':'buy'}]},"
            + "{'zjzh':'P2','zuheName':'Quick Fund','zuheflag':'1','userid':'u2','uidNick':'Bob','rate5Day':'6.5','rateMonth':'2.0','cash':'1000',"
            + " 'holdings':[{'stkCode':'600001','count':'100'},{'stkCode':'600002','count':'50'}],"
            + " 'trades':[{'date':'2026-12-15','stkCode':'600001','side':'buy','price':'10.00','count':'100'},{'date':'2026-12-15','stkCode':'600002','side':'buy','price':'20.00','count':'50'}]}]}")
            .replace('\'', '"');

    private PortfolioServer server;
    private ActivityController<PfShellActivity> page;

    @Before
    public void startServer() throws Exception {
        // A new server per test, seeded from DATA.
        server = PortfolioServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere();
    }

    @After
    public void closePageAndServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void homeRanksThePortfoliosAndTheStocksTheyBought() throws Exception {
        CustomURL.handle("dfcft://zuhehome");
        // Runs pending main-thread work so the start caused by the link is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link must resolve to the shell activity that hosts every page these tests open.
        assertEquals(PfShellActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(PfShellActivity.class, next).setup();
        View shortLines = page.get().findViewById(R.id.ll_short_line_container);
        // Only the short-line block is awaited; the other blocks are read right after, from the
        // same load.
        Screen.idleUntil(() -> !Screen.texts(shortLines).isEmpty(), 10000);
        String shortLine = Screen.texts(shortLines);
        // Ranked by rate5Day: Quick Fund's 6.5 beats Slow Fund's 1.5. The trailing line break
        // makes the name end exactly there.
        assertTrue(shortLine, shortLine.contains("1 Quick Fund\n"));
        assertTrue(shortLine, shortLine.contains("2 Slow Fund\n"));
        String upStop = Screen.texts(page.get().findViewById(R.id.ll_up_stop_container));
        // The reverse order: of the yields in DATA, only rateMonth, 9.0 against 2.0, puts Slow
        // Fund first.
        assertTrue(upStop, upStop.contains("1 Slow Fund\n") && upStop.contains("2 Quick Fund\n"));
        String bought = Screen.texts(page.get().findViewById(R.id.ll_rank_buy_container));
        // On the latest trade day both portfolios bought 600001, but only P2 bought 600002, since
        // P1 bought it a day earlier.
        assertTrue(bought, bought.contains("1 Bought Twice\n"));
        assertTrue(bought, bought.contains("2 Bought Once\n"));
    }

    @Test
    public void aRefreshAnsweredWithoutDataEndsAndKeepsTheHomeShown() throws Exception {
        CustomURL.handle("dfcft://zuhehome");
        ShadowLooper.idleMainLooper();
        page = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View shortLines = page.get().findViewById(R.id.ll_short_line_container);
        assertTrue("timed out", Screen.idleUntil(() -> !Screen.texts(shortLines).isEmpty(), 10000));
        // Answers with result 0 and an empty message, a reply that carries no data.
        LocalHttpServer noData = new LocalHttpServer().route("", r -> "{\"result\":0,\"message\":\"\"}").start();
        try {
            // Points the virtual portfolio detail endpoint at the empty server, so the home's next
            // request gets no data.
            noData.point(PortfolioConfig.virtualPfDetail, noData.url() + "/JS.aspx");
            page.pause().resume(); // the home asks again when it comes back
            PfLoadingView loading = page.get().findViewById(R.id.v_loading);
            // A timeout is the pass here: idleUntil returns false only if the loading view stays
            // GONE for the whole 3 s, so the shorter wait keeps the test short.
            assertFalse("the error hint covers the home", Screen.idleUntil(() -> loading.getVisibility() != View.GONE, 3000));
            EMPtrLayout refresh = page.get().findViewById(R.id.ptr_frame_layout);
            // A pulled refresh must also stop within 10 s, even though the reply has no data.
            refresh.autoRefresh();
            assertTrue("the refresh ends", Screen.idleUntil(() -> !refresh.isRefreshing(), 10000));
            // Still GONE after the refresh, so no error hint covers the content already shown.
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            noData.stop();
        }
    }

    @Test
    public void theBuyChartOfTheHomeListsTheStocksBoughtByMostPortfolios() throws Exception {
        CustomURL.handle("dfcft://zuhehome");
        ShadowLooper.idleMainLooper();
        page = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Clicking the buy card starts the full buy chart from the home activity.
        page.get().findViewById(R.id.ll_rank_buy).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<PfShellActivity> charts = Robolectric.buildActivity(PfShellActivity.class, next).setup();
        try {
            ListView rows = charts.get().findViewById(R.id.v_list);
            List<String> names = new ArrayList<>();
            // The lambda runs on every poll, so the list is rebuilt each time rather than appended
            // to.
            Screen.idleUntil(() -> {
                names.clear();
                for (int row = 0; row < rows.getChildCount(); row++) {
                    TextView name = rows.getChildAt(row).findViewById(R.id.tv_stock_name);
                    // Rows without a stock name view are skipped.
                    if (name != null) {
                        names.add(name.getText() + " " + ((TextView) rows.getChildAt(row).findViewById(R.id.tv_stock_code)).getText());
                    }
                }
                return !names.isEmpty();
            }, 10000);
            assertEquals("the stock most portfolios bought comes first", "Bought Twice 600001", names.get(0));
            // Counts items without headers and footers, so exactly the two stocks in DATA must be
            // listed.
            assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        } finally {
            charts.pause().stop().destroy();
        }
    }

    @Test
    public void marketHotListsTheThemesByTodaysGain() throws Exception {
        CustomURL.handle("dfcft://zuhehome");
        ShadowLooper.idleMainLooper();
        page = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        page.get().findViewById(R.id.ll_market_hot).performClick();
        ActivityController<PfShellActivity> hot = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup();
        try {
            ListView rows = hot.get().findViewById(R.id.v_list);
            // Waits for at least two rows, then requires exactly two, one per theme.
            Screen.idleUntil(() -> rows.getChildCount() >= 2, 10000);
            assertEquals(2, rows.getChildCount());
            // Hot Theme at 3.20 comes before Cold Theme at -0.50, the reverse of their order in
            // DATA.
            assertEquals("Hot Theme", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            assertEquals("Cold Theme", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        } finally {
            hot.pause().stop().destroy();
        }
    }

    @Test
    public void operationsCardShowsTheMastersLatestTradesAndItsListAllOfThem() throws Exception {
        CustomURL.handle("dfcft://zuhehome");
        ShadowLooper.idleMainLooper();
        page = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ListView card = page.get().findViewById(R.id.operate).findViewById(R.id.lv_content);
        Screen.idleUntil(() -> card.getChildCount() > 0, 10000);
        assertEquals("every portfolio that traded, the real one too, shows on the card", 2, card.getChildCount());
        // The weights expected in this row work out as 2000 and 3000 of 8000, that is 25.00% and
        // 37.50%.
        View first = card.getChildAt(0);
        assertEquals("the best month's yield first", "Slow Fund", ((TextView) first.findViewById(R.id.tv_pf_name)).getText().toString());
        // Slow Fund's latest trade is its buy of 600001.
        assertEquals("Bought Twice", ((TextView) first.findViewById(R.id.tv_stock_name)).getText().toString());
        assertEquals("2026-12-15", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        // 200 then 300 shares at 10.00, of 5000 cash and 3000 in the stock after the buy
        assertEquals("25.00%→37.50%", ((TextView) first.findViewById(R.id.tv_adjust_percent)).getText().toString());
        // Slow Fund's rateMonth is 9.0; matching a prefix lets any further digits pass.
        assertTrue(((TextView) first.findViewById(R.id.tv_rate)).getText().toString().startsWith("9.0"));

        // The card's more link opens the full operations list.
        page.get().findViewById(R.id.operate).findViewById(R.id.tv_more).performClick();
        ActivityController<PfShellActivity> all = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup();
        try {
            ListView rows = all.get().findViewById(R.id.v_list);
            Screen.idleUntil(() -> rows.getChildCount() >= 2, 10000);
            assertEquals("Slow Fund", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_pf_name)).getText().toString());
            assertEquals("Quick Fund", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_pf_name)).getText().toString());
            // Quick Fund's row shows its buy of 600002. After the buy that stock weighs 1000 of
            // 1000 + 1000 + 1021 = 3021, about 33.10%.
            assertEquals("Bought Once", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_stock_name)).getText().toString());
            // the real one: none before, 50 at 20.00 after, of 1000 cash and 100 others at 10.21
            assertEquals("0.00%→33.10%", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_adjust_percent)).getText().toString());
        } finally {
            all.pause().stop().destroy();
        }
    }

    @Test
    public void fiveDayRankingListsThePortfoliosByTheirYield() throws Exception {
        // The rank parameter picks the ranking, and DATA maps this one to rate5Day.
        CustomURL.handle("dfcft://zuherank?rank=164001");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PfShellActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(PfShellActivity.class, next).setup();
        ListView rows = page.get().findViewById(R.id.v_list);
        Screen.idleUntil(() -> rows.getChildCount() >= 2, 10000);
        // Exactly the two portfolios, with Quick Fund's 6.5 ahead of Slow Fund's 1.5.
        assertEquals(2, rows.getChildCount());
        assertEquals("Quick Fund", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_pf_name)).getText().toString());
        assertEquals("Slow Fund", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_pf_name)).getText().toString());
        // The second line of each row shows the portfolio's uidNick.
        assertEquals("Ann", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_user_name)).getText().toString());
    }
}
