/*
 * Opens a live room for channel 42 through LiveLauncher. No live server is started, so the room
 * cannot reach one, and the test expects it to close with the network_error toast.
 */
package com.elveza.emlive.live.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elribex.android.util.AppContext;
import com.elveza.android.Screen;
import com.elveza.android.berlin.support.LiveLauncher;
import com.elveza.emlive.R;
import com.elveza.live.ui.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void aLiveChannelThatCannotBeReachedClosesTheRoomWithANetworkError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ToastUtil.init(app);
        LiveLauncher.getInstance().launchLive(app, 42);
        // launchLive only starts the activity. The test takes the intent it started and builds the
        // room itself.
        Intent intent = shadowOf(app).getNextStartedActivity();

        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // The wait ends as soon as the room finishes, and the toast is checked only after that.
        Screen.idleUntil(room::isFinishing, 5000);

        assertTrue(room.isFinishing());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
