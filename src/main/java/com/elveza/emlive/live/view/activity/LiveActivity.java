/*
 * Opens a channel by id and plays it in a full-screen video view kept awake. onCreate checks the
 * id and asks the LiveChannelController to enter the channel; its callbacks then choose between
 * the replay page, playing the stream, or a message and closing. The player made on success is
 * stopped, and the channel left, in onDestroy.
 */
package com.elveza.emlive.live.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elveza.emlive.common.ui.ImageLoader;
import com.elveza.emlive.live.presenter.LiveController;
import com.elveza.emlive.live.presenter.impl.LiveChannelController;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.player.core.ControlledPlayer;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.live.ui.ToastUtil;

import java.util.List;

/**
 * The live room page (extra "channelId"): enters the channel and plays its stream full screen.
 * A channel that is no longer live opens in the replay page instead; a channel that cannot be
 * entered or played closes the page with a message.
 */
public class LiveActivity extends AppCompatActivity implements LiveView {

    /**
     * Channel type meaning the channel is live; a record of any other type goes to the replay
     * page.
     */
    private static final int STATUS_LIVE = 0;

    private int channelId;
    private LiveController liveController;
    private ControlledPlayer player;
    private EMLiveVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        videoView = new EMLiveVideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        channelId = getIntent().getIntExtra("channelId", 0);
        // A missing or non-positive extra ends the page before any controller exists, so onDestroy
        // leaves no channel.
        if (channelId <= 0) {
            finish();
            return;
        }
        liveController = new LiveChannelController(this);
        liveController.enterChannel(channelId);
    }

    @Override
    public void onEnterChannelSucceed(Channel channel) {
        // The answer can arrive after the page began finishing; then nothing is started.
        if (isFinishing()) {
            return;
        }
        if (channel.getType() != STATUS_LIVE && channel instanceof RecordEntity) {
            // The "avator_size" extra is passed on unchanged.
            ImageLoader.openRecord(this, (RecordEntity) channel, getIntent().getStringExtra("avator_size"));
            finish();
            return;
        }
        String url = streamOf(channel);
        player = new ControlledPlayer(this);
        player.setVideoView(videoView);
        // Both a missing URL and play() returning false show the play error and close the page.
        if (TextUtils.isEmpty(url) || !player.play(url, 0)) {
            ToastUtil.showPlayError();
            finish();
        }
    }

    private static String streamOf(Channel channel) {
        // Only a record carries stream addresses: its first video record file, else its mp4 URL. A
        // plain Channel gives null, which is reported as a play error.
        if (!(channel instanceof RecordEntity)) {
            return null;
        }
        RecordEntity record = (RecordEntity) channel;
        List<String> files = record.getVideoRecordFiles();
        return files.isEmpty() ? record.getMp4Url() : files.get(0);
    }

    @Override
    public void onEnterChannelFailed(int errCode, String msg) {
        // An empty message is shown as a network error.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showNetworkError();
        } else {
            ToastUtil.show(msg);
        }
        finish();
    }

    @Override
    public void onLeaveChannelSucceed() {
    }

    @Override
    public void onLeaveChannelFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    protected void onDestroy() {
        // Stops the player first, then leaves the channel entered in onCreate.
        if (player != null) {
            player.stop();
        }
        if (liveController != null) {
            liveController.leaveChannel(channelId);
        }
        super.onDestroy();
    }
}
