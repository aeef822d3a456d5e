/*
 * Tests the follow list page when its forum host cannot be reached. Before each test, the
 * configured base URL is saved and pointed at a local port that is closed again right away. After
 * each test, the saved value is restored so that later tests see the normal host. The test opens
 * the page by its link and waits until the network error view shows. It then checks that the
 * pull-to-refresh has stopped, its header has reset, and the list is empty.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.gubainfo.activity.GubaFollowingAndFollowerListActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.CustomURL;
import com.elveza.config.GubaConfig;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The list of the users a user follows, opened by its link. The forum host is a closed port
 * here: the list's refresh ends as a failure, the network error shows and the page idles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class FollowingAndFollowerListFragmentTest {

    private String baseUrl;
    private ActivityController<GubaFollowingAndFollowerListActivity> page;

    @Before
    public void noForumServer() throws IOException {
        // Saved so closePage can restore it; GubaConfig.baseUrl stays changed for later tests
        // otherwise.
        baseUrl = GubaConfig.baseUrl.get();
        // Port 0 lets the system pick a free port. The socket closes on leaving the try, so the
        // base URL points at a port with nothing bound to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            GubaConfig.baseUrl.updateCurrentConfig("http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    @After
    public void closePage() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        GubaConfig.baseUrl.updateCurrentConfig(baseUrl);
    }

    @Test
    public void theFollowingListEndsItsFailedRefreshAndShowsTheNetworkError() throws InterruptedException {
        // Handling this link records the start of the list page for uid 1234567890 with type 1.
        CustomURL.handle("dfcft://router/guba/gubaFollowingOrFollowerList?uid=1234567890&type=1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GubaFollowingAndFollowerListActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(GubaFollowingAndFollowerListActivity.class, intent).setup();
        GubaFollowingAndFollowerListActivity activity = page.get();

        EMPtrLayout refresh = activity.findViewById(R.id.ptr_frame_layout_guba_fans);
        View error = activity.findViewById(R.id.view_error_follow);
        // Waits up to 10 s for the failed request to show the error view.
        Screen.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The refresh must have finished and its header must be back at rest, not stuck in the
        // loading state.
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isHeaderReset());
        // Nothing loaded, so the list adapter holds no rows.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_following)).getAdapter().getCount());
    }
}
