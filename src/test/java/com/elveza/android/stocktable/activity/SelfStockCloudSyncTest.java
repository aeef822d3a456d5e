/*
 * Each test runs against sign-in and self-stock servers started fresh in a temporary folder, with
 * one account whose cloud default group holds one stock; LoginSteps drives the sign-in, and
 * servers.selfStock is read to see what reached the cloud. The first test stores a stock before
 * signing in and answers the merge dialog. The second signs in fully and adds a stock through the
 * search page, with addFirstResult doing the typing and tapping. The third leaves the search page
 * while the add toast is up. Waits go through Screen.idleUntil with a ten-second limit.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.SearchActivity;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.ui.AddSelfStockToastDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import passport.SignInServers;

/**
 * The self-stocks of a signed-in user both ways: the cloud's stocks come down at login, those of
 * the device join them when the user agrees, and a stock the user adds from the search page goes
 * up to the self-stock store (its toast closing on time, also when the user leaves at once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockCloudSyncTest {

    /**
     * The folder is made before each test and deleted after it, so server state never carries from
     * one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        // The first JSON gives the account to sign in with, and the second gives the cloud's
        // self-stocks for that uid.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900500\", \"UserName\": \"erin\","
                + " \"Password\": \"pw-erin\", \"NickName\": \"Erin\"}]}",
                "{\"users\": {\"900500\": {\"groups\": [{\"id\": \"51\", \"name\": \""
                + SelfStockGroupPo.DEFAULT_GROUP_NAME + "\", \"ver\": 1, \"source\": \"app\", \"stocks\": [\"106$IBM\"]}]}}}");
    }

    /**
     * Runs even when a test fails, so the servers are stopped every time.
     */
    @After
    public void stop() {
        LoginSteps.stopServers(servers);
    }

    @Test
    public void stocksAddedBeforeLoginAreMergedIntoTheCloud() {
        // Stored on the device while signed out, this is the stock the login then offers to merge.
        SelfStockManager.getInstance().addStock("NYSE|KO", 0, "KO", true);
        LoginSteps.startSignIn("erin", "pw-erin");
        // The merge question comes as an AlertDialog; waiting until one is showing keeps the click
        // below from landing before the dialog exists.
        assertTrue("timed out", Screen.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // the login asks whether the stocks of this device join the cloud's; the user says yes
        View yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, yes.getVisibility());
        yes.performClick();
        // Two stocks in the cloud's default group means the device's KO joined the cloud's IBM.
        assertTrue("timed out", Screen.idleUntil(() -> servers.selfStock.stocksOf("900500", SelfStockGroupPo.DEFAULT_GROUP_NAME).size() == 2, 10000));
        List<String> cloud = servers.selfStock.stocksOf("900500", SelfStockGroupPo.DEFAULT_GROUP_NAME);
        // The merged list puts the device's stock ahead of the cloud's: KO at index 0, IBM at
        // index 1.
        assertTrue(cloud.toString(), cloud.get(0).endsWith("$KO") && cloud.get(1).endsWith("$IBM"));
        // The sign-in begun by startSignIn waited on the dialog; this completes it.
        LoginSteps.finishSignIn();
    }

    @Test
    public void cloudStocksComeDownAndASearchedStockGoesUp() {
        LoginSteps.signIn("erin", "pw-erin");
        // Right after sign-in, the cloud's "106$IBM" is held locally as "NYSE|IBM".
        assertTrue(SelfStockManager.getInstance().hasStock("NYSE|IBM", true));

        ActivityController<SearchActivity> page = Robolectric.buildActivity(SearchActivity.class).setup();
        try {
            addFirstResult(page.get(), "albb");
            assertTrue("timed out", Screen.idleUntil(() -> servers.selfStock.stocksOf("900500", SelfStockGroupPo.DEFAULT_GROUP_NAME).size() == 2, 10000));
            List<String> cloud = servers.selfStock.stocksOf("900500", SelfStockGroupPo.DEFAULT_GROUP_NAME);
            assertEquals("106$IBM", cloud.get(1));
            // The searched stock goes to the head of the group, ahead of IBM.
            assertTrue(cloud.get(0), cloud.get(0).endsWith("$BABA"));
        } finally {
            // Runs pending main-looper work before teardown, so it does not run against a
            // destroyed page.
            ShadowLooper.idleMainLooper();
            page.pause().stop().destroy();
        }
    }

    @Test
    public void leavingTheSearchPageAsTheAddedToastShowsIsSafe() {
        LoginSteps.signIn("erin", "pw-erin");
        ActivityController<SearchActivity> page = Robolectric.buildActivity(SearchActivity.class).setup();
        addFirstResult(page.get(), "albb");
        ShadowLooper.idleMainLooper();
        assertTrue(page.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddSelfStockToastDialog));
        // the user leaves at once; the toast's timer goes with the page and closes nothing later
        page.get().findViewById(com.elveza.android.berlin.R.id.tv_search_cancel).performClick();
        page.pause().stop().destroy();
        // Runs the main looper three seconds past teardown, so any toast timer still pending would
        // fire; the test passes as long as nothing throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Types into the search page and taps "add" on the first stock it finds. */
    private static void addFirstResult(SearchActivity search, String typed) {
        ((EditText) search.findViewById(com.elveza.android.berlin.R.id.et_search)).setText(typed);
        // More children than header views means at least one result row is shown.
        assertTrue("timed out", Screen.idleUntil(() -> {
            ListView results = search.findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
            return results.getChildCount() > results.getHeaderViewsCount();
        }, 10000));
        ListView results = search.findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
        // The first result sits right after the headers, so its index equals the header count.
        View row = results.getChildAt(results.getHeaderViewsCount());
        row.findViewById(com.elveza.android.gubalib.R.id.iv_set_stock).performClick();
    }
}
