/*
 * Tests the market anomaly page against a local QuoteServer. One test opens the page by its app
 * link, selects the stock tab and reads the times of its rows. The other binds
 * IndexFluctuationAdapter rows by hand, using the page's list only as the parent for a holder. The
 * static times helper, which finds the stock tab's fragment and reads each row's time column, is
 * also used by StockAnomalyPushTest.
 */
package com.elveza.android.stocktable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.adapter.IndexFluctuationAdapter;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationItem;
import com.elveza.android.stocktable.ui.fragment.decision.StockFluctuationListFragment;
import com.elveza.android.util.CustomURL;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * The market anomaly page's stock tab lists the stocks' anomaly messages of the types its settings
 * turn on, newest first, from the quote server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockAnomalyTabTest {

    /**
     * Two anomalies are type 1 and one is type 4, at 94501; the expected rows show that type 4 is
     * off by default.
     */
    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,'decimal':2,"
            + "'prevClose':10.00,'price':10.32}],'anomalies':["
            + "{'timestamp':93012,'no':1,'type':1,'code':'SH600000','content':'320'},"
            + "{'timestamp':94501,'no':2,'type':4,'code':'SH600000','content':'10.40'},"
            + "{'timestamp':101530,'no':3,'type':1,'code':'SH600000','content':'510'}]}";

    private QuoteServer server;
    private ActivityController<FluctuationActivity> page;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void closePageAndServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void stockTabShowsTheTurnedOnAnomaliesNewestFirst() throws Exception {
        CustomURL.handle("dfcft://fluctuation/stock");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(FluctuationActivity.class, next).setup();
        ((TabLayout) page.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Waits for two rows, not three; if the type 4 item at 09:45:01 showed, the exact list
        // below would fail.
        Screen.idleUntil(() -> times(page.get()).size() >= 2, 10000);
        // the shown types only (the settings' default), the latest first
        assertEquals(List.of("10:15:30", "09:30:12"), times(page.get()));
    }

    @Test
    public void anItemThatCannotFoldShowsItsDetailsInARowUsedByAFoldedOne() throws Exception {
        // Built without an Intent, only to provide rv_index_fluctuation as the parent for a new
        // holder.
        page = Robolectric.buildActivity(FluctuationActivity.class).setup();
        // Gson accepts the single-quoted JSON here; only the third item sets foldDisabled.
        List<FluctuationItem> items = new Gson().fromJson("[{'time':'09:31','title':'Opens up'},{'time':'10:02','title':'Dips'},"
                + "{'time':'10:40','title':'Turns','foldDisabled':true}]", new TypeToken<List<FluctuationItem>>() { }.getType());
        IndexFluctuationAdapter adapter = new IndexFluctuationAdapter();
        adapter.setGroups(items);
        // A single holder is bound to two positions in turn, the way a RecyclerView reuses a row.
        IndexFluctuationAdapter.Holder row = adapter.createHolder(page.get().findViewById(R.id.rv_index_fluctuation), 2);
        adapter.bindHolder(row, 1); // folded
        // Rebinds the row that was just used for a folded item to the item that cannot fold.
        adapter.bindHolder(row, 2);
        // The detail block must be visible again, so binding position 2 has to undo the hidden
        // state left by the folded binding.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ll_fluctuation_detail).getVisibility());
    }

    /** The times of the rows that the page's stock tab shows. */
    static List<String> times(FluctuationActivity activity) {
        List<String> times = new ArrayList<>();
        // Null until the stock tab's fragment has a view.
        RecyclerView rows = stockList(activity);
        // The null check in the loop condition returns an empty list in that case, which the
        // callers' waits treat as not loaded yet.
        for (int row = 0; rows != null && row < rows.getChildCount(); row++) {
            // The first column holds the anomaly's time; rows without it are skipped.
            TextView time = rows.getChildAt(row).findViewById(R.id.tv_column1);
            if (time != null) {
                times.add(time.getText().toString());
            }
        }
        return times;
    }

    /** The stock tab's list. */
    private static RecyclerView stockList(FluctuationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not created yet are passed over, and null is returned if
            // none has one.
            if (fragment instanceof StockFluctuationListFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }
}
