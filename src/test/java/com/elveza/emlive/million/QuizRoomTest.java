/*
 * Signs a passport user in, opens the quiz lobby, clicks its fourth content child to start
 * MillionLiveActivity, and reads the puzzle container. The seeded show has three questions, and
 * only the second one is expected on screen, with its options. Options are gathered by options(),
 * which walks the view tree for QuestionItem tags, because Screen.texts alone does not show them.
 * tearDown destroys the room, if one was built, before the lobby, and then logs out and stops both
 * servers.
 */
package com.elveza.emlive.million;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.util.CustomURL;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.R;
import com.elveza.emlive.million.view.activity.HomeActivity;
import com.elveza.emlive.million.view.activity.MillionLiveActivity;
import com.elveza.mars.im.bean.QuestionItem;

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
 * A user signed in on the app's login page opens the quiz lobby; its enter button opens the room
 * of its show, which shows the live server's latest question put so far with its options (the
 * live process is started as LiveLauncher.init would: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuizRoomTest {

    /**
     * Channel 80 is the show's channel. Question 1 has status 2 and vote counts, question 2 has
     * status 1, and question 3, whose content is "Not put yet", has status 0. The test expects
     * question 2's content and options to show, and question 3's content not to show.
     */
    private static final String DATA = "{\"accounts\":[{\"uid\":\"q6\","
            + "\"displayName\":\"Pia\",\"diamond\":0,\"shell\":0,\"tickets\":0}],"
            + "\"channels\":[{\"id\":80,\"type\":0,\"viewType\":0,\"name\":\"Quiz night\",\"anchor\":{\"id\":\"a1\",\"nickname\":\"Host\"}}],"
            + "\"million\":{\"shows\":[{\"placeId\":8,\"channelId\":80,\"startTime\":1600000000000,\"bonus\":\"20000\","
            + "\"flv\":\"http://127.0.0.1/flv/80.flv\",\"questions\":["
            + "{\"order\":1,\"questionId\":\"k1\",\"content\":\"Which metal melts in the hand?\",\"options\":[\"Iron\",\"Gallium\",\"Tin\"],"
            + "\"answers\":\"1\",\"status\":2,\"optionCount\":{\"option0\":3,\"option1\":9,\"option2\":1}},"
            + "{\"order\":2,\"questionId\":\"k2\",\"content\":\"Which gas do plants take in?\",\"options\":[\"Oxygen\",\"Helium\",\"Carbon dioxide\"],"
            + "\"answers\":\"2\",\"status\":1},"
            + "{\"order\":3,\"questionId\":\"k3\",\"content\":\"Not put yet\",\"options\":[\"a\",\"b\",\"c\"],\"answers\":\"0\",\"status\":0}]}],"
            + "\"users\":{\"q6\":{\"inviteCode\":\"Q6\",\"reliveNum\":1}},\"rank\":[]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    private ActivityController<HomeActivity> lobby;
    private ActivityController<MillionLiveActivity> room;

    @After
    public void tearDown() {
        // room is null if the test fails before the enter click starts the room.
        if (room != null) {
            room.pause().stop().destroy();
        }
        lobby.pause().stop().destroy();
        com.elveza.emlive.sdk.account.AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    @Test
    public void theLobbyOpensItsShowsRoomWithTheQuestionPutSoFar() throws Exception {
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"q6\", \"UserName\": \"pia\", \"Password\": \"pw-pia\"}]}", "{\"users\": {}}");
        server = LiveProcess.start(DATA, servers);
        LoginSteps.signIn("pia", "pw-pia");
        CustomURL.handle("dfcft://emlive/million_challenge_game");
        lobby = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup content = (ViewGroup) ((ViewGroup) lobby.get().findViewById(R.id.layout_center)).getChildAt(0);
        TextView nextShow = (TextView) content.getChildAt(0);
        // Both conditions are needed before the click: a next show the enter button can open, and
        // a finished sign-in to the live account.
        Screen.idleUntil(() -> nextShow.getText().length() > 0
                && com.elveza.emlive.sdk.account.AccountManager.isLoggedIn(), 5000);

        // The fourth content child is used as the enter button. The started intent must name
        // MillionLiveActivity.
        content.getChildAt(3).performClick();
        Intent intent = shadowOf(lobby.get()).getNextStartedActivity();
        assertEquals(MillionLiveActivity.class.getName(), intent.getComponent().getClassName());
        room = Robolectric.buildActivity(MillionLiveActivity.class, intent).setup();
        View puzzle = room.get().findViewById(R.id.puzzle_container);
        // The wait keys on the second question's text, so it ends when the latest question put has
        // arrived.
        Screen.idleUntil(() -> Screen.texts(puzzle).contains("Which gas do plants take in?"), 5000);

        // The text and the tag-borne options are joined, so that one string can be searched for
        // both the question and its option. The same string serves as the failure message.
        String shown = Screen.texts(puzzle) + options(puzzle);
        assertTrue(shown, shown.contains("Which gas do plants take in?"));
        assertTrue(shown.contains("Carbon dioxide"));
        // This proves that question 3 is not shown. Its content is the text "Not put yet" in the
        // data.
        assertFalse(shown.contains("Not put yet"));
        assertFalse(room.get().isFinishing());
    }

    /** The options of the puzzle's buttons: an option button draws its text, the option it shows is its tag. */
    private static String options(View view) {
        // This is a depth-first walk: a view's own tag comes before its children. Each
        // QuestionItem tag adds its item content and a newline, and a non-group view with no such
        // tag adds nothing.
        StringBuilder out = new StringBuilder();
        if (view.getTag() instanceof QuestionItem) {
            out.append(((QuestionItem) view.getTag()).getItemContent()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(options(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
