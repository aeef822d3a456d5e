/*
 * Serves one grey-market home card from a config server and that card's stock from a quote server,
 * then opens the home page and waits for the card's price text. The price must appear in the
 * stock's three decimals with the change percent. The card's page is then detached and attached
 * again, and the rebuilt view must fill the same price. Both servers start before each test and
 * stop after it, once the home page is destroyed.
 */
package com.elveza.android.berlin.fragment.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.fragment.GjbHomeFragment;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import config.ConfigServer;
import quote.MarketData;
import quote.QuoteServer;

/**
 * The home tab's special strip with a grey-market card (template "ap") while its market trades:
 * the card's stock shows the price and change that the quote server computes (protocol 5502).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HomeSpecialQuoteTest {

    /**
     * One card with code ap, trading set to true and one stock; an empty area is passed through as
     * is.
     */
    private static final String CARDS = "{'homeCards': [{'code': 'ap', 'shortName': 'Grey market', 'name': 'Tonight',"
            + " 'priority': 1, 'trading': true, 'data': [{'stockCode': 'HK|09999', 'stockName': 'Lotus Games',"
            + " 'area': '', 'entranceFee': '3000', 'moneyType': 'HKD'}]}]}";
    /**
     * decimal 3 sets how many places the price shows, so 11.20 is shown as 11.200.
     */
    private static final String QUOTES = "{'stocks':[{'code':'HK|09999','name':'Lotus Games','market':116,'type':3,"
            + "'decimal':3,'prevClose':10.00,'price':11.20}]}";

    private ConfigServer config;
    private QuoteServer quotes;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServers() throws Exception {
        config = ConfigServer.start(JsonParser.parseString(CARDS).getAsJsonObject()).pointAppHere();
        // The quote server is pointed at separately, after it has started.
        quotes = QuoteServer.start(MarketData.parse(QUOTES));
        quotes.pointAppHere();
    }

    @After
    public void stopServers() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        quotes.stop();
        config.stop();
    }

    @Test
    public void greyMarketCardShowsTheServersQuote() throws Exception {
        // No intent is given, so Robolectric builds the default launch intent for HomeActivity.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        GjbHomeFragment tab = (GjbHomeFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.tab_main_content);
        // The special strip is a child fragment of the home tab, added under its class's simple
        // name.
        Fragment cards = tab.getChildFragmentManager().findFragmentByTag(HomeSpecialFragment.class.getSimpleName());
        // The text contains % only once the quote has arrived and the change is computed; the view
        // or the price field may not exist yet, so both are checked on each poll, for at most 15
        // seconds.
        Screen.idleUntil(() -> cards.getView() != null && cards.getView().findViewById(R.id.tv_price) instanceof TextView
                && ((TextView) cards.getView().findViewById(R.id.tv_price)).getText().toString().contains("%"), 15000);
        TextView price = cards.getView().findViewById(R.id.tv_price);
        // 11.20 against a close of 10.00
        assertEquals("11.200  +12.00%", price.getText().toString());

        // the card's view made again for the same page, as on a return from the back stack: the card shows its stock again
        Fragment page = cards.getChildFragmentManager().getFragments().get(0);
        // commitNow on detach then attach destroys the page's view and builds a new one, so the
        // new price field starts out empty.
        cards.getChildFragmentManager().beginTransaction().detach(page).commitNow();
        cards.getChildFragmentManager().beginTransaction().attach(page).commitNow();
        // The view is read from the page, not from cards, because the page now owns a new view.
        TextView again = page.getView().findViewById(R.id.tv_price);
        assertNotNull(again);
        // The rebuilt view has to get the quote again; polling for % waits until it has.
        Screen.idleUntil(() -> again.getText().toString().contains("%"), 15000);
        assertEquals("11.200  +12.00%", again.getText().toString());
    }
}
