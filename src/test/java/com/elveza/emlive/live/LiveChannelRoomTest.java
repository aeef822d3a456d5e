/*
 * Opens live channel links through CustomURL against a LiveProcess server seeded with two
 * channels, and checks what the room does with each. openLink turns the link into the intent the
 * app started, asserts that it targets LiveActivity, builds that activity through its lifecycle
 * and keeps its controller in room. tearDown destroys that activity and then stops the server.
 * Each test starts its own server before opening a link, because tearDown stops it
 * unconditionally.
 */
package com.elveza.emlive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.util.CustomURL;
import com.elveza.emlive.LiveProcess;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import live.LiveServer;

/**
 * A live channel link opens the room of the channel the live server holds (the live process is
 * started as LiveLauncher.init would start it: see LiveProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class LiveChannelRoomTest {

    /**
     * Both channels share one anchor, and both tests open them with channel_type=live. Channel 61
     * has type 0 and an .m3u8 record under /live/. Channel 62 has type 1 and an .mp4 record under
     * /vod/, and its name is what the replay test reads back from the started intent.
     */
    private static final String DATA = "{\"accounts\":[],\"channels\":["
            + "{\"id\":61,\"type\":0,\"viewType\":0,\"name\":\"Open\",\"anchor\":{\"id\":\"a1\",\"nickname\":\"Lin\"},"
            + "\"record_file_set\":[\"http://127.0.0.1/live/61.m3u8\"]},"
            + "{\"id\":62,\"type\":1,\"viewType\":0,\"name\":\"Close replay\",\"anchor\":{\"id\":\"a1\",\"nickname\":\"Lin\"},"
            + "\"record_file_set\":[\"http://127.0.0.1/vod/62.mp4\"]}]}";

    private LiveServer server;
    /**
     * Holds the room's controller so tearDown can take the activity through pause, stop and
     * destroy whatever the test's outcome.
     */
    private ActivityController<LiveActivity> room;

    @After
    public void tearDown() {
        // room is still null when a test fails before openLink reaches buildActivity, for example
        // on the class-name assertion.
        if (room != null) {
            room.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * getNextStartedActivity pops the intent that CustomURL.handle started, so the assertion fails
     * if the link opened any other screen. setup() runs create, start and resume before the
     * activity is returned.
     */
    private LiveActivity openLink(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomURL.handle(url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        room = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return room.get();
    }

    @Test
    public void aLiveChannelPlaysTheServersStream() throws Exception {
        server = LiveProcess.start(DATA);
        Application app = RuntimeEnvironment.getApplication();
        // the video stream itself is not served here: the test's media player knows the address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("http://127.0.0.1/live/61.m3u8")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        // Records the toast count before the link opens, so that only toasts the room shows
        // afterwards count as errors.
        int toasts = ShadowToast.shownToastCount();
        LiveActivity shown = openLink("dfcft://emlive/channel?channel_id=61&channel_type=live");
        // The wait stops early on either failure sign, the room finishing or a new toast. When the
        // stream plays, neither happens and the wait runs to its 5000 limit before the assertions.
        Screen.idleUntil(() -> shown.isFinishing() || ShadowToast.shownToastCount() > toasts, 5000);

        assertFalse("the room stays open with the stream playing", shown.isFinishing());
        assertEquals("no error is shown", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aChannelNoLongerLiveOpensItsReplay() throws Exception {
        server = LiveProcess.start(DATA);
        LiveActivity shown = openLink("dfcft://emlive/channel?channel_id=62&channel_type=live");
        // The room is expected to finish on its own and hand over to the replay player, so the
        // wait ends as soon as it finishes.
        Screen.idleUntil(shown::isFinishing, 5000);

        // The replay is started from the room activity, not from the application, so it is read
        // from the room's shadow.
        Intent replay = shadowOf(shown).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), replay.getComponent().getClassName());
        RecordEntity record = (RecordEntity) replay.getSerializableExtra("extra_record_entity");
        assertEquals("Close replay", record.getName());
    }
}
