/*
 * Opens the stock activity on one stock with two levels per side and waits until the title bar
 * shows a price. It then measures, lays out and draws the price board's main view at 480 by 200 so
 * its touch handling has a size, and taps its right edge. The tap must leave a
 * PankouDialogFragment in the board's child fragment manager. The test reads each row of the
 * dialog's book view as price and volume, then dismisses the dialog.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.elveza.android.Screen;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.PankouDialogFragment;
import com.elveza.android.ui.PanKouDialogView;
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
 * The stock page's order book pop-up: a tap on the price board's arrow opens it, and it lists the
 * quote server's order book (5106), the sell levels from the farthest down, then the buy levels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PankouDialogTest {

    /**
     * The bids are 10.31 and 10.30 and the asks 10.33 and 10.34. The expected rows put the asks
     * first from 10.34 down, then the bids from 10.31 down.
     */
    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,"
            + "'decimal':2,'prevClose':10.00,'open':10.05,'high':10.40,'low':9.95,'price':10.32,"
            + "'volume':35200,'amount':362000000,'floatShares':2900000000,"
            + "'bids':[[10.31,120],[10.30,340]],'asks':[[10.33,80],[10.34,260]]}]}";

    private QuoteServer server;
    private ActivityController<StockActivity> page;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void priceBoardArrowOpensTheOrderBook() {
        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "River Bank");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", list.getStockAt(0));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        page = Robolectric.buildActivity(StockActivity.class, intent);
        StockActivity activity = page.setup().get();
        PriceBoardFragment board = StockPageQuoteTest.find(activity.getSupportFragmentManager(), PriceBoardFragment.class);
        // The title bar and its price belong to the berlin module's R, not the stock module's R
        // imported above.
        TextView price = activity.findViewById(com.elveza.android.berlin.R.id.titlebar_root)
                .findViewById(com.elveza.android.berlin.R.id.price_text);
        // A non-empty price shows the quote has reached the page, so the board has data before it
        // is tapped.
        assertTrue("timed out", Screen.idleUntil(() -> price.getText().length() > 0, 10000));

        // the arrow at the board's right edge
        View chart = board.getView().findViewById(R.id.main_board);
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 200);
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 200,
                android.graphics.Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // x = 478 is 2 pixels from the 480-wide view's right edge, and y = 100 is its vertical
        // middle. The up follows 10 ms later at the same point, which makes a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 478, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 478, 100, 0));
        // Running the posted work commits the dialog fragment before it is looked up.
        ShadowLooper.idleMainLooper();

        // The dialog is searched for in the board's child manager, not the activity's.
        PankouDialogFragment dialog = StockPageQuoteTest.find(board.getChildFragmentManager(), PankouDialogFragment.class);
        PanKouDialogView book = dialog.getView().findViewById(R.id.v_pankou);
        // The book view fills its rows after the dialog opens, so the test waits for the first
        // child.
        assertTrue("timed out", Screen.idleUntil(() -> book.getChildCount() > 0, 10000));
        // price and volume of each level
        assertEquals("[10.34 260, 10.33 80, 10.31 120, 10.30 340]", rows(book).toString());
        // Dismissing the dialog and idling again removes it before the tear-down destroys the
        // page.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> rows(ViewGroup book) {
        List<String> rows = new ArrayList<>();
        // Each row must be a ViewGroup whose first two children are TextViews, price then volume.
        // A row of any other shape throws ClassCastException.
        for (int i = 0; i < book.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) book.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }
}
