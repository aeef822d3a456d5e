/*
 * Covers the stock page's compare picker round trip. StockActivity is opened on Bank A with a
 * NearStockManager list. The last item of its trade-type dialog starts SearchStockActivity for a
 * result. Typing "albb" there and clicking the first result finishes the search with that stock as
 * the result. The result is then delivered back to the stock page, which must show the picked name
 * as the compared stock. settle runs the looper between steps.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.Screen;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stock page's compare list ends in a search: the stock picked there (the local stock
 * database) comes back to the stock page, which shows it as the compared stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SearchStockActivityTest {

    private static void settle() {
        // A condition that is never true makes idleUntil a plain 500 ms run of the looper.
        Screen.idleUntil(() -> false, 500);
    }

    @Test
    public void stockPickedInTheSearchIsComparedOnTheStockPage() throws Exception {
        // The list is passed with the intent as well as its first stock, which is the one the page
        // opens on.
        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "Bank A");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
                .putExtra("stock", list.getStockAt(0)).putExtra("KEY_NEAR_STOCK_MANAGER", list);
        ActivityController<StockActivity> stockPage = Robolectric.buildActivity(StockActivity.class, open).setup();
        settle();
        stockPage.get().showTradeTypeDialog(0);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choices.getListView();
        // The dialog's last item is the search entry that closes the compare list.
        items.performItemClick(null, items.getCount() - 1, 0);
        // Taken as a start for result, so the same intent can carry the answer back below.
        Intent intent = shadowOf(stockPage.get()).getNextStartedActivityForResult().intent;
        assertEquals(SearchStockActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SearchStockActivity> search = Robolectric.buildActivity(SearchStockActivity.class, intent).setup();
        settle();
        ((EditText) search.get().findViewById(R.id.et_search)).setText("albb");
        ListView results = search.get().findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
        // Header views come first among the list's children, so the header count is the index of
        // the first result row.
        int row = results.getHeaderViewsCount();
        // the search runs on the bundled database in the background: its rows may take a while
        for (int i = 0; i < 20 && results.getChildCount() <= row; i++) {
            settle();
        }
        // Only on-screen children are read; the first result is on screen once the loop above has
        // seen it.
        View first = results.getChildAt(row);
        assertEquals("阿里巴巴", ((TextView) first.findViewById(com.elveza.android.gubalib.R.id.tv_stock_name)).getText().toString());
        first.performClick();
        // Picking a row both sets the result and finishes the search page.
        assertTrue(search.get().isFinishing());
        Intent picked = shadowOf(search.get()).getResultIntent();
        assertEquals("NYSE|BABA", ((Stock) picked.getSerializableExtra("stock")).getStockCodeWithMarket());

        // Delivers the picked intent as RESULT_OK to the stock page's onActivityResult, as the
        // system would after the search closes.
        shadowOf(stockPage.get()).receiveResult(intent, Activity.RESULT_OK, picked);
        settle();
        TextView compared = stockPage.get().findViewById(R.id.align_stock_name);
        assertEquals("阿里巴巴", compared.getText().toString());
        // The search page goes first, then the stock page that started it.
        search.pause().stop().destroy();
        stockPage.pause().stop().destroy();
    }
}
