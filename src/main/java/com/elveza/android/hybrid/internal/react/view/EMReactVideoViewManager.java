/*
 * Registers a React Native view named VideoView that wraps a ReactVideoView player and lets
 * JavaScript drive it through props, commands and an onInfo event. Props choose the controller and
 * render mode, and commands open a source, seek, resume, pause, close or request a status report.
 * sendInfo builds each status report from the view's current state and emits it as a bubbling
 * onInfo event. It runs both on request and from a player listener attached at creation. The
 * default controller's fullscreen button suspends playback and hands its token to a separate
 * fullscreen activity.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.hybrid.internal.player.FullscreenVideoActivity;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.PlayerListener;
import com.elveza.android.lib.player.emtheme.VideoController;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class EMReactVideoViewManager extends SimpleViewManager<ReactVideoView> {

    public static final String NAME = "VideoView";

    /**
     * Registered as a bubbling event in getExportedCustomBubblingEventTypeConstants and passed as
     * the event name to receiveEvent.
     */
    private static final String EVENT_NAME_INFO = "onInfo";

    /**
     * Command ids that getCommandsMap maps from JS names; 2 is not assigned.
     */
    private static final int COMMAND_OPEN = 0;
    private static final int COMMAND_SEEK = 1;
    private static final int COMMAND_RESUME = 3;
    private static final int COMMAND_PAUSE = 4;
    private static final int COMMAND_CLOSE = 5;
    private static final int COMMAND_REQUEST_INFO = 6;

    @Override
    protected ReactVideoView createViewInstance(ThemedReactContext reactContext) {
        ReactVideoView videoView = new ReactVideoView(reactContext);

        // Each new view gets the default controller and a listener that reports playback changes
        // to JS.
        videoView.setImageDisplayType(2);
        videoView.setController(generateDefaultVideoController(videoView));
        videoView.addCallbacks(new PlayerEventListener(videoView));

        return videoView;
    }

    @Override
    public void onDropViewInstance(ReactVideoView videoView) {
        // Closes the player when React removes the view, the same call the close command makes.
        videoView.close();
    }

    /**
     * 设置控制器。
     *
     * @param controller 控制器类型。
     *
     *                   - none: 不显示控制器。
     *
     *                   - 其它（默认）：显示控制器。
     */
    @ReactProp(name = "controller")
    public void setController(ReactVideoView videoView, String controller) {
        // Matches none without regard to case; null or any other value keeps or restores a
        // controller. An existing VideoController is kept, so repeated prop updates do not rebuild
        // it.
        if ("none".equalsIgnoreCase(controller)) {
            videoView.setController(null);
        } else {
            if (!(videoView.getController() instanceof VideoController)) {
                videoView.setController(generateDefaultVideoController(videoView));
            }
        }
    }

    /**
     * The fullscreen button's click handler captures this view and calls enterFullscreen on it.
     */
    private static VideoController generateDefaultVideoController(ReactVideoView videoView) {
        return new VideoController(videoView.getContext())
                .enablePlayButton()
                .enableSeekBar()
                .enableTimeLabel()
                .enableSeekBar()
                .setFullscreenButton(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterFullscreen(videoView);
                    }
                });
    }

    /**
     * Expects a source opened through the open command, since the data source and its extras are
     * read without a null check. The token from suspend() and the title go to the fullscreen
     * activity as extras; title is null when open was given none.
     */
    private static void enterFullscreen(ReactVideoView videoView) {
        EMMediaDataSource dataSource = videoView.getDataSource();
        String title = dataSource.extras.getString("title");
        EMMediaToken token = videoView.suspend();

        Context context = videoView.getContext();
        Intent intent = new Intent(context, FullscreenVideoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    /**
     * 设置渲染模式。
     *
     * @param mode 模式名称：fill_edge、fill_screen、blur，其它值使用默认模式。
     */
    @ReactProp(name = "renderMode")
    public void setRenderMode(ReactVideoView videoView, String mode) {
        videoView.setVideoRenderMode(generateRenderMode(mode));
    }

    /**
     * Maps fill_edge, fill_screen and blur to the integer codes setVideoRenderMode takes; null or
     * any other name returns 0. Example: blur returns 4.
     */
    private static int generateRenderMode(@Nullable String mode) {
        if (mode != null) {
            switch (mode) {
                case "fill_edge":
                    return 2;

                case "fill_screen":
                    return 1;

                case "blur":
                    return 4;

                default:
                    break;
            }
        }

        return 0;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // phasedRegistrationNames with bubbled ties the native event to the JS prop onInfo.
        return MapBuilder.<String, Object>builder()
                .put(
                        EVENT_NAME_INFO,
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.<String, Object>of("bubbled", EVENT_NAME_INFO)
                        )
                )
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "open", COMMAND_OPEN,
                "seek", COMMAND_SEEK,
                "resume", COMMAND_RESUME,
                "pause", COMMAND_PAUSE,
                "close", COMMAND_CLOSE,
                "requestInfo", COMMAND_REQUEST_INFO
        );
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void receiveCommand(ReactVideoView videoView, int commandId, @Nullable ReadableArray args) {
        // Ids missing from the commands map match no case and are ignored.
        switch (commandId) {
            case COMMAND_OPEN:
                open(videoView, args);
                break;
            case COMMAND_SEEK:
                seek(videoView, args);
                break;
            case COMMAND_RESUME:
                videoView.resume();
                break;
            case COMMAND_PAUSE:
                videoView.pause();
                break;
            case COMMAND_CLOSE:
                videoView.close();
                break;
            case COMMAND_REQUEST_INFO:
                sendInfo(videoView);
                break;
        }
    }

    /**
     * args[0] must be a map; otherwise the command does nothing. uri and type are read only when
     * they are strings, so a number in either becomes null.
     */
    private void open(ReactVideoView videoView, ReadableArray args) {
        if (args == null || args.size() == 0) {
            return;
        }
        ReadableType argsType = args.getType(0);
        if (argsType != ReadableType.Map) {
            return;
        }

        ReadableMap params = args.getMap(0);

        @Nullable
        String uri = params.hasKey("uri") && params.getType("uri") == ReadableType.String ? params.getString("uri") : null;
        @Nullable
        String type = params.hasKey("type") && params.getType("type") == ReadableType.String ? params.getString("type") : null;
        int mediaType = EMMediaDataSource.parseMediaType(type);
        // A result of -1 ends the command before any source is built or opened.
        if (mediaType == -1) {
            return;
        }
        EMMediaDataSource dataSource = new EMMediaDataSource(uri, mediaType);

        // The size number is stored in extras under a key the controller reads for video size;
        // title is stored for enterFullscreen to read back.
        if (params.hasKey("size") && params.getType("size") == ReadableType.Number) {
            dataSource.extras.putDouble("com.elveza.android.lib.player.emtheme.DefaultVideoController.videoSize",
                    params.getDouble("size"));
        }

        if (params.hasKey("title") && params.getType("title") == ReadableType.String) {
            dataSource.extras.putString("title", params.getString("title"));
        }

        videoView.open(dataSource);
    }

    private void seek(ReactVideoView videoView, ReadableArray args) {
        if (args == null || args.size() == 0) {
            return;
        }
        ReadableType argsType = args.getType(0);
        if (argsType != ReadableType.Map) {
            return;
        }

        ReadableMap params = args.getMap(0);

        // The seek happens only when offset is present and is a number.
        if (params.hasKey("offset") && params.getType("offset") == ReadableType.Number) {
            videoView.seek(params.getInt("offset"));
        }
    }

    /**
     * Sends nothing when the view is not opened or matches none of the states, when its context is
     * not a ReactContext, or when no emitter is returned.
     */
    private static void sendInfo(ReactVideoView videoView) {
        String state = generateState(videoView);
        if (state == null) {
            return;
        }

        Context context = videoView.getContext();
        if (!(context instanceof ReactContext)) {
            return;
        }

        RCTEventEmitter emitter = ((ReactContext) context).getJSModule(RCTEventEmitter.class);
        if (emitter == null) {
            return;
        }

        WritableMap info = Arguments.createMap();
        info.putString("state", state);
        info.putInt("currProgress", videoView.getCurrentProgress());
        info.putInt("currDuration", videoView.getCurrentDuration());
        info.putDouble("currTimestamp", videoView.getCurrentTimestamp());
        // The view's id targets the event at this view instance on the JS side.
        emitter.receiveEvent(videoView.getId(), EVENT_NAME_INFO, info);
    }

    /**
     * Checks run in order and the first match wins, so a view that reports both playing and
     * buffering is reported as playing; buffering and seeking share one label.
     */
    private static String generateState(ReactVideoView videoView) {
        if (!videoView.isOpened()) {
            return null;
        }

        if (videoView.isPreparing()) {
            return "preparing";
        } else if (videoView.isPlaying()) {
            return "playing";
        } else if (videoView.isPaused()) {
            return "paused";
        } else if (videoView.isBuffering() || videoView.isSeeking()) {
            return "buffering";
        } else if (videoView.isCompleted()) {
            return "completed";
        } else if (videoView.hasError()) {
            return "error";
        }

        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Pushes an onInfo event on every progress update, state change and completion, so JS receives
     * a steady stream without sending requestInfo.
     */
    private static class PlayerEventListener extends PlayerListener.Adapter {

        private final ReactVideoView videoView;

        PlayerEventListener(ReactVideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void onProgressChanged(int progress, int duration, int bufferingProgress) {
            sendInfo(videoView);
        }

        @Override
        public void onStateChanged(int state) {
            sendInfo(videoView);
        }

        @Override
        public void onCompleted() {
            sendInfo(videoView);
        }
    }
}
