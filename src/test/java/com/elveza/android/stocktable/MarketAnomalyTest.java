package com.elveza.android.stocktable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.util.CustomURL;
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

import pick.PickServer;

/**
 * The market anomaly page, opened by its app link, shows the anomalies of the latest day the
 * server has, newest first, with that day's date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MarketAnomalyTest {

    private static final String DATA = ("{'fluctuations':["
            + "{'date':'2025-06-02','time':'14:00','title':'Earlier day move','relevantStocks':[]},"
            + "{'date':'2025-06-03','time':'09:45','title':'Morning dip','relevantStocks':[{'name':'Bank Stock','codeWithMarket':'SH600036'}]},"
            + "{'date':'2025-06-03','time':'13:20','title':'Afternoon rally','relevantStocks':[]}]}").replace('\'', '"');

    private PickServer server;
    private ActivityController<FluctuationActivity> page;

    @Before
    public void startServer() throws Exception {
        server = PickServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere();
    }

    @After
    public void closePageAndServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void indexTabShowsTheLatestDaysAnomaliesNewestFirst() throws Exception {
        CustomURL.handle("dfcft://fluctuation/shangzhengindex");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(FluctuationActivity.class, next).setup();
        RecyclerView rows = page.get().findViewById(R.id.rv_index_fluctuation);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.size() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            titles.clear();
            for (int row = 0; row < rows.getChildCount(); row++) {
                TextView title = rows.getChildAt(row).findViewById(R.id.tv_title);
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        assertEquals(List.of("Afternoon rally", "Morning dip"), titles);
        assertEquals("2025-06-03", ((TextView) page.get().findViewById(R.id.tv_fluctuation_date)).getText().toString());
    }
}
