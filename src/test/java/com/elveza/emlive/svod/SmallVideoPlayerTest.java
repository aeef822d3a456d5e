/*
 * Checks that clicking a post cover on a label page opens the short-video page and that the page
 * starts playing the post's own video address. The live server is seeded with one post carrying
 * VIDEO, and the same address is registered with Robolectric's ShadowMediaPlayer. The player
 * therefore reaches a playable state only if the page passes exactly that address. The play icon
 * turning GONE is the signal that playback began. Nobody signs in, since the test needs only the
 * public post.
 */
package com.elveza.emlive.svod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import live.LiveServer;

/**
 * A short-video post's cover on a label's page opens the short-video player, which plays that
 * post's video (the video stream's stand-in is the media player's, knowing only this address;
 * the live process is started as LiveLauncher.init would: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SmallVideoPlayerTest {

    /**
     * Must equal the socialVideo in DATA and the source registered with the shadow player, which
     * knows only sources registered that way.
     */
    private static final String VIDEO = "http://127.0.0.1/svod/601.mp4";
    /**
     * One post, 601, under label 31, the label the test opens; the account list is empty.
     */
    private static final String DATA = "{\"accounts\":[],\"channels\":["
            + "{\"id\":601,\"type\":2,\"viewType\":0,\"title\":\"Wafer tour\",\"labels\":[31],\"publishTimeStamp\":\"1700000000\","
            + "\"socialVideo\":\"" + VIDEO + "\",\"anchor\":{\"id\":\"a6\",\"nickname\":\"Kit\"}}]}";

    private LiveServer server;
    private ActivityController<LabelSpecActivity> page;
    /**
     * Null until the cover click has been followed by a build, which tearDown checks.
     */
    private ActivityController<SmallVideoPlayActivity> player;

    @After
    public void tearDown() {
        if (player != null) {
            player.pause().stop().destroy();
        }
        page.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void aPostsCoverOpensThePlayerPlayingItsVideo() throws Exception {
        server = LiveProcess.start(DATA);
        Application app = RuntimeEnvironment.getApplication();
        // Registers VIDEO with a 30000 ms duration and no preparation delay, so preparing
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(VIDEO)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Navigator.openKeyword(app, 31, "Fabs", null);
        page = Robolectric.buildActivity(LabelSpecActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The cover view exists only once the post's row is laid out, so its presence marks the
        // list as loaded.
        LiveProcess.advanceClockUntil(() -> page.get().findViewById(R.id.cover) != null);

        page.get().findViewById(R.id.cover).performClick();
        // The click's intent is read from the label page, not the application, because the page
        // started it.
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(SmallVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(SmallVideoPlayActivity.class, intent).setup();
        View playIcon = player.get().findViewById(R.id.iv_social_live_play);
        // Waits up to the 5000 limit for the icon to hide; the assertion below then reports the
        // outcome with a message.
        Screen.idleUntil(() -> playIcon.getVisibility() == View.GONE, 5000);
        assertEquals("the player has taken the post's video", View.GONE, playIcon.getVisibility());
    }
}
