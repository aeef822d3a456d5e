/*
 * Drives a live push by joining a camera and audio graph (GraphManager), a stream writer
 * (VideoWriter) and a peer-room writer and room (P2pLiveWriter, P2pLiveRoom). setConfig must run
 * first: it derives the output sizes and capability flags that startPreview, startPush and
 * startFileRecord read. startPreview builds or reuses the graph, and the writers are then fed from
 * it. Callbacks from the graph and writer become numeric messages on PusherHandler, which runs on
 * the main looper. The handler reports each one to PusherEventListener or BgmListener and posts
 * any teardown or recording work, under the instance lock, onto a background TaskQueue.
 */
package com.elveza.avemlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.avemlivesdkandroid.graph.GraphManager;
import com.elveza.avemlivesdkandroid.media.P2pLiveRoom;
import com.elveza.avemlivesdkandroid.media.P2pLiveWriter;
import com.elveza.avemlivesdkandroid.media.VideoWriter;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;

import project.android.avimageprocessing.output.k;
import project.android.avimageprocessing.task.TaskQueue;

import java.util.Timer;
import java.util.TimerTask;

public class LivePusher implements GraphManager.StateListener, P2pLiveRoom.RoomEventListener, VideoWriter.WriterListener {
    /**
     * Used to build the graph, writer and room; it may be null, in which case the handler binds to
     * the process main looper.
     */
    private Context context;
    /**
     * Shared with every start path; setConfig must have been called before any method that reads
     * it, and startStreamer overwrites its exposure field.
     */
    private ExtendedStreamConfig config;
    /**
     * Created lazily by startStreaming or startStreamer and reused until stopPushing, releaseAll
     * or release clears it.
     */
    private VideoWriter streamer;
    private GraphManager previewer;
    private AVEMLiveVideoView previewView;
    private String pushUrl = "";
    /**
     * Set true only in the constructor; setConfig clears both for presets above 1280x720 pixels,
     * so once cleared they stay false for this instance.
     */
    private boolean canRecordVideo, canPushRtmp;
    /**
     * 0 or 1; chosen from config.autoFocus, passed to the graph in startPreview and flipped by
     * switchCamera.
     */
    private int cameraIndex = 0;
    private PusherEventListener eventListener;
    private PusherHandler eventHandler;
    /**
     * Preset or custom output size computed by setConfig; used for the graph and for writers built
     * without sizeAdjusted.
     */
    private int videoWidth = 0, videoHeight = 0;
    /**
     * Last URL given to startPush; pushUrl holds the one startStreaming used and is what
     * startRecording encodes to.
     */
    private String url;

    /**
     * Every stop-preview and switch-camera path returns early unless this is zero.
     */
    private int cameraHoldCount = 0;

    private boolean snapshotAllowed;

    private boolean previewing = false;

    private boolean pushing = false;

    private int errorCount = 0;
    private float zoomLevel = 1.0f;

    private TaskQueue taskQueue;

    private boolean muted = false;

    private P2pLiveWriter recorder;

    private P2pLiveRoom fileRecorder = null;

    private boolean recordOnly = false;

    /**
     * Defaults are replaced by setConfig with config.outWidth and outHeight rounded up to
     * multiples of 16; only startRecording reads them.
     */
    private int captureWidth = 540;
    private int captureHeight = 960;
    /**
     * 300000 until setConfig sets it to config.outFps * 1000; used as the peer writer's bitrate.
     */
    private int maxBitrate = 300 * 1000;
    private BgmListener bgmListener;
    /**
     * Track id returned by the writer's addAudioTrack; -1 means no background track is playing.
     */
    private int bgmId = -1;
    private boolean autoRotate = true;
    private Timer statusTimer;
    /**
     * Watermark copy held by setWatermark until a writer exists; the writer-creation code hands it
     * over and then recycles it.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Passed to the writer's setRecordingMode and the graph's setOutputMode.
     */
    private int orientation = 1;

    public LivePusher(Context context) {
        // Loads the native library the first time any pusher is built in the process, recording
        // that in the static LiveSdk.enabled flag.
        if (!LiveSdk.enabled) {
            System.loadLibrary("avemlivenative");
            LiveSdk.enabled = true;
        }
        this.context = context;

        previewing = false;
        pushing = false;
        canRecordVideo = true;
        canPushRtmp = true;
        snapshotAllowed = true;
        // Events are always delivered on a main looper, so listener code can touch UI directly.
        if (context != null) {
            eventHandler = new PusherHandler(context.getMainLooper());
        } else {
            eventHandler = new PusherHandler(Looper.getMainLooper());
        }

        // Background worker for the teardown, status and recording tasks that the handler posts;
        // release quits it and nulls it, which also makes handleMessage ignore every later
        // message.
        taskQueue = new TaskQueue("emlive pusher queue");
        taskQueue.start();
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Derives output geometry from the config under the lock. With useCustomSize off, resolution
     * 0–8 selects a preset and any other value throws RuntimeException. Custom sizes are used as
     * given, without alignment.
     */
    public void setConfig(ExtendedStreamConfig config) {
        synchronized (this) {
            this.config = config;
            // autoFocus true selects camera index 0; otherwise index 1.
            if (this.config.autoFocus) {
                cameraIndex = 0;
            } else {
                cameraIndex = 1;
            }

            if (!this.config.useCustomSize) {
                switch (this.config.resolution) {
                    case 0:
                        videoWidth = 360;
                        videoHeight = 640;
                        break;
                    case 1:
                        videoWidth = 540;
                        videoHeight = 960;
                        break;
                    case 2:
                        videoWidth = 720;
                        videoHeight = 1280;
                        break;
                    case 3:
                        videoWidth = 640;
                        videoHeight = 360;
                        break;
                    case 4:
                        videoWidth = 960;
                        videoHeight = 540;
                        break;
                    case 5:
                        videoWidth = 1280;
                        videoHeight = 720;
                        break;
                    case 6:
                        videoWidth = 1920;
                        videoHeight = 1080;
                        break;
                    case 7:
                        videoWidth = 1080;
                        videoHeight = 1920;
                        break;
                    case 8:
                        videoWidth = 192;
                        videoHeight = 320;
                        break;
                    default:
                        throw new RuntimeException("unsupported video resolution.");
                }

                // Only presets 6 and 7 (1920x1080 = 2073600 pixels) exceed 1280*720 = 921600, so
                // only those disable pushing and recording.
                if (videoHeight * videoWidth > 1280 * 720) {
                    canRecordVideo = false;
                    canPushRtmp = false;
                }

                // Rounds up to a multiple of 16: 540 becomes (555 >> 4) << 4 = 34 * 16 = 544, and
                // 1080 becomes 1088, while 960, 720 and 1280 stay unchanged.
                videoWidth = ((videoWidth + 15) >> 4) << 4;
                videoHeight = ((videoHeight + 15) >> 4) << 4;
            } else {
                videoWidth = this.config.customWidth;
                videoHeight = this.config.customHeight;
            }

            // Same 16-alignment for the peer writer's size; for example, an outWidth of 360
            // becomes 368.
            captureWidth = ((config.outWidth + 15) >> 4) << 4;
            captureHeight = ((config.outHeight + 15) >> 4) << 4;

            maxBitrate = config.outFps * 1000;

            Log.w("EMLivePusher", "-->> enable record is " + this.config.previewEnabled);
        }
    }

    /**
     * Takes effect only while a preview is running; otherwise the value is not remembered.
     */
    public void setMirror(boolean mirror) {
        synchronized (this) {
            if (previewing) {
                previewer.setMirrored(mirror);
            }
        }
    }

    public void setBgmListener(BgmListener listener) {
        bgmListener = listener;
    }

    public void setEventListener(PusherEventListener listener) {
        eventListener = listener;
    }

    /**
     * Forwards the value to the writer's setHlsSaveFlag; it does nothing before a writer exists.
     */
    public void setMicVolume(int volume) {
        if (streamer != null) {
            streamer.setHlsSaveFlag(volume);
        }
    }

    /**
     * Forwards the value to the graph's setRotation; it does nothing before startPreview has
     * created the graph.
     */
    public void setBeautyLevel(int beauty) {
        if (previewer != null) {
            previewer.setRotation(beauty);
        }
    }

    /**
     * Returns -1 without pushing unless a preview is running and no push is active. It also
     * returns -1 when exposure 0 needs canPushRtmp or exposure 1 needs canRecordVideo and that
     * flag is false. On success it returns 0. pushUrl is stored even when the call is refused.
     */
    private int startStreaming(String url) {
        pushUrl = url;
        if (!previewing || pushing) {
            return -1;
        }

        // Exposure values other than 0 and 1 skip both capability checks.
        if (config.exposure == 0 && !canPushRtmp) {
            Log.e("TAG", "current config don't support rtmp push.");
            return -1;
        } else if (config.exposure == 1 && !canRecordVideo) {
            Log.e("TAG", "current config don't support video record.");
            return -1;
        }

        // Set before the writer is built so a second call is refused even if the setup below
        // throws.
        pushing = true;
        if (streamer == null) {
            // 0: software encoder, 1: hardware (API 18+), 2: hardware (API 14+)
            int type;
            if (!config.hardwareEncode) {
                type = 0;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                type = 1;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                type = 2;
            } else {
                // Hardware encoding requested on a system older than API 14 falls back to software
                // and sends 1103, which the handler reports as event -1303.
                eventHandler.sendEmptyMessage(1103);
                type = 0;
            }
            // With sizeAdjusted, the writer uses the config's aligned size, gets filtering, and
            // receives any watermark that setWatermark parked earlier; the parked copy is then
            // recycled.
            if (config.sizeAdjusted) {
                streamer = new VideoWriter(context, config.alignedWidth, config.alignedHeight, config.exposure, type, 10);
                streamer.setFilterEnabled(true);
                streamer.setOverlayBitmap(pendingBitmap);
                if (pendingBitmap != null) {
                    pendingBitmap.recycle();
                    pendingBitmap = null;
                }
            } else {
                streamer = new VideoWriter(context, videoWidth, videoHeight, config.exposure, type, 10);
            }
            streamer.setListener(this);
        }
        // Settings are reapplied on every start, including when an existing writer is reused.
        streamer.setHlsSaveFlag(config.mirrorMode);
        streamer.setRecordingMode(orientation);
        streamer.setVideoRotation(config.orientation);
        streamer.setVideoBitrate(config.maxBitrateKbps * 1000);
        streamer.setAudioParams(config.channelCount, config.sampleRate, 16, config.audioBitrateKbps * 1000);
        streamer.setKeyFrameInterval(config.iFrameInterval);
        streamer.setFrameRate(config.frameRate);
        streamer.setReconnectParams(config.denoiseLevel, config.faceLevel);
        // Dereferences previewer, so the graph from startPreview must still exist.
        streamer.setAudioInput(previewer);
        streamer.setSaveMode(previewer.getState());
        // Playback speed is set from zoomLevel only after writing has started.
        streamer.startWriting(url);
        streamer.setPlaybackSpeed(zoomLevel);
        return 0;
    }

    /**
     * Starts the peer writer at the aligned capture size, using maxBitrate and a fixed 15 fps, and
     * encodes to pushUrl. The handler runs it on the task queue when event 3100, "enter p2p room
     * ok", arrives.
     */
    public void startRecording() {
        int recordMode = 0;

        // Record mode 2 when auto-rotate is on, otherwise 0.
        if (autoRotate) {
            recordMode = 2;
        }

        if (previewer == null) {
            return;
        }
        recorder = new P2pLiveWriter(captureWidth, captureHeight, config.exposure, recordMode);
        recorder.setBitrate(maxBitrate);
        recorder.setIFrameInterval(config.iFrameInterval);
        recorder.setFrameRate(15);
        // On failure the new writer stays in the field but is neither attached to the graph nor to
        // the room.
        if (!recorder.startEncoding(pushUrl)) {
            Log.e("TAG", "***************start push error!!!!!!**********");
            return;
        }
        // The writer is attached to the graph and then to the joined room, if there is one.
        recorder.attachTarget(previewer);
        if (fileRecorder != null && recorder != null) {
            this.fileRecorder.attachWriter(recorder);
        }
    }

    /**
     * Clears errorCount and remembers the URL before delegating; it returns startStreaming's 0 or
     * -1.
     */
    public int startPush(final String url) {
        errorCount = 0;
        this.url = url;
        return startStreaming(url);
    }

    public void stop() {
        synchronized (this) {
            stopPushing();
        }
    }

    /**
     * Callers hold the instance lock. Besides stopping the writer and the status timer, this
     * releases the whole graph and marks the preview stopped, so a later push needs a fresh
     * startPreview.
     */
    private void stopPushing() {
        if (streamer != null) {
            pushing = false;
            streamer.detachOutputs();
            streamer.stopWriting();
        }
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        // Cleared even when no writer existed, so the next start builds a new one.
        streamer = null;
        if (previewer != null) {
            previewer.release();
            previewer = null;
            previewing = false;
        }
    }

    /**
     * Pauses the writer first. The graph is paused only for exposure 0 with config.frontCamera
     * set.
     */
    public void pausePush() {
        Log.e("EMLivePusher", "pause Pusher");

        synchronized (this) {
            if (streamer != null) {
                streamer.pause();
            }
            if (config.exposure == 0 && previewer != null && config.frontCamera) {
                previewer.setPaused(true);
            }
        }
    }


    /**
     * Reverses pausePush in the opposite order: the graph is unpaused before the writer resumes.
     */
    public void resumePush() {
        synchronized (this) {
            Log.e("EMLivePusher", "resumePusher");

            if (config.exposure == 0 && previewer != null && config.frontCamera) {
                previewer.setPaused(false);
            }
            if (streamer != null) {
                streamer.resume();
            }
        }
    }

    /**
     * Returns false while snapshots are disallowed or no preview is running. Otherwise it asks the
     * graph for a snapshot bounded by maxWidth x maxHeight and returns true before the bitmap
     * arrives.
     */
    public boolean takeSnapshot(final int maxWidth, final int maxHeight, final SnapshotCallback callback) {
        synchronized (this) {
            if (!snapshotAllowed || !previewing || previewer == null) {
                return false;
            }
            // The graph calls back on its own thread; the result is forwarded to the main thread
            // as message 5001, whose Runnable the handler runs.
            previewer.snapshot(maxWidth, maxHeight, 0, new SnapshotCallback() {

                @Override
                public void onBitmap(final Bitmap bitmap, final int actualWidth, final int actualHeight) {
                    if (callback != null) {
                        if (eventHandler != null) {
                            // deliver the result on the main thread
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    callback.onBitmap(bitmap, actualWidth, actualHeight);
                                }
                            };
                            Message msg = new Message();
                            msg.obj = runnable;
                            msg.what = 5001;
                            eventHandler.sendMessage(msg);
                        } else {
                            callback.onBitmap(bitmap, actualWidth, actualHeight);
                        }
                    }

                }
            });
            return true;
        }
    }

    /**
     * Set by startStreaming and cleared only by stopPushing.
     */
    public boolean isPushing() {
        return pushing;
    }


    /**
     * Ignored while a preview is already running. A graph left over from stopPreview is reused by
     * pausing it and resizing it to the current output size rather than rebuilt.
     */
    public void startPreview(AVEMLiveVideoView view) {
        synchronized (this) {

            if (previewing) {
                Log.e("EMLivePusher", "preview is already started." );
                return;
            }

            // Display type 3 is set on the view before the graph binds to it.
            if (view != null) {
                view.setDisplayType(3);
            }

            int w = videoWidth;
            int h = videoHeight;

            if (previewer == null) {
                previewer = new GraphManager(context, w, h, config.frameRate, config.cropRect, config.previewRect);
            } else {
                previewer.pause();
                previewer.setOutputSize(w, h, config.frameRate);
            }
            // Each setter below receives the config field shown; the graph's onStateChanged
            // callback later reports camera open success (1003) or failure (-1301).
            previewer.setRotationEnabled(config.previewEnabled);
            previewer.setOutputMode(orientation);
            previewer.setPreviewSize(cameraIndex, config.scaleMode);
            previewer.setAudioFormat(config.channelCount, config.sampleRate, 16);
            previewer.setStateListener(this);
            previewer.setSuspended(config.showLogo, 10, config.overlayBitmap, -1);
            previewer.setPaused(config.recording);
            previewer.setMirrored(config.softMode);
            previewer.setCaptureAudio(config.landscape);
            previewer.setFlipped(config.debug);
            previewer.setTextureMatrix(config.colorCurve, config.gopSize, config.gopOffset);
            // Binding the view comes after all settings, and the view is then resumed so it starts
            // drawing.
            previewer.setView(view);

            previewView = view;
            if (previewView != null) {
                previewView.onResume();
            }

            previewing = true;
        }
    }

    /**
     * Has no effect while cameraHoldCount is nonzero or no preview is running.
     */
    public void stopPreview(boolean clearLastFrame) {
        synchronized (this) {
            stopPreviewInternal(clearLastFrame);
        }
    }

    /**
     * Effective only with sizeAdjusted. With a writer, the bitmap goes to it directly. Without
     * one, a private copy is parked in pendingBitmap, so the caller may recycle the original. A
     * null or recycled bitmap clears the parked copy.
     */
    public void setWatermark(Bitmap bitmap) {
        synchronized (this) {
            if (config.sizeAdjusted) {
                if (streamer != null) {
                    streamer.setOverlayBitmap(bitmap);
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        pendingBitmap = bitmap.copy(bitmap.getConfig(), false);
                    } else {
                        pendingBitmap = null;
                    }
                }
            }
        }
    }

    /**
     * Applied only with sizeAdjusted and a running writer; otherwise silently dropped.
     */
    public void setFocusArea(Rect rect, int meteringWeight) {
        synchronized (this) {
            if (config.sizeAdjusted) {
                if (streamer != null) {
                    streamer.setFocusArea(rect, meteringWeight);
                }
            }
        }
    }

    /**
     * Unlike setFocusArea, this and setExposurePoint read the fields without taking the lock; they
     * likewise need sizeAdjusted and a writer.
     */
    public void setFocusPoint(PointF point) {
        if (config.sizeAdjusted && streamer != null) {
            streamer.setFocusPoint(point);
        }
    }

    public void setExposurePoint(PointF point) {
        if (config.sizeAdjusted && streamer != null) {
            streamer.setMeteringPoint(point);
        }

    }

    /**
     * Unbinds the view but keeps the graph alive, which lets startPreview reuse it; callers hold
     * the lock.
     */
    private void stopPreviewInternal(boolean clearLastFrame) {
        if (!previewing || cameraHoldCount != 0) {
            return;
        }

        if (previewer != null) {
            previewer.unbindView();
        }
        if (clearLastFrame && previewView != null) {
            previewView.clearLastFrame();
        }
        previewing = false;
    }

    /**
     * Flips cameraIndex between 0 and 1 (0 becomes 1 - 0 = 1) so a later startPreview passes the
     * current camera to setPreviewSize.
     */
    public void switchCamera() {
        synchronized (this) {
            if (cameraHoldCount != 0) {
                return;
            }
            if (!previewing || previewer == null) {
                return;
            }
            previewer.switchCamera();
            cameraIndex = 1 - cameraIndex;
        }
    }

    /**
     * Replaces any playing track with a new one from url. It returns true only when the writer
     * returns a non-negative id. It returns false with no writer; if the new id is negative it is
     * stored as is, so stopBgm later treats it as "no track".
     */
    public boolean playBgm(final String url) {
        synchronized (this) {
            if (streamer != null) {
                if (bgmId >= 0) {
                    streamer.removeAudioTrack(bgmId);
                    bgmId = -1;
                }
                bgmId = streamer.addAudioTrack(url, 0);
                if (bgmId >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true only if a track was actually removed.
     */
    public boolean stopBgm() {
        synchronized (this) {
            if (streamer != null) {
                if (bgmId >= 0) {
                    streamer.removeAudioTrack(bgmId);
                    bgmId = -1;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Passes the volume to the writer's setMixedMicVolume and returns its result; false without a
     * writer.
     */
    public boolean setBgmVolume(float volume) {
        synchronized (this) {
            if (streamer != null) {
                return streamer.setMixedMicVolume(volume);
            }
            return false;
        }
    }

    /**
     * Tears down everything under the lock. The task queue is quit first, so queued teardown tasks
     * no longer matter and the handler stops dispatching events. The writer, graph, timer, peer
     * writer and room follow.
     */
    public void release() {
        synchronized (this) {
            if (taskQueue != null) {
                taskQueue.quit();
                taskQueue = null;
            }

            if (streamer != null) {
                streamer.stopWriting();
                streamer = null;
            }
            if (previewer != null) {
                previewer.release();
                previewer = null;
            }
            if (statusTimer != null) {
                statusTimer.cancel();
                statusTimer = null;
            }
            if (recorder != null) {
                recorder.detachSource();
                recorder.stop();
                recorder = null;
            }
            if (fileRecorder != null) {
                fileRecorder.leaveRoom();
                fileRecorder = null;
            }
        }
    }

    /**
     * Graph callback: 1003 reports that the camera opened. -1301 makes the handler stop the
     * preview and the push on the task queue and report the failure.
     */
    @Override
    public void onStateChanged(boolean active) {
        if (active) {
            eventHandler.sendEmptyMessage(1003);
        } else {
            eventHandler.sendEmptyMessage(-1301);
        }
    }

    private void onStatusTick() {
    }

    /**
     * Runs on the task queue after event 1001, "push connect success". With config.paused, it
     * first takes a snapshot sized bitrateAdjust x retryCount and hands it to
     * eventListener.onSnapshot directly from the snapshot callback, then sends 1002. Otherwise
     * 1002 ("push begin") is sent at once. Either way, it then replaces the status timer with a
     * one-shot 500 ms task.
     */
    private void reportNetStatus() {
        int intervalTime = 500;
        errorCount = 0;
        if (config.paused) {
            if (previewer != null && eventHandler != null && eventListener != null) {
                previewer.snapshot(config.bitrateAdjust, config.retryCount, 0, new SnapshotCallback() {

                    @Override
                    public void onBitmap(Bitmap bitmap, int actualWidth, int actualHeight) {
                        if (eventListener != null) {
                            eventListener.onSnapshot(bitmap, actualWidth, actualHeight);
                            eventHandler.sendEmptyMessage(1002);
                        }
                    }
                });
            }
        } else if (eventHandler != null) {
            eventHandler.sendEmptyMessage(1002);
        }
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        statusTimer = new Timer("net status refresh");
        statusTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                onStatusTick();
            }
        }, intervalTime);
    }

    /**
     * Writer failure, reported as -1302; the handler stops pushing on the task queue.
     */
    @Override
    public void onError() {
        eventHandler.sendEmptyMessage(-1302);
    }

    /**
     * Writer completion, reported as 1104, whose description is "encode video frame too slow".
     */
    @Override
    public void onFinish() {
        eventHandler.sendEmptyMessage(1104);
    }

    /**
     * Static: passes url to P2pLiveRoom.setRoomServer and touches no instance state.
     */
    public static void deleteRecordFile(String url) {
        P2pLiveRoom.setRoomServer(url);
    }

    /**
     * Joins room with a new P2pLiveRoom, using the unaligned outWidth and outHeight at 15 fps. It
     * puts the graph in peer mode and, unless recordOnly, starts the writer. It then feeds the
     * graph into the room. Needs setConfig and, for the writer path, startPreview first.
     */
    public void startFileRecord(String room, boolean recordOnly) {
        this.recordOnly = recordOnly;
        fileRecorder = new P2pLiveRoom(context, recordOnly);
        fileRecorder.setEncodeParams(autoRotate, config.outWidth , config.outHeight, 15);
        fileRecorder.joinRoom(room);
        // The listener is set after joinRoom has been called.
        fileRecorder.setListener(this);
        if (previewer != null) {
            previewer.setP2pMode(recordOnly);
        }
        if (!recordOnly) {
            startStreamer();
        }
        if (fileRecorder != null && previewer != null) {
            fileRecorder.attachSource(previewer);
        }
    }

    /**
     * Leaves the room, disables peer mode and clears the graph's input callback. The writer and
     * graph are torn down only when recordOnly is false; in record-only mode the graph keeps
     * running. The peer writer is stopped in every case.
     */
    public void releaseAll() {
        if (fileRecorder != null) {
            fileRecorder.leaveRoom();
        }
        if (previewer != null) {
            previewer.disableP2p();
        }
        if (previewer != null) {
            previewer.setInputCallback((k) null);
        }

        if (!recordOnly) {
            synchronized (this) {
                if (streamer != null) {
                    streamer.detachOutputs();
                    streamer.stopWriting();
                }
                streamer = null;
                if (previewer != null) {
                    previewer.release();
                    previewer = null;
                }
            }
        }

        if (recorder != null) {
            recorder.detachSource();
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * Builds the writer like startStreaming but forces exposure 3 into the shared config and
     * starts audio writing with a reset clock instead of startWriting(url). It returns 0 every
     * time and dereferences previewer, so startPreview must have run.
     */
    public int startStreamer() {
        if (streamer == null) {
            // 0: software encoder, 1: hardware (API 18+), 2: hardware (API 14+)
            int type;
            if (!config.hardwareEncode) {
                type = 0;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                type = 1;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                type = 2;
            } else {
                eventHandler.sendEmptyMessage(1103);
                type = 0;
            }
            // This change persists in config, so a later startStreaming skips both exposure
            // capability checks.
            config.exposure = 3;
            if (config.sizeAdjusted) {
                streamer = new VideoWriter(context, config.alignedWidth, config.alignedHeight, config.exposure, type, 10);
                streamer.setFilterEnabled(true);
                streamer.setOverlayBitmap(pendingBitmap);
                if (pendingBitmap != null) {
                    pendingBitmap.recycle();
                    pendingBitmap = null;
                }
            } else {
                streamer = new VideoWriter(context, videoWidth, videoHeight, config.exposure, type, 10);
            }
            streamer.setListener(this);
        }
        streamer.setVideoRotation(config.orientation);
        streamer.setVideoBitrate(config.maxBitrateKbps * 1000);
        streamer.setAudioParams(config.channelCount, config.sampleRate, 16, config.audioBitrateKbps * 1000);
        streamer.setKeyFrameInterval(config.iFrameInterval);
        streamer.setFrameRate(config.frameRate);
        streamer.setReconnectParams(config.denoiseLevel, config.faceLevel);
        streamer.setAudioInput(previewer);
        streamer.setSaveMode(previewer.getState());
        streamer.startAudioWriting(false);
        streamer.resetPresentationClock();
        return 0;
    }

    /**
     * muted is set to true whatever the argument; recordOnly and the static peer-mix switch follow
     * enabled.
     */
    public void setBackground(boolean enabled) {
        muted = true;
        recordOnly = enabled;
        GraphManager.enableP2pMix(enabled);
    }


    /**
     * Converts internal codes into listener callbacks on the main thread. Each event gets a Bundle
     * stamped with EVT_TIME and a description, except 1005 and 5000, which forward the message's
     * own data bundle.
     */
    private class PusherHandler extends Handler {
        public PusherHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once release has nulled taskQueue, every message is dropped, including snapshot
            // deliveries and BGM callbacks.
            if (taskQueue == null) {
                return;
            }
            Bundle param = new Bundle();
            param.putLong("EVT_TIME", System.currentTimeMillis());
            switch (msg.what) {
                case 1003:
                    param.putString("EVT_DESCRIPTION", "open camera success");
                    if (eventListener != null) {
                        eventListener.onEvent(1003, param);
                    }
                    break;
                case -1301:
                    // Teardown runs on the task queue under the lock, while the listener is
                    // notified immediately, so the event can arrive before teardown finishes.
                    taskQueue.post(new TaskQueue.QueueTask() {
                        @Override
                        public void execute() {
                            synchronized (LivePusher.this) {
                                stopPreviewInternal(true);
                                stopPushing();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open camera failed");
                    if (eventListener != null) {
                        eventListener.onEvent(-1301, param);
                    }
                    break;
                case 1002:
                    param.putString("EVT_DESCRIPTION", "push begin");
                    if (eventListener != null) {
                        eventListener.onEvent(1002, param);
                    }
                    break;
                case 1001:
                    param.putString("EVT_DESCRIPTION", "push connect success");
                    if (eventListener != null) {
                        eventListener.onEvent(1001, param);
                    }

                    // Status reporting, with its optional snapshot, runs off the main thread under
                    // the lock.
                    taskQueue.post(new TaskQueue.QueueTask() {
                        @Override
                        public void execute() {
                            synchronized (LivePusher.this) {
                                reportNetStatus();
                            }
                        }
                    });
                    break;
                // Several internal codes are reported under other public codes: 1103 and -1310
                // become -1303, and -1311 becomes -1304.
                case 1103:
                    param.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                    if (eventListener != null) {
                        eventListener.onEvent(-1303, param);
                    }
                    break;
                // Runs the Runnable from takeSnapshot so the caller's callback executes on this
                // looper.
                case 5001:
                    ((Runnable) (msg.obj)).run();
                    break;
                case 1104:
                    param.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                    if (eventListener != null) {
                        eventListener.onEvent(1104, param);
                    }
                    break;
                case 1004:
                    param.putString("EVT_DESCRIPTION", "record video progress");
                    param.putInt("EVT_RECORD_PROGRESS", msg.arg1);
                    if (eventListener != null) {
                        eventListener.onEvent(1004, param);
                    }
                    break;
                // Code -1302, from the writer's onError, stops pushing and is reported with the
                // text "open audio input failed."
                case -1302:
                    taskQueue.post(new TaskQueue.QueueTask() {
                        @Override
                        public void execute() {
                            synchronized (LivePusher.this) {
                                stopPushing();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open audio input failed.");
                    if (eventListener != null) {
                        eventListener.onEvent(-1302, param);
                    }
                    break;
                case -1311:
                    taskQueue.post(new TaskQueue.QueueTask() {
                        @Override
                        public void execute() {
                            synchronized (LivePusher.this) {
                                stopPushing();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                    if (eventListener != null) {
                        eventListener.onEvent(-1304, param);
                    }
                    break;
                case -1310:
                    taskQueue.post(new TaskQueue.QueueTask() {
                        @Override
                        public void execute() {
                            synchronized (LivePusher.this) {
                                stopPushing();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open encoder video failed.");
                    if (eventListener != null) {
                        eventListener.onEvent(-1303, param);
                    }
                    break;
                case -1307:
                    param.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                    if (eventListener != null) {
                        eventListener.onEvent(-1307, param);
                    }
                    break;
                case -1308:
                    taskQueue.post(new TaskQueue.QueueTask() {
                        @Override
                        public void execute() {
                            synchronized (LivePusher.this) {
                                stopPushing();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open screen capture failed.");
                    if (eventListener != null) {
                        eventListener.onEvent(-1308, param);
                    }
                    break;
                case -1309:
                    param.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                    if (eventListener != null) {
                        eventListener.onEvent(-1309, param);
                    }
                    break;
                case 3004:
                    param.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                    if (eventListener != null) {
                        eventListener.onEvent(3004, param);
                    }
                    break;
                case 3101:
                    param.putString("EVT_DESCRIPTION", "enter p2p room failed.");
                    if (eventListener != null) {
                        eventListener.onEvent(3101, param);
                    }
                    break;
                case 3100:
                    param.putString("EVT_DESCRIPTION", "enter p2p room ok.");
                    if (eventListener != null) {
                        eventListener.onEvent(3100, param);
                    }
                    // A successful room join starts the peer writer on the task queue after the
                    // listener is told.
                    taskQueue.post(new TaskQueue.QueueTask() {
                        @Override
                        public void execute() {
                            synchronized (LivePusher.this) {
                                startRecording();
                            }
                        }
                    });
                    break;
                case 3102:
                    param.putString("EVT_DESCRIPTION", "receive p2p chat disconnected message.");
                    if (eventListener != null) {
                        eventListener.onEvent(3102, param);
                    }
                    break;
                case 1005: {
                    Bundle bundle = msg.getData();
                    if (eventListener != null) {
                        eventListener.onEvent(1005, bundle);
                    }
                    break;
                }
                case 1101: {
                    param.putString("EVT_DESCRIPTION", "rtmp connect lag.");
                    if (eventListener != null) {
                        eventListener.onEvent(1101, param);
                    }
                }
                break;
                case 5000: {
                    Bundle bundle = msg.getData();
                    if (eventListener != null) {
                        eventListener.onData(bundle);
                    }
                }
                break;
                // Codes 4000–4002 go only to the BGM listener: 4000 reports progress in arg1, 4002
                // reports an error and 4001 reports completion.
                case 4000: {
                    if (bgmListener != null) {
                        bgmListener.onBgmProgress(msg.arg1);
                    }
                    break;
                }
                case 4002: {
                    if (bgmListener != null) {
                        bgmListener.onBgmError(new Exception("bgm play error"));
                    }
                    break;
                }
                case 4001: {
                    if (bgmListener != null) {
                        bgmListener.onBgmFinished();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
