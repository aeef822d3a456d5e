/*
 * Opens the Shanghai/Shenzhen-Hong Kong connect page by link on an already running home activity.
 * The started intent is fed back to that same activity through newIntent, followed by a pause and
 * a resume. The test then polls until the northbound layout's balance text starts with "520" and
 * checks both balances. The quote server seeded from DATA starts before the test and stops after
 * the activity is torn down.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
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

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The quote tab's Shanghai/Shenzhen-Hong Kong connect page as its link opens it
 * ("dfcft://homepage/hq/hq/hsgt"): its channel blocks show the balances left today that the quote
 * server holds (protocol 5072).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuoteHSGTFragmentTest {

    /**
     * Four channel balances. Only hgt (5,200,000) and sgt (4,870,000) are checked.
     */
    private static final String DATA = "{'channels':{'hgtbalance':5200000,'sgtbalance':4870000,"
            + "'ggtshbalance':3000000,'ggtszbalance':2500000}}";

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
    public void hsgtLinkShowsTheChannelsBalancesLeft() throws Exception {
        // The home activity exists before the link is handled, so the link's intent can be
        // delivered to it rather than starting a fresh one.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // the link opens the home screen again, naming the page
        CustomURL.handle("dfcft://homepage/hq/hq/hsgt");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // newIntent alone does not re-run the resume path. Pausing and resuming lets the activity
        // act on the new intent.
        home.newIntent(next).pause().resume();
        // Polls up to 10000 ms, checking the page and its view for null before reading the text
        // inside hgt_layout.
        Screen.idleUntil(() -> {
            QuoteHSGTFragment page = find(home.get().getSupportFragmentManager(), QuoteHSGTFragment.class);
            return page != null && page.getView() != null && left(page.getView().findViewById(R.id.hgt_layout)).startsWith("520");
        }, 10000);
        View page = find(home.get().getSupportFragmentManager(), QuoteHSGTFragment.class).getView();
        String north = left(page.findViewById(R.id.hgt_layout));
        String south = left(page.findViewById(R.id.sgt_layout));
        // balances in units of 10,000: 5,200,000 and 4,870,000 show as 520 and 487 hundred millions
        assertTrue(north, north.startsWith("520"));
        assertTrue(south, south.startsWith("487"));
    }

    /**
     * Reads the balance text from tv_money_left inside the given channel layout. hgt_layout and
     * sgt_layout each hold their own copy.
     */
    private static String left(View flow) {
        return ((TextView) flow.findViewById(R.id.tv_money_left)).getText().toString();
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
