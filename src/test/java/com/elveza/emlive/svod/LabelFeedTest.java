/*
 * Opens label 12's page through Navigator.openKeyword against a LiveProcess server that is linked
 * to passport sign-in servers, and checks the label's posts and the reward dialog. Two viewers are
 * seeded: r7 has 5 diamonds and r8 has 15. One reward, Flower, costs 10 diamonds. Rae is therefore
 * refused, and Ola can send once and then has 5 left. openLabel waits until a post has been drawn,
 * and openReward opens the dialog and waits for the expected balance. Servers start before each
 * test, and tearDown destroys the page before logging out and stopping both servers.
 */
package com.elveza.emlive.svod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import live.LiveServer;
import passport.SignInServers;

/**
 * A label's page shows the live server's posts under that label, newest first, below the label's
 * picture; a post's reward button opens the reward dialog with the balance of the viewer signed
 * in on the live login form from the server, a reward above that balance is refused and one
 * within it takes its price off the server's balance (the live process is started as
 * LiveLauncher.init would: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class LabelFeedTest {

    /**
     * Posts 301 and 302 carry label 12, and 303 carries label 13. 302's timestamp, 1700009000, is
     * larger than 301's, 1700000000, so 302 is the newer one. Accounts r7 and r8 match the
     * passport UIDs.
     */
    private static final String DATA = "{\"accounts\":[{\"uid\":\"r7\","
            + "\"displayName\":\"Rae\",\"diamond\":5,\"shell\":2,\"tickets\":0},"
            + "{\"uid\":\"r8\",\"displayName\":\"Ola\",\"diamond\":15,\"shell\":0,\"tickets\":0}],\"channels\":["
            + "{\"id\":301,\"type\":2,\"viewType\":0,\"title\":\"Older chip post\",\"labels\":[12],\"publishTimeStamp\":\"1700000000\","
            + "\"anchor\":{\"id\":\"a8\",\"nickname\":\"Sol\"}},"
            + "{\"id\":302,\"type\":2,\"viewType\":0,\"title\":\"Newer chip post\",\"labels\":[12],\"publishTimeStamp\":\"1700009000\","
            + "\"anchor\":{\"id\":\"a8\",\"nickname\":\"Sol\"}},"
            + "{\"id\":303,\"type\":2,\"viewType\":0,\"title\":\"Other label post\",\"labels\":[13],\"publishTimeStamp\":\"1700005000\","
            + "\"anchor\":{\"id\":\"a8\",\"nickname\":\"Sol\"}}],"
            + "\"rewards\":[{\"rewardNo\":\"F\",\"rewardName\":\"Flower\",\"diamondNum\":10,\"shellNum\":0}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;
    private LiveServer server;
    private ActivityController<LabelSpecActivity> page;

    @Before
    public void startServers() throws Exception {
        // Each passport UID matches a live account uid, so each sign-in reaches the seeded diamond
        // balance.
        servers = LoginSteps.startServers(folder, "{\"accounts\": [{\"UID\": \"r7\", \"UserName\": \"rae\", \"Password\": \"pw-rae\"},"
                + " {\"UID\": \"r8\", \"UserName\": \"ola\", \"Password\": \"pw-ola\"}]}", "{\"users\": {}}");
        server = LiveProcess.start(DATA, servers);
    }

    @After
    public void tearDown() {
        // page is set by openLabel. Each test calls openLabel, so it is set by teardown.
        page.pause().stop().destroy();
        AccountManager.logout();
        LoginSteps.stopServers(servers);
        server.stop();
    }

    private LabelSpecActivity openLabel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The label's id, 12, selects the posts. The name and picture URL only feed the page
        // header.
        Navigator.openKeyword(app, 12, "Chips", "http://127.0.0.1/label/12.png");
        Intent intent = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(LabelSpecActivity.class, intent).setup();
        LabelSpecActivity shown = page.get();
        // "chip post" occurs in both label-12 titles, so this waits until at least one of them is
        // drawn. It advances the clock, not only the looper.
        LiveProcess.advanceClockUntil(() -> Screen.texts(shown.getWindow().getDecorView()).contains("chip post"));
        return shown;
    }

    @Test
    public void theLabelPageShowsItsPostsNewestFirst() throws Exception {
        LabelSpecActivity shown = openLabel();
        assertTrue(Screen.texts(shown.getWindow().getDecorView()).contains("Newer chip post"));

        RecyclerView list = (RecyclerView) shown.findViewById(R.id.base_social_recycler);
        // Scrolling to the last adapter position brings the older post into view. On the first
        // screen, only the newer one is required.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screen.idleUntil(() -> Screen.texts(shown.getWindow().getDecorView()).contains("Older chip post"), 5000);
        String all = Screen.texts(shown.getWindow().getDecorView());
        assertTrue(all, all.contains("Older chip post"));
        // Post 303 carries label 13, so finding its title would mean the page ignored the label.
        assertFalse(all.contains("Other label post"));
    }

    @Test
    public void theRewardDialogShowsTheServersBalanceAndRefusesARewardAboveIt() throws Exception {
        LiveProcess.signIn("rae", "pw-rae");
        LabelSpecActivity shown = openLabel();
        shown.findViewById(R.id.social_do_reward).performClick();
        ShadowLooper.idleMainLooper();
        RewardSocialDialogFragment dialog = (RewardSocialDialogFragment) shown.getSupportFragmentManager()
                .findFragmentByTag("social_reward_tag");
        assertNotNull(dialog);
        TextView balance = dialog.getView().findViewById(R.id.tv_langhua);
        // Rae's balance is the seeded 5 diamonds.
        Screen.idleUntil(() -> "5".contentEquals(balance.getText()), 5000);
        assertEquals("5", balance.getText().toString());

        View send = dialog.getView().findViewById(R.id.reward_social_btn);
        Screen.idleUntil(send::isEnabled, 5000); // the user's own balance shows before the rewards come
        send.performClick();
        ShadowLooper.idleMainLooper();
        // Flower costs 10, which is more than 5, so sending must show a MaterialDialog. The check
        // against the reward dialog's own Dialog makes sure it is a new dialog.
        assertTrue("a reward above the balance is refused",
                ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(dialog.getDialog(), ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRewardWithinTheBalanceTakesItsPriceOffTheServersBalance() throws Exception {
        LiveProcess.signIn("ola", "pw-ola");
        LabelSpecActivity shown = openLabel();
        // Ola starts with 15. Sending the 10-diamond Flower must close the dialog, show a Flower
        // toast and leave 15 - 10 = 5, which the second openReward waits for.
        RewardSocialDialogFragment dialog = openReward(shown, "15");
        View send = dialog.getView().findViewById(R.id.reward_social_btn);
        Screen.idleUntil(send::isEnabled, 5000);
        send.performClick();
        Screen.idleUntil(() -> !dialog.isAdded(), 5000);
        assertEquals("Flower", ShadowToast.getTextOfLatestToast());

        openReward(shown, "5");
    }

    @Test
    public void aServerWithoutRewardsStillShowsTheBalance() throws Exception {
        server.stop();
        // The server is restarted with the rewards list replaced. The substring keeps DATA up to
        // the "rewards" key, after the channels' trailing comma, and the append closes the object
        // with an empty list.
        server = LiveProcess.start(DATA.substring(0, DATA.indexOf("\"rewards\"")) + "\"rewards\":[]}", servers);
        LiveProcess.signIn("ola", "pw-ola");
        RewardSocialDialogFragment dialog = openReward(openLabel(), "15");
        // The condition never holds, so the wait runs to its 1500 limit. This gives the dialog
        // time to load rewards before its state is checked.
        Screen.idleUntil(() -> false, 1500);
        assertTrue(dialog.isAdded());
        // With the balance shown but no rewards, the dialog must stay open and the send button
        // must stay disabled.
        assertFalse("no reward to send", dialog.getView().findViewById(R.id.reward_social_btn).isEnabled());
    }

    private static RewardSocialDialogFragment openReward(LabelSpecActivity shown, String balance) throws Exception {
        // The dialog is found by its tag in the activity's fragment manager, once the looper has
        // run the click.
        shown.findViewById(R.id.social_do_reward).performClick();
        ShadowLooper.idleMainLooper();
        RewardSocialDialogFragment dialog = (RewardSocialDialogFragment) shown.getSupportFragmentManager()
                .findFragmentByTag("social_reward_tag");
        TextView shownBalance = dialog.getView().findViewById(R.id.tv_langhua);
        // balance is compared as text, so "15" and "5" must match the displayed string exactly.
        Screen.idleUntil(() -> balance.contentEquals(shownBalance.getText()), 5000);
        assertEquals(balance, shownBalance.getText().toString());
        return dialog;
    }
}
