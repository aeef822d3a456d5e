/*
 * Opens replay links (channel_type=vod) for four recorded channels on a LiveProcess server that is
 * linked to passport sign-in servers. startServers runs before each test and starts both servers
 * with one matching viewer, uid v9. open turns a link into a VodPlayerActivity and first destroys
 * any page the test opened before, so the page field always holds the one live page for tearDown.
 * The tests cover the password prompt, the payment prompt, the follow state kept on the server,
 * and the top-viewer list. The ticket counts 4321 and 8765 are the two anchors' seeded values, and
 * tickets() reads them back to prove the anchor has loaded.
 */
package com.elveza.emlive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.util.CustomURL;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.sdk.account.AccountManager;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import live.LiveServer;
import passport.SignInServers;

/**
 * A replay link (channel_type=vod) opens the replay of the live server's record: a password room
 * asks for its password and refuses a wrong one; a charged replay asks a viewer signed in on the
 * live login form for payment until he has paid; his follow of the anchor is kept by the server
 * (the live process is started as LiveLauncher.init would: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ReplayChecksTest {

    /**
     * Channel 73 has a password of 2468, and channel 74 is charged. Channels 73 and 74 share
     * anchor a3 (ticket 4321), and channels 75 and 76 share a4 (ticket 8765). Channel 76 gets 51
     * top viewers, which is one more than fifty. The single account, v9, starts with zero
     * balances.
     */
    private static final String DATA = "{\"accounts\":[{\"uid\":\"v9\","
            + "\"displayName\":\"Vee\",\"diamond\":0,\"shell\":0,\"tickets\":0}],\"channels\":["
            + "{\"id\":73,\"type\":1,\"viewType\":1,\"password\":\"2468\",\"name\":\"Club\","
            + "\"anchor\":{\"id\":\"a3\",\"nickname\":\"Rui\",\"ticket\":4321},\"record_file_set\":[\"http://127.0.0.1/vod/73.mp4\"]},"
            + "{\"id\":74,\"type\":1,\"viewType\":0,\"charge\":true,\"name\":\"Course\","
            + "\"anchor\":{\"id\":\"a3\",\"nickname\":\"Rui\",\"ticket\":4321},\"record_file_set\":[\"http://127.0.0.1/vod/74.mp4\"]},"
            + "{\"id\":75,\"type\":1,\"viewType\":0,\"name\":\"Open talk\","
            + "\"anchor\":{\"id\":\"a4\",\"nickname\":\"Lin\",\"ticket\":8765},\"record_file_set\":[\"http://127.0.0.1/vod/75.mp4\"]},"
            + "{\"id\":76,\"type\":1,\"viewType\":0,\"name\":\"Full house\","
            + "\"anchor\":{\"id\":\"a4\",\"nickname\":\"Lin\",\"ticket\":8765},\"record_file_set\":[\"http://127.0.0.1/vod/76.mp4\"],"
            + "\"top_users\":" + topUsers(51) + "}]}";

    /** The given number of top viewers of a replay, u1 to un. */
    private static String topUsers(int count) {
        // For example, topUsers(2) gives [{"id":"u1"},{"id":"u2"}] and topUsers(0) gives [],
        // because the comma is written only before the second and later entries.
        StringBuilder out = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            out.append(i > 1 ? "," : "").append("{\"id\":\"u").append(i).append("\"}");
        }
        return out.append(']').toString();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    private ActivityController<VodPlayerActivity> page;

    @Before
    public void startServers() throws Exception {
        // The passport account's UID, v9, is the live account's uid, so signing in as vee reaches
        // the live account the server seeded.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"v9\", \"UserName\": \"vee\", \"Password\": \"pw-vee\"}]}", "{\"users\": {}}");
        // Passing the sign-in servers links the live server to them. A server is started before
        // every test, including those that sign no one in.
        server = LiveProcess.start(DATA, servers);
    }

    @After
    public void tearDown() {
        // page is null only if no test step got as far as open.
        if (page != null) {
            page.pause().stop().destroy();
        }
        // Logging out before the servers stop leaves no signed-in viewer for the next test. The
        // live server stops last.
        AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    private VodPlayerActivity open(int channelId) {
        // The channel id is appended last, so it can be any int the server knows.
        CustomURL.handle("dfcft://emlive/channel?channel_type=vod&channel_id=" + channelId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The previous page is destroyed after its successor's intent has been taken. This keeps a
        // single VodPlayerActivity alive, and page always holds the newest one.
        if (page != null) {
            page.pause().stop().destroy();
        }
        page = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
        return page.get();
    }

    private static DialogFragment passwordDialog(VodPlayerActivity activity) {
        // The replay fragment is looked up in the activity's content container. The password
        // dialog is a child of that fragment, not of the activity, so it is found in the child
        // fragment manager.
        Fragment vod = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (DialogFragment) vod.getChildFragmentManager().findFragmentByTag("password_dialog");
    }

    private static void enterPassword(DialogFragment dialog, String password) {
        // This relies on the dialog's layout: child 0 is the password field, and the second child
        // of child 1 is the button the test uses to submit.
        ViewGroup root = (ViewGroup) dialog.getView();
        ((EditText) root.getChildAt(0)).setText(password);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
    }

    @Test
    public void aPasswordReplayOpensOnlyWithItsPassword() throws Exception {
        // 1111 is not the seeded 2468, so the first attempt must close the page with the "wrong
        // password" toast.
        VodPlayerActivity replay = open(73);
        Screen.idleUntil(() -> passwordDialog(replay) != null, 5000);
        assertNotNull("the password is asked for", passwordDialog(replay));

        enterPassword(passwordDialog(replay), "1111");
        Screen.idleUntil(replay::isFinishing, 5000);
        assertTrue("a wrong password is refused", replay.isFinishing());
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());

        // The second attempt opens a fresh page, since the first one finished. The right password
        // then lets the replay load, and the anchor's 4321 tickets show up in the top bar.
        VodPlayerActivity again = open(73);
        Screen.idleUntil(() -> passwordDialog(again) != null, 5000);
        enterPassword(passwordDialog(again), "2468");
        Screen.idleUntil(() -> tickets(again).contains("4321"), 5000);
        assertFalse(again.isFinishing());
        assertTrue(tickets(again).contains("4321"));
    }

    @Test
    public void aChargedReplayIsRefusedUntilTheViewerHasPaid() throws Exception {
        // Only a signed-in viewer is checked for payment, so the test signs in on the live login
        // form first.
        LiveProcess.signIn("vee", "pw-vee");
        VodPlayerActivity replay = open(74);
        Screen.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("an unpaid viewer is asked to pay", pay);
        // Declining the payment prompt must close the replay. The looper is idled so that the
        // click's finish takes effect before the assertion.
        pay.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(replay.isFinishing());

        // This clears the dialog that was declined. Without the reset, the assertNull below would
        // see the earlier prompt.
        ShadowAlertDialog.reset();
        // The payment is recorded directly on the server for v9 and channel 74, and the next open
        // must then load without a prompt.
        server.pay("v9", 74); // the test's own payment
        VodPlayerActivity paid = open(74);
        Screen.idleUntil(() -> tickets(paid).contains("4321"), 5000);
        assertNull("no payment is asked once paid", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(tickets(paid).contains("4321"));
    }

    @Test
    public void aFollowOfTheAnchorIsKeptByTheServer() throws Exception {
        LiveProcess.signIn("vee", "pw-vee");
        VodPlayerActivity replay = open(75);
        View follow = replay.findViewById(com.elveza.emlive.R.id.user_follow_btn);
        // The follow button is expected to become visible once the anchor loads for a viewer who
        // does not follow it. After the click, it must hide.
        Screen.idleUntil(() -> follow.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Screen.idleUntil(() -> follow.getVisibility() == View.GONE, 5000);
        assertEquals(View.GONE, follow.getVisibility());

        // Reopening fetches the anchor again from the server, so a hidden button here shows that
        // the follow was kept on the server, not only in the first page.
        VodPlayerActivity again = open(75);
        View followAgain = again.findViewById(com.elveza.emlive.R.id.user_follow_btn);
        // waits out the anchor's loading: the button would show for an anchor not followed
        Screen.idleUntil(() -> followAgain.getVisibility() == View.VISIBLE, 5000);
        // The anchor's 8765 tickets prove that the anchor's data has arrived, so the hidden button
        // is a real answer and not a load that has not happened yet.
        assertTrue(tickets(again).contains("8765"));
        assertEquals("the followed anchor offers no follow", View.GONE, followAgain.getVisibility());
    }

    @Test
    public void aReplayWithMoreThanFiftyTopViewersScrollsToItsMoreCell() throws Exception {
        VodPlayerActivity replay = open(76);
        RecyclerView viewers = replay.findViewById(com.elveza.emlive.R.id.avatar_list_player);
        // 52 items means each of the 51 viewers plus one trailing cell. Index 51 is therefore the
        // last position, the one the scroll aims at.
        Screen.idleUntil(() -> viewers.getAdapter().getItemCount() > 0, 5000);
        assertEquals("the 51 viewers and the more cell", 52, viewers.getAdapter().getItemCount());

        viewers.scrollToPosition(51);
        // The wait advances the clock, not only the looper, until the list has laid out a child
        // and its last child sits at adapter position 51.
        LiveProcess.advanceClockUntil(() -> viewers.getChildCount() > 0 && viewers.getChildAdapterPosition(
                viewers.getChildAt(viewers.getChildCount() - 1)) == 51);
        View last = viewers.getChildAt(viewers.getChildCount() - 1);
        assertEquals(51, viewers.getChildAdapterPosition(last));
        // View type 1 marks the trailing cell, as distinct from a viewer avatar.
        assertEquals("the more cell ends the row", 1, viewers.getChildViewHolder(last).getItemViewType());
    }

    /** The anchor's ticket count as the replay's top bar holds it (setPublisherView leaves that view gone). */
    private static String tickets(VodPlayerActivity activity) {
        return ((TextView) activity.findViewById(com.elveza.emlive.R.id.publisher_ticket_view)).getText().toString();
    }
}
