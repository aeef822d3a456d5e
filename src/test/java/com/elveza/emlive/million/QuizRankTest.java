/*
 * Signs a passport user in, opens the quiz lobby from its link, clicks the lobby's fifth content
 * child and checks the RankActivity that this starts. The seeded weekly rank has three rows, and
 * the signed-in player q6 is expected in third place with the name Pia. tearDown destroys the rank
 * page, then the lobby (the reverse of the order they were built in), then logs out and stops the
 * sign-in and live servers.
 */
package com.elveza.emlive.million;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.util.CustomURL;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.R;
import com.elveza.emlive.million.view.activity.HomeActivity;
import com.elveza.emlive.million.view.activity.RankActivity;
import com.elveza.emlive.sdk.account.AccountManager;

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

import live.LiveServer;
import passport.SignInServers;

/**
 * The rank list opened from the quiz lobby shows the place of the player signed in on the app's
 * login page in the live server's weekly rank (the live process is started as LiveLauncher.init
 * would: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuizRankTest {

    /**
     * q6's first price, 12.5, is the lowest of the three rows' first prices (40 and 85 are the
     * others), and the test expects q6's place to be 3. No shows or quiz users are seeded.
     */
    private static final String DATA = "{\"accounts\":[{\"uid\":\"q6\","
            + "\"displayName\":\"Pia\",\"diamond\":0,\"shell\":0,\"tickets\":0}],\"channels\":[],"
            + "\"million\":{\"shows\":[],\"users\":{},\"rank\":["
            + "{\"uid\":\"q6\",\"nickname\":\"Pia\",\"prices\":[12.5,900]},"
            + "{\"uid\":\"x1\",\"nickname\":\"Bo\",\"prices\":[40,10]},"
            + "{\"uid\":\"x2\",\"nickname\":\"Cy\",\"prices\":[85,20]}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    private ActivityController<HomeActivity> lobby;
    private ActivityController<RankActivity> rank;

    @After
    public void tearDown() {
        // This assumes the test reached setup for both pages. rank is built last, so a failure
        // before that leaves it null.
        rank.pause().stop().destroy();
        lobby.pause().stop().destroy();
        AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    @Test
    public void theRankShowsThePlayersWeeklyPlace() throws Exception {
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"q6\", \"UserName\": \"pia\", \"Password\": \"pw-pia\"}]}", "{\"users\": {}}");
        server = LiveProcess.start(DATA, servers);
        // The sign-in happens on the app's login page before the quiz link is handled, so the
        // lobby starts with a passport user.
        LoginSteps.signIn("pia", "pw-pia");
        CustomURL.handle("dfcft://emlive/million_challenge_game");
        lobby = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The wait lasts until the lobby's sign-in to the live account has finished, so that the
        // rank list opens for a signed-in player.
        Screen.idleUntil(AccountManager::isLoggedIn, 5000);
        ViewGroup content = (ViewGroup) ((ViewGroup) lobby.get().findViewById(R.id.layout_center)).getChildAt(0);
        // This relies on position: the fifth child of the lobby's content is the control that
        // starts the rank list. Its intent is then taken from the lobby's shadow.
        content.getChildAt(4).performClick();
        Intent intent = shadowOf(lobby.get()).getNextStartedActivity();
        rank = Robolectric.buildActivity(RankActivity.class, intent).setup();
        TextView place = (TextView) rank.get().findViewById(R.id.tv_me_index);
        // tv_me_index stays empty until the rank arrives, so any text means the row has loaded.
        Screen.idleUntil(() -> place.getText().length() > 0, 5000);

        assertEquals("3", place.getText().toString());
        assertEquals("Pia", ((TextView) rank.get().findViewById(R.id.tv_me_name)).getText().toString());
    }
}
