/*
 * Tests the signed-in user's own portfolios, reached from the portfolio home link. Before each
 * test, an account file for Dave and an empty self-stock file go into a temporary folder and feed
 * the sign-in servers. The portfolio server is started with DATA and resolves request tokens to
 * user ids through the passport. The test signs in, opens the portfolio home by link and navigates
 * to "my portfolios". It checks the rows, the day's rate and the real mark. It then creates a
 * portfolio through a choice screen and a naming screen, and checks it is listed once the page
 * resumes. Every PfShellActivity built goes into pages for teardown.
 */
package com.elveza.android.porfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.util.CustomURL;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import passport.SignInServers;
import portfolio.PortfolioServer;

/**
 * The signed-in user's portfolios (the "my portfolios" link): the ones the user created and
 * follows, with the day's rate and a mark on a real one; a portfolio the user creates there is
 * listed when the page shows again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MyPortfoliosTest {

    /**
     * Dave (userid 900400) owns P1 and R1. R1 alone carries zuheflag '1', and only P1 has a day's
     * rate of '0.50'. P2 lists 900400 among its followers, and P3 has no tie to him.
     */
    private static final String DATA = ("{'portfolios':["
            + "{'zjzh':'P1','zuheName':'Own Fund','userid':'900400','uidNick':'Dave','JZ':'1.2000','rateDay':'0.50'},"
            + "{'zjzh':'R1','zuheName':'Real Fund','zuheflag':'1','userid':'900400','uidNick':'Dave'},"
            + "{'zjzh':'P2','zuheName':'Followed Fund','userid':'u2','uidNick':'Bob','followers':['900400']},"
            + "{'zjzh':'P3','zuheName':'Other Fund','userid':'u3','uidNick':'Cai'}]}").replace('\'', '"');

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers signIn;
    private PortfolioServer server;
    private final List<ActivityController<PfShellActivity>> pages = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        // Signs out before starting so that no session from an earlier test applies.
        LoginSteps.signOut();
        File accounts = folder.newFile("accounts.json");
        Files.write(accounts.toPath(), ("{\"accounts\": [{\"UID\": \"900400\", \"UserName\": \"dave\","
                + " \"Password\": \"pw-dave\", \"NickName\": \"Dave\"}]}").getBytes(StandardCharsets.UTF_8));
        File selfStocks = folder.newFile("selfstock.json");
        Files.write(selfStocks.toPath(), "{\"users\": {}}".getBytes(StandardCharsets.UTF_8));
        signIn = SignInServers.start(accounts, selfStocks);
        // usersFrom lets the portfolio server map a request's token to a user id through the
        // passport's uidOfToken, so "my portfolios" is answered for Dave.
        server = PortfolioServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere()
                .usersFrom(signIn.passport::uidOfToken);
    }

    @After
    public void stop() {
        for (ActivityController<PfShellActivity> page : pages) {
            page.pause().stop().destroy();
        }
        // Runs work posted by the destroyed activities before signing out and stopping the
        // servers.
        ShadowLooper.idleMainLooper();
        LoginSteps.signOut();
        server.stop();
        signIn.stop();
    }

    @Test
    public void createdPortfolioIsListedAmongTheUsersOwn() throws Exception {
        LoginSteps.signIn("dave", "pw-dave");
        // The link's activity start may be posted, so the looper is idled before the intent is
        // read from the shadow application.
        CustomURL.handle("dfcft://zuhehome");
        ShadowLooper.idleMainLooper();
        PfShellActivity home = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        // Navigating from the home activity makes the home activity's shadow record the next
        // intent.
        PfNavigator.openUrlOrWeb(home, "dfcft://myownprofilio");
        ActivityController<PfShellActivity> mine = open(shadowOf(home).getNextStartedActivity());
        // Only the two portfolios Dave owns are listed here, in data order.
        assertEquals("[Own Fund, Real Fund]", names(mine.get()).toString());
        ListView rows = mine.get().findViewById(R.id.v_list);
        // The rate '0.50' is shown as "+0.50%", with a plus sign and a percent sign added.
        assertEquals("the day's rate of 0.50 %", "+0.50%", ((TextView) rows.getChildAt(0).findViewById(R.id.rate)).getText().toString());
        // P1 has no zuheflag, so its mark is gone. R1 has zuheflag '1', so its mark is visible.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.mark_real).getVisibility());
        assertEquals("the real one is marked", View.VISIBLE, rows.getChildAt(1).findViewById(R.id.mark_real).getVisibility());

        ViewGroup findOrCreate = mine.get().findViewById(R.id.v_find_or_create);
        // Child 1 of the find-or-create row is the one that starts creating a portfolio.
        findOrCreate.getChildAt(1).performClick();
        PfShellActivity choice = open(shadowOf(mine.get()).getNextStartedActivity()).get();
        ((ViewGroup) ((ViewGroup) choice.findViewById(R.id.fl_container)).getChildAt(0)).getChildAt(0).performClick();
        PfShellActivity naming = open(shadowOf(choice).getNextStartedActivity()).get();
        EditText name = (EditText) ((ViewGroup) ((ViewGroup) naming.findViewById(R.id.fl_container)).getChildAt(0)).getChildAt(0);
        name.setText("Fresh Fund");
        ((com.elveza.emis.lib.ui.titlebar.EMTitleBar) naming.findViewById(R.id.title_bar)).getRightCtv().performClick();
        assertTrue("timed out", Screen.idleUntil(naming::isFinishing, 10000));

        // Pausing and resuming re-runs onResume, which is where the list is expected to reload and
        // pick up "Fresh Fund".
        mine.pause().resume();
        Screen.idleUntil(() -> names(mine.get()).contains("Fresh Fund"), 10000);
        List<String> shown = names(mine.get());
        assertTrue(shown.toString(), shown.contains("Own Fund") && shown.contains("Fresh Fund"));
    }

    private ActivityController<PfShellActivity> open(Intent intent) {
        ActivityController<PfShellActivity> page = Robolectric.buildActivity(PfShellActivity.class, intent).setup();
        pages.add(page);
        return page;
    }

    /** The names on the rows of the list (those below the screen too), once it shows some (10 s at most). */
    private static List<String> names(PfShellActivity page) {
        ListView rows = page.findViewById(R.id.v_list);
        List<String> names = new ArrayList<>();
        Screen.idleUntil(() -> {
            for (int row = 0; row < rows.getCount(); row++) {
                TextView name = rows.getAdapter().getView(row, null, rows).findViewById(R.id.name);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
            return !names.isEmpty();
        }, 10000);
        return names;
    }
}
