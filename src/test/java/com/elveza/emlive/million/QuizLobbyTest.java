/*
 * Signs a passport user in on the app's login page, opens the quiz link and reads the lobby's
 * three status texts. The live server is linked to the sign-in servers and seeds the same uid, q5,
 * with a revive count of 3 and two shows. The test expects the lobby to show the show with placeId
 * 9 and its 88000 bonus. tearDown logs out, then stops the sign-in servers, then stops the live
 * server.
 */
package com.elveza.emlive.million;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
 * A user signed in on the app's login page opens the quiz link: the quiz lobby signs in to the
 * live account of his UID with his passport token and shows the live server's next show, its
 * prize money and his revive cards (the live process is started as LiveLauncher.init would: see
 * LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuizLobbyTest {

    /**
     * Two shows are seeded: placeId 8 has the smaller startTime and a 20000 bonus, and placeId 9
     * has the larger one and an 88000 bonus. reliveNum 3 is the revive count that user q5 must
     * see.
     */
    private static final String DATA = "{\"accounts\":[{\"uid\":\"q5\","
            + "\"displayName\":\"Quinn\",\"diamond\":0,\"shell\":0,\"tickets\":0}],"
            + "\"channels\":[],\"million\":{\"shows\":["
            + "{\"placeId\":8,\"channelId\":80,\"startTime\":1600000000000,\"bonus\":\"20000\"},"
            + "{\"placeId\":9,\"channelId\":90,\"startTime\":4102444800000,\"bonus\":\"88000\"}],"
            + "\"users\":{\"q5\":{\"inviteCode\":\"Q5\",\"reliveNum\":3}},\"rank\":[]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    private ActivityController<HomeActivity> lobby;

    @After
    public void tearDown() {
        // This assumes that the test reached setup. lobby is assigned only after the link has
        // resolved.
        lobby.pause().stop().destroy();
        com.elveza.emlive.sdk.account.AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    @Test
    public void theLobbyShowsTheNextShowItsPrizeAndTheReviveCards() throws Exception {
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"q5\", \"UserName\": \"quinn\", \"Password\": \"pw-quinn\"}]}", "{\"users\": {}}");
        // The servers must be running before the app's sign-in. LoginSteps.signIn signs in on the
        // app's login page, not on the live login form.
        server = LiveProcess.start(DATA, servers);
        LoginSteps.signIn("quinn", "pw-quinn");

        CustomURL.handle("dfcft://emlive/million_challenge_game");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The quiz link must open HomeActivity. The assertion fails if it opens any other screen.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        lobby = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // This reads the lobby by position: children 0, 1 and 2 of the first child of
        // layout_center are taken as the next-show, prize and revive texts.
        ViewGroup content = (ViewGroup) ((ViewGroup) lobby.get().findViewById(R.id.layout_center)).getChildAt(0);
        TextView nextShow = (TextView) content.getChildAt(0);
        TextView money = (TextView) content.getChildAt(1);
        TextView revive = (TextView) content.getChildAt(2);
        // The wait needs all three texts, with the revive text holding the seeded 3. A text from
        // an earlier state therefore cannot end it early.
        Screen.idleUntil(() -> money.getText().length() > 0 && revive.getText().toString().contains("3")
                && nextShow.getText().length() > 0, 5000);

        // This checks only that the digit 9 appears in the next-show text, so it picks out the
        // show with placeId 9 rather than placeId 8.
        assertTrue(nextShow.getText().toString().contains("9"));
        assertEquals("88000", money.getText().toString());
        assertTrue(revive.getText().toString().endsWith("3"));
    }
}
