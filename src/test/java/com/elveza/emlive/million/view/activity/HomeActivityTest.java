/*
 * Opens the quiz home through LiveLauncher with no live server, expects the network_error toast,
 * and then clicks the enter control. The test expects the home screen to stay open and to start no
 * other activity, because no show was fetched.
 */
package com.elveza.emlive.million.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.elribex.android.util.AppContext;
import com.elveza.android.Screen;
import com.elveza.android.berlin.support.LiveLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.R;
import com.elveza.live.ui.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void withNoShowFetchedTheQuizHomeStaysAndDoesNotEnterTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContext.init(app);
        ToastUtil.init(app);
        LiveLauncher.getInstance().launchHome(app);
        Intent intent = shadowOf(app).getNextStartedActivity();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The wait ends on the first toast of any kind, and the next line requires it to be the
        // network error.
        Screen.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        ViewGroup content = (ViewGroup) ((ViewGroup) home.findViewById(R.id.layout_center)).getChildAt(0);
        // This relies on position: the fourth child of layout_center's first child is cast to
        // Button and used as the enter control.
        Button enter = (Button) content.getChildAt(3);
        enter.performClick();
        // The looper is idled so that anything the click posts has run before the home screen's
        // state and its started activities are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(home.isFinishing());
        assertNull("no room opens without a next show", shadowOf(home).getNextStartedActivity());
    }
}
