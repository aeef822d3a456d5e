/*
 * Types a keyword into the theme search page, which is backed by a PickServer seeded with three
 * themes. It then polls the result list until two names show, and checks which themes matched and
 * in what order.
 */
package com.elveza.android.stockpick;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.ThemeSearchActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pick.PickServer;

/** The theme search page finds the server's themes whose name holds the typed keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ThemeSearchTest {

    /**
     * Two names contain "Chip" with a capital C and one does not, while the test types lowercase
     * "chip". The match therefore has to ignore letter case and leave out Farming.
     */
    private static final String DATA = ("{'themes':["
            + "{'CategoryCode':'B1','CategoryName':'Chip Design','ParentName':'','IsTopTheme':true},"
            + "{'CategoryCode':'B2','CategoryName':'Farming','ParentName':'','IsTopTheme':true},"
            + "{'CategoryCode':'B3','CategoryName':'Chip Packaging','ParentName':'Chip Design','IsTopTheme':false}]}").replace('\'', '"');

    private PickServer server;
    /**
     * Stays null if the test fails before the page is built, which is why the After method checks
     * for it.
     */
    private ActivityController<ThemeSearchActivity> page;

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
    public void aKeywordListsTheThemesWhoseNameHoldsIt() throws Exception {
        page = Robolectric.buildActivity(ThemeSearchActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) page.get().findViewById(R.id.et_search)).setText("chip");
        // The result layout must already be visible right after the text changes, before any
        // idling.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.layout_search_result).getVisibility());
        RecyclerView rows = page.get().findViewById(R.id.layout_search_result).findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        Screen.idleUntil(() -> {
            // Each poll rebuilds the list from scratch, so names holds only the last poll's rows,
            // without duplicates from earlier tries.
            names.clear();
            for (int row = 0; row < rows.getChildCount(); row++) {
                View name = rows.getChildAt(row).findViewById(R.id.tv_topic_name);
                if (name != null) {
                    // The view is found only as a View, so its field named text is read by
                    // reflection.
                    names.add(ReflectionHelpers.<String>getField(name, "text"));
                }
            }
            return names.size() >= 2;
        }, 10000);
        // B1 and B3 in server order; Farming has no "chip" in its name.
        assertEquals(List.of("Chip Design", "Chip Packaging"), names);
    }
}
