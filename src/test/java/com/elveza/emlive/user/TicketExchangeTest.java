package com.elveza.emlive.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.user.view.activity.ExchangeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import live.LiveServer;
import passport.SignInServers;

/**
 * The exchange link opens the ticket exchange page, which shows the tickets of the user signed in
 * on the live login form and the exchange options from the live server; a confirmed exchange
 * takes the option's tickets off and the page shows the server's new count (the live process is
 * started as LiveLauncher.init would: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class TicketExchangeTest {

    /**
     * Account e4 has the same uid as the sign-in account below. Each option shows
     * exchange_virtual_num and exchange_diamond_num joined by an arrow, as the row text 1000 → 110
     * confirms.
     */
    private static final String DATA = "{\"accounts\":[{\"uid\":\"e4\","
            + "\"displayName\":\"Eli\",\"diamond\":2,\"shell\":0,\"tickets\":1250}],\"channels\":[],"
            + "\"exchanges\":[{\"exchange_id\":\"X1\",\"exchange_virtual_num\":100,\"exchange_diamond_num\":10},"
            + "{\"exchange_id\":\"X2\",\"exchange_virtual_num\":1000,\"exchange_diamond_num\":110}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    private ActivityController<ExchangeActivity> page;

    @After
    public void tearDown() {
        // Teardown runs in reverse of setup: page, account, sign-in servers, then the live server.
        page.pause().stop().destroy();
        AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    @Test
    public void aConfirmedExchangeTakesTheTicketsOff() throws Exception {
        // UID e4 ties the sign-in account to the live account that holds the tickets.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"e4\", \"UserName\": \"eli\", \"Password\": \"pw-eli\"}]}", "{\"users\": {}}");
        server = LiveProcess.start(DATA, servers);
        // Signed in before the page opens, so the page's first load already sees e4's tickets.
        LiveProcess.signIn("eli", "pw-eli");
        Application app = RuntimeEnvironment.getApplication();
        // The route goes through Navigator; the next started activity is the intent it produced,
        // checked below before the page is built from it.
        Navigator.navigate(app, "emlive://exchange");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(ExchangeActivity.class, intent).setup();
        TextView tickets = page.get().findViewById(R.id.ticket_num);
        RecyclerView options = page.get().findViewById(R.id.recycleview_exchangeinfos);
        // Waits for the count and for two laid-out rows together, since getChildAt(1) below needs
        // the second row to exist.
        Screen.idleUntil(() -> "1250".contentEquals(tickets.getText()) && options.getChildCount() == 2, 5000);
        assertEquals("1250", tickets.getText().toString());
        // The second row is option X2.
        assertEquals("1000 → 110", ((TextView) options.getChildAt(1)).getText().toString());

        // Clicking the row only opens a confirmation dialog; nothing is exchanged until its
        // positive button is pressed.
        options.getChildAt(1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The count changes only after the server answers, so the test idles until it reads 250.
        Screen.idleUntil(() -> "250".contentEquals(tickets.getText()), 5000);
        assertEquals("250", tickets.getText().toString());
    }
}
