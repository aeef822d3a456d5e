/*
 * The test loads the direction filter options into the index config, starts a quote server with
 * five instruments and opens the quote list with the index ETF target path. TableRows.waitForRows
 * reads the table's cell texts until they match. The popup's options are laid out by hand before
 * one is clicked, and the list is then waited on again for the filtered answer.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.config.AllAppConfig;
import com.elveza.intl.config.LocaleItemHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The US ETF list of index funds as the US quote page's first ETF block opens it
 * ("/usetfdapanzhishu", protocol 5538): the server's index ETFs by change rate; choosing a
 * direction in the direction filter asks again and shows the ETFs of that direction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class USETFFilterListTest {

    /** The filter options, as the config server's index part gives them. */
    private static final String FILTERS = "{'us_etf_condition':{'direction':[{'id':'0','name':'Long'},{'id':'1','name':'Short'}]}}";
    /**
     * Only the first three have index ETF types; the test expects Gold Fund, with type 2002, and
     * Alpha Mills, with no columns, to stay off the list.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'NYSE|BIDX','name':'Broad Index','market':106,'decimal':3,'prevClose':100.0,'price':101.0,"
            + "'high':102.0,'low':99.0,'columns':{'etftype':1004,'direction':0,'leverratio':100}},"
            + "{'code':'NYSE|EIDX','name':'Europe Index','market':106,'decimal':3,'prevClose':50.0,'price':51.5,"
            + "'high':52.0,'low':50.0,'columns':{'etftype':1002,'direction':0,'leverratio':100}},"
            + "{'code':'NYSE|SIDX','name':'Index Short','market':106,'decimal':3,'prevClose':20.0,'price':19.0,"
            + "'high':20.5,'low':18.5,'columns':{'etftype':1004,'direction':1,'leverratio':200}},"
            + "{'code':'NYSE|GLDF','name':'Gold Fund','market':106,'decimal':3,'prevClose':30.0,'price':33.0,"
            + "'columns':{'etftype':2002,'direction':0,'leverratio':100}},"
            + "{'code':'NYSE|AAA','name':'Alpha Mills','market':106,'decimal':3,'prevClose':10.0,'price':12.0}]}";

    private QuoteServer server;
    private ActivityController<QuoteListActivity> controller;

    @Before
    public void startServer() throws Exception {
        // The filter JSON is written with single quotes and converted to double quotes before it
        // is stored.
        LocaleItemHelper.setLocaleValue(AllAppConfig.indexConfig, FILTERS.replace('\'', '"'));
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        // Null when the test failed before building the page.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void indexEtfListShowsTheServersIndexEtfsAndFiltersByDirection() throws Exception {
        controller = Robolectric.buildActivity(QuoteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class).putExtra("target_path", "/usetfdapanzhishu"));
        QuoteListActivity activity = controller.setup().get();
        TableView table = activity.findViewById(R.id.tableview);
        // the index ETFs (types 1001 ... 1999) by change rate, highest first
        List<List<String>> rows = TableRows.waitForRows(() -> table, shown -> names(shown).equals(List.of("Europe Index", "Broad Index", "Index Short")));
        // Change rates from the data: Europe Index (51.5 minus 50) / 50 = 3.00%, Broad Index (101
        // minus 100) / 100 = 1.00%, Index Short (19 minus 20) / 20 = -5.00%, which gives this
        // order; prices show three decimals, as decimal 3 sets.
        assertEquals("[Europe Index, 51.500, 3.00%, +1.500, 52.000, 50.000, 50.000]", rows.get(0).toString());
        // Index Short falls by 1.000 from 20.0, which is -5.00%.
        assertEquals("[Index Short, 19.000, -5.00%]", rows.get(2).subList(0, 3).toString());

        // the direction filter: "Short"
        activity.findViewById(R.id.fangxiang).performClick();
        // The filter opens as a popup window, fetched as the latest one the application showed.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.select_list_left);
        // Popups are not laid out here, so the option list is measured and laid out by hand;
        // without this the RecyclerView has no child views to click.
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1000, 2000);
        // the first option is "all"
        options.getChildAt(2).performClick();
        // Choosing an option asks the server again; only Index Short has direction 1, the id of
        // Short.
        rows = TableRows.waitForRows(() -> table, shown -> names(shown).equals(List.of("Index Short")));
        assertEquals(1, rows.size());
    }

    /** The names the rows show, in order. */
    private static List<String> names(List<List<String>> rows) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows) {
            // The first cell of each row is the name.
            names.add(row.get(0));
        }
        return names;
    }
}
