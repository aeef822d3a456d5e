/*
 * Opens the US quote page by link on a running home activity, delivering the started intent
 * through newIntent followed by a pause and a resume. It then waits for both top lists and the
 * rise/fall bar. The page's private listViews array and the bar's private data are read by
 * reflection, and each list's names are built by asking its adapter for every row. The quote
 * server seeded from DATA surrounds the test.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stocktable.ui.view.RiseFallBar;
import com.elveza.android.util.CustomURL;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The quote tab's US page as its link opens it ("dfcft://homepage/hq/hq/us"): its top gainers and
 * losers lists show the quote server's US stocks by change rate (protocol 5502, market and type),
 * and its rise/fall bar their counts (5502, up and down).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuoteUSFragmentTest {

    /**
     * Changes from price over prevClose: Gamma 44/40 is +10%, Alpha 10.5/10 is +5%, Delta 5/5 is
     * 0% and Beta 19/20 is -5%. The market 116 stock's +100% never shows, since each list expects
     * only the four US stocks. Gamma is type 5, so it ranks in both lists but is left out of the
     * type 1 counts.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'NASDAQ|AAA','name':'Alpha Mills','market':105,'type':1,'decimal':3,'prevClose':10.0,'price':10.5,'volume':100},"
            + "{'code':'NYSE|BBB','name':'Beta Rail','market':106,'type':1,'decimal':3,'prevClose':20.0,'price':19.0,'volume':200},"
            + "{'code':'AMEX|CCC','name':'Gamma Foods','market':107,'type':5,'decimal':3,'prevClose':40.0,'price':44.0,'volume':300},"
            + "{'code':'NYSE|DDD','name':'Delta Ships','market':106,'type':1,'decimal':3,'prevClose':5.0,'price':5.0,'volume':50},"
            + "{'code':'HK|00001','name':'HK one','market':116,'type':1,'decimal':3,'prevClose':1.0,'price':2.0,'volume':1}]}";

    private QuoteServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void usLinkShowsTheServersTopLists() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // the link opens the home screen again, naming the page
        CustomURL.handle("dfcft://homepage/hq/hq/us");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        home.newIntent(next).pause().resume();
        // Waits for four rows in each list and a nonzero rise count. A zero rise count means the
        // bar's data has not arrived yet.
        Screen.idleUntil(() -> {
            QuoteUSFragment page = find(home.get().getSupportFragmentManager(), QuoteUSFragment.class);
            return page != null && page.getView() != null && names(list(page, 2)).size() >= 4 && names(list(page, 3)).size() >= 4
                    && breadth(page).getRise() != 0;
        }, 10000);
        QuoteUSFragment page = find(home.get().getSupportFragmentManager(), QuoteUSFragment.class);
        // Index 2 holds the gainers and index 3 the losers, as the assertions below read them.
        List<String> gainers = names(list(page, 2));
        List<String> losers = names(list(page, 3));
        RiseFallBar.RiseFallData breadth = breadth(page);
        assertEquals("[Gamma Foods, Alpha Mills, Delta Ships, Beta Rail]", gainers.toString());
        assertEquals("[Beta Rail, Delta Ships, Alpha Mills, Gamma Foods]", losers.toString());
        // the rise/fall bar counts the stocks of the US markets' common shares (type 1): one up, one flat, one down
        assertEquals("1 1 1", breadth.getRise() + " " + breadth.getFlat() + " " + breadth.getFall());
    }

    /**
     * Reads the private data field of the page's private riseFallBar.
     */
    private static RiseFallBar.RiseFallData breadth(QuoteUSFragment page) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(page, "riseFallBar"), "data");
    }

    private static ListView list(QuoteUSFragment page, int index) {
        return ReflectionHelpers.<ListView[]>getField(page, "listViews")[index];
    }

    /** The first text of each row the list's adapter draws. */
    private static List<String> names(ListView list) {
        // Each row is built fresh by the adapter with no view to reuse. A missing adapter gives an
        // empty list, so the poll keeps waiting.
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(firstText(list.getAdapter().getView(i, null, list)));
        }
        return names;
    }

    /**
     * Depth-first, parent before children: returns the text of the first TextView met, including
     * subclasses, or null if the tree has none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Breadth-first over a copied, growing list of fragments, adding the children only of added
     * fragments. Returns the first instance found, or null.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        List<Fragment> all = new ArrayList<>(manager.getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
