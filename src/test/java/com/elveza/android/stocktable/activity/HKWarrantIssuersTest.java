/*
 * Checks that the Hong Kong warrant filter's issuer picker lists the issuers the quote server
 * serves, and that picking one narrows the warrant table. The home activity runs first so that the
 * issuer cache fills. Then the filter list opens and its issuer button shows a popup. The popup
 * adapter's rows are bound by hand to read their labels, and clicking the last bound row filters
 * the table. Teardown closes the filter before the home activity and then stops the server.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stock.R;
import com.elveza.stock.manager.WarrantIssuerManager;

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
 * The warrant issuers that the start looks up (protocol 5532) are the issuer choices of the Hong
 * Kong warrant filter ("dfcft://quotelist/hkwarrantsfilter"); the one picked narrows its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HKWarrantIssuersTest {

    /**
     * The issuer codes 7 and 9 in the warrants' columns match the entries of 'issuers'. Only TC
     * Bull B carries 9, so choosing Hill Issuer should leave it alone in the table.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'HK|00700','name':'Tencent','market':116,'decimal':3,'prevClose':400.0,'price':404.0},"
            + "{'code':'HK|12345','name':'TC Call A','market':116,'decimal':3,'prevClose':0.200,'price':0.210,"
            + "'columns':{'underlying':'HK|00700','warrantstype':1,'issuer':7}},"
            + "{'code':'HK|54321','name':'TC Bull B','market':116,'decimal':3,'prevClose':0.500,'price':0.550,"
            + "'columns':{'underlying':'HK|00700','warrantstype':3,'issuer':9}}],"
            + "'issuers':[{'code':7,'name':'Bay Issuer'},{'code':9,'name':'Hill Issuer'}]}";

    private QuoteServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<QuoteListActivity> filter;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stop() {
        if (filter != null) {
            filter.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void issuerTabOffersTheServersIssuers() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs the main looper for up to 10000 ms until the issuer cache is set. The rest of the
        // test relies on that cache being filled before the filter list opens.
        Screen.idleUntil(() -> WarrantIssuerManager.getCache() != null, 10000);
        filter = Robolectric.buildActivity(QuoteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class).putExtra("target_path", "/hkwarrantsfilter"));
        QuoteListActivity activity = filter.setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.faxingren).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is the latest one Robolectric recorded for the application, so it is the one
        // the click on the issuer button just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        RecyclerView list = popup.getContentView().findViewById(R.id.select_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        View hill = null;
        // Each row is created and bound here straight from the adapter rather than read from the
        // list's children. Starting at 1 skips the blank all-issuers choice. With three items the
        // loop binds rows 1 and 2, so hill ends up holding the row for Hill Issuer.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            shown.add(((TextView) row.itemView.findViewById(R.id.item_text)).getText().toString());
            hill = row.itemView;
        }
        // after the first choice (all issuers, its label blank)
        assertEquals("[Bay Issuer, Hill Issuer]", shown.toString());

        // picking an issuer lists its warrants only
        hill.performClick();
        // Waits for exactly one row. The rows become the message of the count assertion, so a
        // wrong list shows what was listed.
        List<List<String>> rows = TableRows.waitForRows(() -> activity.findViewById(R.id.table_view), listed -> listed.size() == 1);
        assertEquals("Hill Issuer", ((TextView) activity.findViewById(R.id.faxingren_text)).getText().toString());
        assertEquals(rows.toString(), 1, rows.size());
        assertEquals("TC Bull B", rows.get(0).get(0));
    }
}
