/*
 * Drives WarningSettingActivity under Robolectric against sign-in and self-stock servers, which
 * startServers sets up in a temporary folder before each test, and then checks the alert those
 * servers stored. Each test signs in, fills the price fields and taps the title bar's right
 * action. It then polls with Screen.idleUntil, first until the store holds an alert for UID 900400
 * and then until the page is finishing. The second test also starts a quote server and points the
 * app at it before building the page, so the latest price arrives before the fields are filled.
 * Teardown of the page and servers sits in finally blocks, so a failed assertion still releases
 * them.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import passport.SignInServers;
import quote.MarketData;
import quote.QuoteServer;

/**
 * The price alert page of a signed-in user: the upper price set there is kept by the self-stock
 * store as the user's alert of that stock, and the page closes; with the stock's quote from the
 * quote server (5501), the page shows its price, and a lower price below it is kept too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PriceAlertCloudTest {

    /**
     * JUnit gives each test a fresh directory for LoginSteps.startServers and deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set before each test and stopped after it; the tests read the stored alerts through its
     * selfStock store.
     */
    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        // The first JSON seeds one account with UID 900400, and the second gives that UID one
        // default-named group; every alertsOf("900400") lookup below depends on this UID.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900400\", \"UserName\": \"dave\","
                + " \"Password\": \"pw-dave\", \"NickName\": \"Dave\"}]}",
                "{\"users\": {\"900400\": {\"groups\": [{\"id\": \"41\", \"name\": \""
                + SelfStockGroupPo.DEFAULT_GROUP_NAME + "\", \"ver\": 1, \"source\": \"app\", \"stocks\": [\"106$IBM\"]}]}}}");
    }

    @After
    public void stop() {
        // JUnit runs this even when the test failed, so the servers do not outlive it.
        LoginSteps.stopServers(servers);
    }

    @Test
    public void upperPriceAlertIsKeptInTheCloud() {
        LoginSteps.signIn("dave", "pw-dave");
        // The stock travels as the KEY_STOCK extra; WarningSettingActivityTest shows the page
        // finishing when the stock has an empty code.
        Intent intent = new Intent().putExtra("KEY_STOCK", new Stock("NYSE|IBM", "IBM"));
        // setup() drives the activity through create, start and resume, so its views exist before
        // they are filled.
        ActivityController<WarningSettingActivity> page = Robolectric.buildActivity(WarningSettingActivity.class, intent).setup();
        try {
            WarningSettingActivity activity = page.get();
            ((CheckBox) activity.findViewById(R.id.switch_max)).setChecked(true);
            ((EditText) activity.findViewById(R.id.edittext_price_max)).setText("200");
            ((EMTitleBar) activity.findViewById(R.id.titleBar)).getRightCtv().performClick();
            // The save completes asynchronously, so the looper is idled until the store is
            // non-empty or 10000 ms pass; a timeout fails with "timed out".
            assertTrue("timed out", Screen.idleUntil(() -> !servers.selfStock.alertsOf("900400").isEmpty(), 10000));
            List<String> alerts = servers.selfStock.alertsOf("900400");
            // The stored alert string is parsed back into a WarningInfo so its fields can be
            // compared.
            WarningInfo alert = WarningInfo.getWarningInfo(alerts.get(0));
            assertEquals("900400", alert.userUId);
            // maxPrice is held as a string, so it is parsed and compared within 0.001; "200",
            // "200.0" and "200.00" all pass.
            assertEquals(200.0, Double.parseDouble(alert.maxPrice), 0.001);
            assertTrue(alert.isWarning());
            // Each poll advances the main looper by 600 ms, so a finish that is posted with a
            // delay after the save still runs before the 10000 ms limit.
            assertTrue("timed out", Screen.idleUntil(() -> {
                ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
                return activity.isFinishing();
            }, 10000));
        } finally {
            // Runs any pending main-looper work before the lifecycle is driven down through pause,
            // stop and destroy.
            ShadowLooper.idleMainLooper();
            page.pause().stop().destroy();
        }
    }

    @Test
    public void upperAndLowerPriceAlertsFollowTheStocksQuote() throws Exception {
        // The quote fixture has decimal 3 and price 12.60, which the page later shows as "12.600",
        // with prevClose 12.00.
        QuoteServer quotes = QuoteServer.start(MarketData.parse("{'stocks':[{'code':'NYSE|PINE','name':'Pine Timber',"
                + "'market':106,'decimal':3,'prevClose':12.00,'price':12.60}]}"));
        // Must come before the page is built, so that the page's first quote request reaches this
        // server.
        quotes.pointAppHere();
        LoginSteps.signIn("dave", "pw-dave");
        Intent intent = new Intent().putExtra("KEY_STOCK", new Stock("NYSE|PINE", "Pine Timber"));
        ActivityController<WarningSettingActivity> page = Robolectric.buildActivity(WarningSettingActivity.class, intent).setup();
        try {
            WarningSettingActivity activity = page.get();
            TextView price = activity.findViewById(R.id.textview_latest_price);
            // Waiting only for the "12" prefix keeps a missing quote (timeout) apart from a wrong
            // format, which the exact assertion below reports.
            assertTrue("timed out", Screen.idleUntil(() -> price.getText().toString().startsWith("12"), 10000));
            // the price with the quote's three decimals, which the price boxes keep
            assertEquals("12.600", price.getText().toString());
            ((CheckBox) activity.findViewById(R.id.switch_max)).setChecked(true);
            ((EditText) activity.findViewById(R.id.edittext_price_max)).setText("14.5");
            ((CheckBox) activity.findViewById(R.id.switch_min)).setChecked(true);
            ((EditText) activity.findViewById(R.id.edittext_price_min)).setText("11.1");
            ((EMTitleBar) activity.findViewById(R.id.titleBar)).getRightCtv().performClick();
            // Same wait as in the first test: the alert is saved asynchronously.
            assertTrue("timed out", Screen.idleUntil(() -> !servers.selfStock.alertsOf("900400").isEmpty(), 10000));
            WarningInfo alert = WarningInfo.getWarningInfo(servers.selfStock.alertsOf("900400").get(0));
            // A 0.0001 tolerance accepts "14.5" however many decimals the stored string carries.
            assertEquals(14.5, Double.parseDouble(alert.maxPrice), 0.0001);
            // below the price, so kept
            assertEquals(11.1, Double.parseDouble(alert.minPrice), 0.0001);
            // As before, the page closes after the save; 600 ms looper steps let a delayed finish
            // run.
            assertTrue("timed out", Screen.idleUntil(() -> {
                ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
                return activity.isFinishing();
            }, 10000));
        } finally {
            // Flushes posted work before the page is destroyed.
            ShadowLooper.idleMainLooper();
            page.pause().stop().destroy();
            // Stopped last, after the page that used it is destroyed.
            quotes.stop();
        }
    }
}
