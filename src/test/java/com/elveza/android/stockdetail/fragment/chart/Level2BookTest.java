/*
 * Runs a quote server with one Shenzhen stock that has ten levels per side, and sign-in servers
 * with a single account. The quote server maps sign-in tokens to user ids, so it can answer
 * permissions per user. Each test signs the user in, opens the stock activity through open() and
 * locates fragments with StockPageQuoteTest.find. The book is read either by binding each
 * RecyclerView row by hand (rows) or by recording the rectangles a view draws (bars). The page
 * field holds the activity controller, so the tear-down can destroy the page before the servers
 * stop.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionForRequest;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.BuySellFullQueueFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L1HSBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2SZBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SZBuyDealFragment;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import passport.SignInServers;
import quote.BookAnswers;
import quote.MarketData;
import quote.QuoteServer;

/**
 * The stock page's order book for a signed-in user: with the Shanghai/Shenzhen Level-2 permission
 * that the test grants the user on the quote server, the page shows the Level-2 book with the ten
 * levels of each side of the server's order book (5064), and its super Level-2 link opens the
 * Level-2 page with the full queue and the book; without it, the quote server refuses and the page
 * keeps the level-1 panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class Level2BookTest {

    /**
     * The bids run from 12.19 down to 12.10 with volumes 110 up to 200. The asks run from 12.20 up
     * to 12.29 with volumes 210 up to 300. Every row asserted below reads back one of these pairs.
     */
    private static final String DATA = "{'stocks':[{'code':'SZ000001','name':'Pearl Bank','market':0,'type':6,"
            + "'decimal':2,'prevClose':12.00,'open':12.05,'high':12.40,'low':11.95,'price':12.20,"
            + "'volume':52000,'amount':634000000,'floatShares':19400000000,"
            + "'bids':[[12.19,110],[12.18,120],[12.17,130],[12.16,140],[12.15,150],"
            + "[12.14,160],[12.13,170],[12.12,180],[12.11,190],[12.10,200]],"
            + "'asks':[[12.20,210],[12.21,220],[12.22,230],[12.23,240],[12.24,250],"
            + "[12.25,260],[12.26,270],[12.27,280],[12.28,290],[12.29,300]]}]}";

    /**
     * JUnit gives each test a fresh temporary directory for the sign-in servers and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private QuoteServer quotes;
    private SignInServers servers;
    private ActivityController<StockActivity> page;

    @Before
    public void startServers() throws Exception {
        quotes = QuoteServer.start(MarketData.parse(DATA));
        quotes.pointAppHere();
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900610\", \"UserName\": \"lena\", \"Password\": \"pw-lena\", \"NickName\": \"Lena\"}]}",
                "{\"users\": {}}");
        // The quote server resolves the token the app presents to the passport's user id, and the
        // grants below are keyed on that id.
        quotes.usersFrom(servers.passport::uidOfToken);
    }

    @After
    public void stopServers() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        // The sign-in servers stop before the quote server, after the page is gone.
        LoginSteps.stopServers(servers);
        quotes.stop();
    }

    @Test
    public void grantedUserSeesTheTenLevelsOfTheLevel2Book() {
        // The grant is made before signing in. The test then waits for hasHSPermission to turn
        // true before it opens the page, so the page is built with the Level-2 book and not the
        // level-1 panel.
        BookAnswers.grant(quotes, "900610", PermissionForRequest.LEVEL1);
        LoginSteps.signIn("lena", "pw-lena");
        assertTrue("timed out", Screen.idleUntil(PermissionManager2::hasHSPermission, 10000));

        StockActivity activity = open();
        L2SZBuyDealFragment book = StockPageQuoteTest.find(activity.getSupportFragmentManager(), L2SZBuyDealFragment.class);
        RecyclerView levels = book.getView().findViewById(R.id.rv_level2);
        // The adapter can exist before any levels arrive. Waiting for the farthest ask's row (300
        // at 12.29) ensures the book holds the server's levels.
        assertTrue("timed out", Screen.idleUntil(() -> levels.getAdapter() != null && rows(levels).contains("300 10 12.29"), 10000));
        List<String> shown = rows(levels);
        // sell 10 .. sell 1, the buy/sell ratio row, buy 1 .. buy 10: volume, level, price
        assertEquals(21, shown.size());
        // With 21 rows the ratio row sits at index 10, so sell 1 is at index 9 and buy 1 at index
        // 11. The farthest ask comes first and the farthest bid (200 at 12.10) last.
        assertEquals("300 10 12.29", shown.get(0));
        assertEquals("210 1 12.20", shown.get(9));
        assertEquals("110 1 12.19", shown.get(11));
        assertEquals("200 10 12.10", shown.get(20));
    }

    @Test
    public void superLevel2LinkOpensTheFullQueue() {
        BookAnswers.grant(quotes, "900610", PermissionForRequest.LEVEL1);
        LoginSteps.signIn("lena", "pw-lena");
        assertTrue("timed out", Screen.idleUntil(PermissionManager2::hasHSPermission, 10000));
        StockActivity activity = open();
        L2SZBuyDealFragment book = StockPageQuoteTest.find(activity.getSupportFragmentManager(), L2SZBuyDealFragment.class);
        // Robolectric records the activity that the link starts instead of launching it. The test
        // builds SuperLv2Activity from that recorded intent itself.
        book.getView().findViewById(R.id.tv_lookup_thousand_buysell).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        ActivityController<SuperLv2Activity> superPage = Robolectric.buildActivity(SuperLv2Activity.class, next).setup();
        try {
            View queue = StockPageQuoteTest.find(superPage.get().getSupportFragmentManager(), BuySellFullQueueFragment.class).getView();
            // Twenty bars means one per level for both sides. A smaller count means the queue has
            // not drawn all of its data yet.
            assertTrue("timed out", Screen.idleUntil(() -> bars(queue).size() == 20, 10000));
            // one bar a level from the best on, asks above the middle line, bids below it, heights to the largest volume (300)
            List<RectF> bars = bars(queue);
            // Ask 1 has 210 of the largest volume 300, so its bar rises 100 × 210 / 300 = 70 from
            // the middle line at 100 to a top of 30. Ask 10, with 300, reaches 0. Level n starts
            // at x = 1 + 20 × (n − 1), so level 10 starts at 181.
            assertEquals(new RectF(1, 30, 19, 100), bars.get(0));
            assertEquals(new RectF(181, 0, 199, 100), bars.get(9));
            // Bids hang down from 100. Bid 1, with 110, ends at 100 + 100 × 110 / 300 ≈ 136.7, and
            // bid 10, with 200, ends at about 166.7. The float division matches the chart's, so
            // RectF equality holds.
            assertEquals(new RectF(1, 100, 19, 100 + 100 * 110 / 300f), bars.get(10));
            assertEquals(new RectF(181, 100, 199, 100 + 100 * 200 / 300f), bars.get(19));
            // its book: the levels with their prices (volume, level, price)
            RecyclerView superBook = StockPageQuoteTest.find(superPage.get().getSupportFragmentManager(), SuperL2SZBuyDealFragment.class)
                    .getView().findViewById(R.id.rv_level2);
            assertTrue("timed out", Screen.idleUntil(() -> superBook.getAdapter() != null && rows(superBook).size() == 21
                    && rows(superBook).get(0).endsWith(" 10 12.29"), 10000));
            List<String> superRows = rows(superBook);
            // Only the level and price that end each row are compared, so these checks do not
            // depend on the volume column.
            assertTrue(superRows.get(9), superRows.get(9).endsWith(" 1 12.20"));
            assertTrue(superRows.get(11), superRows.get(11).endsWith(" 1 12.19"));
            assertTrue(superRows.get(20), superRows.get(20).endsWith(" 10 12.10"));
        } finally {
            // The super page is destroyed here because the tear-down only knows the stock page
            // held in the page field.
            superPage.pause().stop().destroy();
        }
    }

    /** The bars the queue chart draws, 1000 wide and 200 high. */
    private static List<RectF> bars(View chart) {
        List<RectF> bars = new ArrayList<>();
        // An exact measure and layout give the chart a size to compute its geometry from before it
        // draws.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 200);
        // The canvas subclass records every drawRect(float, float, float, float, Paint) call
        // instead of painting. Rectangles drawn through other overloads are not collected.
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(new RectF(left, top, right, bottom));
            }
        });
        return bars;
    }

    @Test
    public void userWithoutTheGrantKeepsTheLevel1Panel() {
        LoginSteps.signIn("lena", "pw-lena");
        StockActivity activity = open();
        // The test waits until the page has sent both 5065 and 5058 to the quote server, so the
        // negative checks below are not made before the page has asked.
        assertTrue("timed out", Screen.idleUntil(() -> quotes.asked.contains(5065) && quotes.asked.contains(5058), 10000));
        assertFalse(PermissionManager2.hasHSPermission());
        // find fails the test when the level-1 panel is missing, so its result needs no check.
        StockPageQuoteTest.find(activity.getSupportFragmentManager(), L1HSBuyDealFragment.class);
        assertFalse(has(activity.getSupportFragmentManager(), L2SZBuyDealFragment.class));
    }

    private StockActivity open() {
        NearStockManager list = NearStockManager.newInstance();
        list.add("SZ000001", "Pearl Bank");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        // Type 6 matches the 'type' of the server's entry for this code.
        intent.putExtra("stock", new Stock("SZ000001", 6, "Pearl Bank"));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        page = Robolectric.buildActivity(StockActivity.class, intent);
        return page.setup().get();
    }

    /** The texts of each of the book's rows, top to bottom, as the list binds them. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rows are created and bound through the adapter rather than read from laid-out children.
        // This includes rows that would be off screen, and a null adapter yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // A row's texts come back separated by newlines. Joining them with spaces gives
            // strings such as "300 10 12.29".
            rows.add(String.join(" ", Screen.texts(holder.itemView).split("\n")));
        }
        return rows;
    }

    private static boolean has(FragmentManager manager, Class<?> type) {
        // find reports absence with an AssertionError, which this method turns into false. Any
        // other error still propagates.
        try {
            StockPageQuoteTest.find(manager, type);
            return true;
        } catch (AssertionError none) {
            return false;
        }
    }
}
