package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.MeUserTitle;
import com.elveza.android.berlin.R;
import com.elveza.android.util.CustomURL;
import com.elveza.core.intl.text.LocaleResources;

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
import org.robolectric.shadows.ShadowToast;

import passport.SignInServers;

/**
 * The personal centre after a passport login shows the signed-in user's nickname and the daily
 * check-in with the user's points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MeSignedInTest {

    /**
     * Gives the servers a new directory per test; the rule deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        // SignScore is what one check-in adds: 120 + 5 = 125, the value asserted after the click.
        servers = LoginSteps.startServers(folder,
                "{\"SignScore\": 5, \"accounts\": [{\"UID\": \"900600\", \"UserName\": \"frank\","
                + " \"Password\": \"pw-frank\", \"NickName\": \"Frank\", \"TotalScore\": 120}]}",
                "{\"users\": {}}");
    }

    @After
    public void stop() {
        // Runs even when a test fails, so the next test's servers start on free state.
        LoginSteps.stopServers(servers);
    }

    @Test
    public void personalCentreShowsTheSignedInUser() {
        LoginSteps.signIn("frank", "pw-frank");
        ActivityController<MeActivity> page = openMe();
        try {
            assertEquals("Frank", ((TextView) page.get().findViewById(R.id.user_name)).getText().toString());
        } finally {
            close(page);
        }
    }

    @Test
    public void dailyCheckInAddsItsPointsOnceADay() {
        LoginSteps.signIn("frank", "pw-frank");
        // Both pages load before any check-in, so both start in the unsigned state.
        ActivityController<MeActivity> first = openMe();
        ActivityController<MeActivity> second = openMe();
        try {
            MeUserTitle title = first.get().findViewById(R.id.me_title);
            MeUserTitle other = second.get().findViewById(R.id.me_title);
            // Polls up to 10000 ms until both titles show 120 points and the unsigned drawable;
            // clicking earlier could hit a page still loading.
            assertTrue(Screen.idleUntil(() -> shows(title, 120, R.drawable.selector_me_unsigned)
                    && shows(other, 120, R.drawable.selector_me_unsigned), 10000));
            title.signed.performClick();
            assertTrue(Screen.idleUntil(() -> shows(title, 125, R.drawable.selector_me_signed), 10000));

            // the other page still offers the check-in: the same day's second one is refused
            int toasts = ShadowToast.shownToastCount();
            other.signed.performClick();
            // Waiting for the count to grow, then asserting exactly one more, catches both a
            // missing and a doubled toast.
            assertTrue(Screen.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 10000));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            // The text is looked up through LocaleResources, so the check follows the current
            // locale.
            assertEquals(LocaleResources.getString("swqgzn"), ShadowToast.getTextOfLatestToast());
            assertTrue(shows(other, 120, R.drawable.selector_me_unsigned));
        } finally {
            close(first);
            close(second);
        }
    }

    /**
     * Returns the controller rather than the activity so the caller can drive its lifecycle to
     * destroy.
     */
    private static ActivityController<MeActivity> openMe() {
        CustomURL.handle("dfcft://me");
        ShadowLooper.idleMainLooper();
        Intent me = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MeActivity> page = Robolectric.buildActivity(MeActivity.class, me).setup();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** Whether the title shows these points and its check-in button this drawable (signed or not). */
    private static boolean shows(MeUserTitle title, int points, int drawable) {
        // The score label is a localized prefix with the number appended, e.g. prefix + "125". The
        // button's drawable is compared by the resource id its background was created from.
        return title.totalScore.getText().toString().equals(LocaleResources.getString("hopikf") + points)
                && shadowOf(title.signed.getBackground()).getCreatedFromResId() == drawable;
    }

    private static void close(ActivityController<MeActivity> page) {
        // Runs posted work first so it does not reach a destroyed activity.
        ShadowLooper.idleMainLooper();
        page.pause().stop().destroy();
    }
}
