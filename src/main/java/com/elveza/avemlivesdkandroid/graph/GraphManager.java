/*
 * Builds and tears down a video processing graph and owns the audio capture source that feeds
 * listeners and an optional PCM mixer. On the video side, setView or initInput creates the input
 * and passes mainFilter to its a(). mainFilter's a() then receives rotateFilter and either
 * cropFilter (output modes 2 and 4, whose a() takes previewFilter) or previewFilter directly.
 * Views, the video target, the preview target and snapshot targets are attached to those stages,
 * and rebuildGraph and release call B() on them. On the audio side, startInput creates the source
 * from the stored format and registers this object as its c, so the source's data passes through
 * a(byte[], int) and b(byte[], int). The two static P2P flags are shared by every instance.
 */
package com.elveza.avemlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.elveza.avemlivesdkandroid.SnapshotCallback;
import com.elveza.avemlivesdkandroid.media.AVEMLiveP2pMixPCM;
import com.elveza.avemlivesdkandroid.media.AudioDecoder;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.avemlivesdkandroid.ui.RenderView;

import java.security.InvalidParameterException;

import project.android.avimageprocessing.a.b.e;
import project.android.avimageprocessing.input.c;
import project.android.avimageprocessing.input.d;
import project.android.avimageprocessing.input.f;
import project.android.avimageprocessing.output.h;
import project.android.avimageprocessing.output.i;
import project.android.avimageprocessing.output.j;
import project.android.avimageprocessing.output.k;

/**
 * Implementing c lets startInput and setAudioListener hand this manager to the audio source, so
 * audio data reaches a(byte[], int) and b(byte[], int) below.
 */
public class GraphManager implements GraphControl, c {
    /**
     * Receives true from InputStateCallback.a() and false from its b(); release sets it back to
     * null.
     */
    public interface StateListener {
        void onStateChanged(boolean live);
    }

    private StateListener stateListener;
    /**
     * Set only by setSuspended and read only by rebuildGraph. While it is true, a rebuild calls
     * B() on the stages but builds nothing new.
     */
    private boolean suspended;
    /**
     * Volatile; setPaused pushes it to the audio source at once, and every startInput pushes it
     * again.
     */
    private volatile boolean paused;
    /**
     * Compared only in setFlipped, where a change triggers rebuildGraph if an input exists.
     */
    private boolean flipped;
    /**
     * Only the constructor assigns it (false), so both creation paths below pick the input.e
     * class.
     */
    private boolean useGpuInput;
    private boolean captureAudio;
    /**
     * Stored by the constructor and setOutputSize, and sent to the input's b() and e() in setView
     * and initInput.
     */
    private int outputWidth, outputHeight, rotation;
    private AVEMLiveVideoView videoView;

    private Context context;

    /**
     * Starts at 0. unbindView and pause act only while it is 0.
     */
    private int playState;

    /**
     * Created lazily in startInput. It is dropped by stopInput, by release and by
     * setInputCallback(null).
     */
    private project.android.avimageprocessing.input.a_2 audioSource;
    private int audioChannels, audioSampleRate, audioBitDepth;
    /**
     * Volatile; pause clears it, and while it is true rebuildGraph builds nothing.
     */
    private volatile boolean stopped;

    /**
     * Created with -1 in initInput or rebuildGraph. The rotate, crop, preview, display, overlay
     * and snapshot stages are all given to its a().
     */
    private project.android.avimageprocessing.a.b.c mainFilter = null;

    private project.android.avimageprocessing.output.b snapshotTarget;
    private SnapshotCallback snapshotCallback = null;
    private k inputCallback;
    private c audioListener = null;
    private AVEMLiveP2pMixPCM pcmMixer = null;
    /**
     * Static, so they are shared across instances. enableP2pMix sets p2pConfigured true with no
     * way back, while setP2pMode and enableP2pMix both overwrite p2pMixing.
     */
    private static boolean p2pConfigured;
    private static boolean p2pMixing;
    private i rotateFilter = null;
    private project.android.avimageprocessing.output.a_2 cropFilter = null;
    private h displayFilter = null;
    /**
     * Gates b(byte[], int): the mixer is used only while this is true.
     */
    private boolean pcmMixActive = false;
    /**
     * Only its initial true value is ever read, so each non-null setPreviewTarget calls
     * displayFilter.f(2).
     */
    private boolean keepOrientation = true;
    private Rect cropRect = null;
    private Rect viewRect = null;
    /**
     * Modes 2 and 4 add cropFilter between mainFilter and previewFilter. Mode 2 also routes the
     * video target through rotateFilter instead of previewFilter.
     */
    private int outputMode = 1;
    /**
     * Recorded by setPreFilter so that setP2pMode (mode 4) and disableP2p can pass the P2P state
     * to it.
     */
    private project.android.avimageprocessing.a.b.a_2 overlayFilter = null;
    /**
     * Read only by initInput; rebuildGraph passes rotateFilter to mainFilter whatever this says.
     */
    private boolean rotationEnabled = true;

    private e textureFilter;

    private f videoInput = null;

    /**
     * width, height: the output size; outputRotation: the rotation. Audio defaults to mono, 48000
     * Hz, 16-bit. rect and viewRect are read only when a crop stage is first created in output
     * mode 2 or 4.
     */
    public GraphManager(Context context, int width, int height, int outputRotation, Rect rect, Rect viewRect) {
        suspended = false;
        paused = false;
        stopped = false;
        flipped = false;
        useGpuInput = false;
        playState = 0;
        outputWidth = width;
        outputHeight = height;
        rotation = outputRotation;
        videoView = null;
        this.context = context;
        audioChannels = 1;
        audioSampleRate = 48000;
        audioBitDepth = 16;
        this.cropRect = rect;
        this.viewRect = viewRect;
    }

    public int getState() {
        return playState;
    }

    public void setView(AVEMLiveVideoView view) {
        // The first view builds the whole graph lazily.
        if (this.videoInput == null) {
            initInput();
        }
        if (videoView != view) {
            // The old view's callback and image source are cleared before the new one is bound, so
            // a replaced view no longer refers to this graph.
            if (videoView != null) {
                videoView.setEMLiveViewCallback(null);
                videoView.bindToFastImageSource(null);
            }
            if (view != null) {
                view.bindToFastImageSource(this.previewFilter);
                view.setEMLiveViewCallback(this.viewListener);
                view.useAsCurrentView();
            }
        }
        // Assigned even when view equals the current one, so setView(null) leaves no view while
        // the input stays built.
        this.videoView = view;
        // AudioDecoder.createDecoder runs on every setView call, not just the first.
        AudioDecoder.createDecoder();
        // Mirror, output size and rotation are reapplied on each call, so values changed since the
        // input was built reach it before w().
        this.videoInput.a(mirrored);
        this.videoInput.b(outputWidth, outputHeight);
        this.videoInput.e(rotation);
        this.videoInput.w();
    }

    public void unbindView() {
        // A silent no-op while an input start is pending (inputBusy) or playState is not 0. Unlike
        // release, the input object is kept for later reuse.
        if (!this.inputBusy && this.playState == 0) {
            if (this.videoInput != null) {
                this.videoInput.x();
                ((d) this.videoInput).B();
            }
            if (this.videoView != null) {
                this.videoView.setEMLiveViewCallback(null);
                this.videoView.bindToFastImageSource(null);
                this.videoView = null;
            }
        }
    }

    public void pause() {
        // Clears stopped so the rebuild below can construct the graph again.
        this.stopped = false;
        if (this.blendFilter != null) {
            this.blendFilter.f();
        }
        if (this.previewFilter != null) {
            this.previewFilter.f();
        }
        if (this.videoInput != null) {
            this.videoInput.y();
        }
        // Only in playState 0 is the graph rebuilt, calling B() on every stage and reconnecting
        // them.
        if (this.playState == 0) {
            rebuildGraph();
        }
    }

    /**
     * The input and stage objects are reused when present and created otherwise, so repeated calls
     * do not duplicate stages.
     */
    private void initInput() {
        if (this.videoInput == null) {
            // Below API 21 (LOLLIPOP), or with useGpuInput false, the input.e class is used;
            // otherwise input.b, which also takes the context. Both take previewWidth and
            // previewHeight.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !this.useGpuInput) {
                this.videoInput = new project.android.avimageprocessing.input.e(previewWidth, previewHeight);
            } else {
                this.videoInput = new project.android.avimageprocessing.input.b(this.context, previewWidth, previewHeight, null);
            }
            this.videoInput.a(mirrored);
        } else {
            ((d) this.videoInput).B();
        }
        this.videoInput.b(outputWidth, outputHeight);
        this.videoInput.e(rotation);
        // A fresh InputStateCallback is registered on each call; through it the input clears
        // inputBusy and notifies stateListener.
        InputStateCallback stateCallback = new InputStateCallback();
        this.videoInput.a(stateCallback);
        d inputNode = (d) this.videoInput;
        if (this.mainFilter == null) {
            this.mainFilter = new project.android.avimageprocessing.a.b.c(-1);
        }
        inputNode.a(this.mainFilter);
        // filterNode stays mainFilter, so rotateFilter and then cropFilter or previewFilter are
        // all passed to mainFilter's a(), as siblings.
        d filterNode = this.mainFilter;
        if (this.rotationEnabled) {
            if (this.rotateFilter == null) {
                this.rotateFilter = new i();
            }
            filterNode.a(this.rotateFilter);
        }
        if (this.previewFilter == null) {
            this.previewFilter = new project.android.avimageprocessing.a.a.a_2(this.context);
        }
        if (outputMode == 2 || outputMode == 4) {
            // The crop stage is configured only when first created. Later setOutputMode calls do
            // not change the mode or rects of an existing cropFilter.
            if (this.cropFilter == null) {
                this.cropFilter = new project.android.avimageprocessing.output.a_2();
                this.cropFilter.e(outputMode);
                this.cropFilter.a(this.cropRect, this.viewRect);
            }
            filterNode.a(this.cropFilter);
            this.cropFilter.a(this.previewFilter);
            // Returning here keeps previewFilter from also being passed to mainFilter; in modes 2
            // and 4 only cropFilter receives it.
            return;
        }
        filterNode.a(this.previewFilter);
    }

    private void rebuildGraph() {
        // B() is called on the input and on every existing stage before any reconnection.
        if (this.videoInput != null) {
            ((d) this.videoInput).B();
        }
        if (this.blendFilter != null) {
            this.blendFilter.B();
        }
        if (this.textureFilter != null) {
            this.textureFilter.B();
        }
        if (this.cropFilter != null) {
            this.cropFilter.B();
        }
        if (this.rotateFilter != null) {
            this.rotateFilter.B();
        }
        if (this.rotateFilter != null) {
            this.rotateFilter.B();
        }
        if (this.cropFilter != null) {
            this.cropFilter.B();
        }
        if (this.displayFilter != null) {
            this.displayFilter.B();
        }
        if (this.mainFilter != null) {
            this.mainFilter.B();
        }
        // With suspended or stopped set, the graph stays without any of the a() calls made below.
        if (!this.suspended && !this.stopped) {
            if (this.videoInput == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !this.useGpuInput) {
                    this.videoInput = new project.android.avimageprocessing.input.e(previewWidth, previewHeight);
                } else {
                    this.videoInput = new project.android.avimageprocessing.input.b(this.context, previewWidth, previewHeight, null);
                }
            }
            d inputNode = (d) this.videoInput;
            if (this.mainFilter == null) {
                this.mainFilter = new project.android.avimageprocessing.a.b.c(-1);
            }
            inputNode.a(this.mainFilter);
            d filterNode = this.mainFilter;
            // Unlike initInput, rotateFilter is created and passed to mainFilter regardless of
            // rotationEnabled.
            if (this.rotateFilter == null) {
                this.rotateFilter = new i();
            }
            filterNode.a(this.rotateFilter);
            if (outputMode == 2 || outputMode == 4) {
                if (this.cropFilter == null) {
                    this.cropFilter = new project.android.avimageprocessing.output.a_2();
                    this.cropFilter.e(outputMode);
                    this.cropFilter.a(this.cropRect, this.viewRect);
                }
                filterNode.a(this.cropFilter);
                this.cropFilter.a(this.previewFilter);
                return;
            }
            filterNode.a(this.previewFilter);
        }
    }

    /**
     * Both callbacks clear inputBusy, which unblocks unbindView. stateListener is read at call
     * time, so a listener set after the input was built still receives them.
     */
    private class InputStateCallback implements project.android.avimageprocessing.input.g {
        private InputStateCallback() {
        }

        @Override
        public void a() {
            GraphManager.this.inputBusy = false;
            if (GraphManager.this.stateListener != null) {
                GraphManager.this.stateListener.onStateChanged(true);
            }
        }

        @Override
        public void b() {
            GraphManager.this.inputBusy = false;
            if (GraphManager.this.stateListener != null) {
                GraphManager.this.stateListener.onStateChanged(false);
            }
        }
    }

    /**
     * Does nothing while textureFilter is null. Otherwise it passes the matrix and the two ints to
     * b(), e() and f() in that order.
     */
    public void setTextureMatrix(float[] matrix, int i, int i2) {
        if (this.textureFilter != null) {
            this.textureFilter.b(matrix);
            this.textureFilter.e(i);
            this.textureFilter.f(i2);
        }
    }

    /**
     * Kept so that initInput and setView can apply it to an input created later.
     */
    private boolean mirrored;

    public void setMirrored(boolean flag) {
        // Stored first, and applied at once when an input already exists.
        mirrored = flag;
        if (videoInput != null) {
            videoInput.a(flag);
        }
    }

    public void setFlipped(boolean flag) {
        // Only a real change, with an input present, triggers rebuildGraph.
        if (this.flipped != flag) {
            this.flipped = flag;
            if (this.videoInput != null) {
                rebuildGraph();
            }
        }
    }

    /**
     * On surface destruction the input gets x(). Other surface events are ignored, and returning
     * true from onSurfaceTextureViewTouched consumes every touch.
     */
    private RenderView.ViewListener viewListener = new RenderView.ViewListener() {
        @Override
        public boolean onSurfaceTextureViewTouched(int action, float x, float y) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(int width, int height) {
        }

        @Override
        public void onFirstDrawFrame() {
        }

        @Override
        public void onSurfaceTextureDestroyed() {
            if (videoInput != null) {
                videoInput.x();
            }
        }

        @Override
        public void onSurfaceTextureCreated(int width, int height) {
        }
    };
    /**
     * Ignores every surface event and returns true from onSurfaceTextureViewTouched, so every
     * touch is consumed.
     */
    private RenderView.ViewListener nullViewListener = new RenderView.ViewListener() {
        @Override
        public boolean onSurfaceTextureViewTouched(int action, float x, float y) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(int width, int height) {
        }

        @Override
        public void onFirstDrawFrame() {
        }

        @Override
        public void onSurfaceTextureDestroyed() {
        }

        @Override
        public void onSurfaceTextureCreated(int width, int height) {
        }
    };
    /**
     * Set by snapshot and cleared in the snapshot target's callback. While it is true, further
     * snapshot calls return null at once and start nothing.
     */
    private boolean snapshotPending = false;
    /**
     * Volatile, so a clear made by InputStateCallback is visible where unbindView reads it.
     */
    private volatile boolean inputBusy = false;
    /**
     * Start at 0 and 1. switchCamera also changes previewWidth, and the value is passed to
     * displayFilter.g and rotateFilter.e.
     */
    private int previewWidth = 0, previewHeight = 1;
    /**
     * The current targets are remembered so the setters can pass each one to b() before attaching
     * a replacement.
     */
    private j videoTarget = null, previewTarget = null;

    public void setRotation(int rotation) {
        // A no-op until setPreviewTarget has created displayFilter.
        if (displayFilter != null) {
            displayFilter.e(rotation);
        }
    }

    public void setPreviewSize(int width, int height) {
        // Read only when an input is created, so an existing input keeps its size.
        previewWidth = width;
        previewHeight = height;
    }

    public boolean setSuspended(boolean flag, int color, Bitmap bmp, int orientation) {
        // Only the flag is stored, and the result is always true. It takes effect at the next
        // rebuildGraph.
        suspended = flag;
        return true;
    }

    public void setOutputSize(int width, int height, int orientation) {
        // Stored only; they reach the input at the next setView or initInput.
        outputWidth = width;
        outputHeight = height;
        rotation = orientation;
    }

    public void setCaptureAudio(boolean capture) {
        captureAudio = capture;
    }

    /**
     * Accepts 1–2 channels, 22050, 44100 or 48000 Hz, and 8 or 16 bits. For example, (2, 44100,
     * 16) is stored and returns true, while (2, 32000, 16) returns false and leaves the fields as
     * they were. An existing source keeps its format until stopInput drops it.
     */
    public boolean setAudioFormat(int channelCount, int sampleRate, int bitDepth) {
        if (channelCount < 1 || channelCount > 2) {
            return false;
        }
        switch (sampleRate) {
            case 22050:
            case 44100:
            case 48000:
                if (!(bitDepth == 8 || bitDepth == 16)) {
                    return false;
                }
                audioChannels = channelCount;
                audioSampleRate = sampleRate;
                audioBitDepth = bitDepth;
                return true;
            default:
                return false;
        }
    }

    public void switchCamera() {
        if (videoInput != null) {
            videoInput.v();
            // Toggles between 0 and 1: 0 becomes 1 and 1 becomes 0. Any other value, such as 720,
            // becomes -719. The new value goes to displayFilter and rotateFilter.
            previewWidth = 1 - previewWidth;
            if (displayFilter != null) {
                displayFilter.g(previewWidth);
            }
            if (rotateFilter != null) {
                rotateFilter.e(previewWidth);
            }
        }
    }

    /**
     * Each stage gets B() and is then handed to the shared a_2.f() object's a(). Fields are nulled
     * so that a later setView builds a new graph. snapshotTarget gets h() but stays referenced.
     */
    public void release() {
        if (videoInput != null) {
            ((d) videoInput).B();
            project.android.avimageprocessing.b.a_2.f().a((d) videoInput);
            videoInput = null;
        }
        if (previewFilter != null) {
            previewFilter.B();
            project.android.avimageprocessing.b.a_2.f().a(previewFilter);
            previewFilter = null;
        }
        if (blendFilter != null) {
            blendFilter.B();
            project.android.avimageprocessing.b.a_2.f().a(blendFilter);
            blendFilter = null;
        }
        if (mainFilter != null) {
            mainFilter.B();
            project.android.avimageprocessing.b.a_2.f().a(mainFilter);
            mainFilter = null;
        }
        if (audioSource != null) {
            audioSource.b();
            audioSource = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (videoTarget != null) {
            videoTarget = null;
        }
        if (displayFilter != null) {
            displayFilter.B();
            project.android.avimageprocessing.b.a_2.f().a(displayFilter);
            displayFilter = null;
        }
        if (rotateFilter != null) {
            rotateFilter.B();
            project.android.avimageprocessing.b.a_2.f().a(rotateFilter);
            rotateFilter = null;
        }
        if (this.textureFilter != null) {
            this.textureFilter.B();
            project.android.avimageprocessing.b.a_2.f().a(this.textureFilter);
            this.textureFilter = null;
        }
        if (previewTarget != null) {
            previewTarget = null;
        }
        if (cropFilter != null) {
            cropFilter.B();
            project.android.avimageprocessing.b.a_2.f().a(cropFilter);
            cropFilter = null;
        }
        if (snapshotTarget != null) {
            snapshotTarget.h();
        }
        snapshotCallback = null;
        stateListener = null;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public boolean startInput() {
        if (p2pConfigured) {
            // Once enableP2pMix has run, true is passed to the static a_2.b before every start.
            project.android.avimageprocessing.input.a_2.b(p2pConfigured);
        }
        if (this.audioSource == null) {
            try {
                // The stored format is used. If the constructor throws InvalidParameterException,
                // false is returned and audioSource stays null, so the next call tries again.
                this.audioSource = new project.android.avimageprocessing.input.a_2(audioChannels, audioSampleRate, audioBitDepth);
            } catch (InvalidParameterException e) {
                e.printStackTrace();
                return false;
            }
        }
        // The current paused flag, input callback and any stored audio listener are reapplied on
        // every start. The result comes from the source.
        this.audioSource.a(paused);
        this.audioSource.a(inputCallback);
        if (audioListener != null) {
            // The listener itself is never handed over; this manager is, so a(byte[], int) can
            // forward the data.
            this.audioSource.a(this, p2pMixing);
        }
        return this.audioSource.a();
    }

    public boolean setPaused(boolean flag) {
        // Stored for the next startInput, applied to a live source at once; the result is always
        // true.
        paused = flag;
        if (this.audioSource != null) {
            this.audioSource.a(flag);
        }
        return true;
    }

    @Override
    public void stopInput() {
        if (this.audioSource != null) {
            // The next startInput creates a new source with the format current at that time.
            this.audioSource.b();
            this.audioSource = null;
        }
    }

    @Override
    public void a(byte[] data, int i) {
        // Data is dropped while no listener is set.
        if (audioListener != null) {
            audioListener.a(data, i);
        }
    }

    @Override
    public byte[] b(byte[] data, int i) {
        // Returns null unless P2P mode is on and a mixer exists; otherwise it returns the mixer's
        // output for the buffer.
        if (!pcmMixActive || pcmMixer == null) {
            return null;
        }
        return pcmMixer.mixAndOut(data, i);
    }

    @Override
    public void setInputCallback(k callback) {
        // Stored first so that a later startInput reapplies it. A null callback also stops and
        // drops the source, so the next start recreates it.
        inputCallback = callback;
        if (audioSource != null) {
            audioSource.a(callback);
            if (callback == null) {
                audioSource.b();
                audioSource = null;
            }
        }
    }

    public static void enableP2pMix(boolean enable) {
        // Static and one-way: p2pConfigured never returns to false, and both values affect every
        // instance.
        p2pConfigured = true;
        p2pMixing = enable;
    }

    /**
     * Without a source, the listener is only stored; startInput registers it later. The source
     * gets this manager rather than the listener, so data reaches the listener through a(byte[],
     * int).
     */
    public void setAudioListener(c audioListener) {
        this.audioListener = audioListener;
        if (audioSource != null) {
            if (audioListener == null) {
                audioSource.a((c) null, p2pMixing);
            } else {
                audioSource.a(this, p2pMixing);
            }
        }
    }

    public void setP2pMode(boolean enable) {
        p2pMixing = enable;
        pcmMixActive = enable;
        // Each enabling call creates and starts a new mixer with the current sample rate and
        // channel count. Disabling keeps the mixer but clears pcmMixActive, so b() returns null.
        if (enable) {
            this.pcmMixer = new AVEMLiveP2pMixPCM();
            this.pcmMixer.startP2pMixPCM(audioSampleRate, audioChannels);
        }
        // Mode 2 passes the state to cropFilter and rotateFilter and returns after rotateFilter;
        // mode 4 uses cropFilter and overlayFilter instead. Other modes change only the flags and
        // the mixer.
        if (outputMode == 2) {
            if (this.cropFilter != null) {
                this.cropFilter.a(enable);
            }
            if (this.rotateFilter != null) {
                this.rotateFilter.a(enable);
                Log.w("EMLiveGraphManager", "****rotateFilter.setP2pStatus*****");
                return;
            }
            Log.w("EMLiveGraphManager", "*****rotateFilter null ******");
        } else if (outputMode == 4) {
            if (this.cropFilter != null) {
                this.cropFilter.a(enable);
            }
            if (this.overlayFilter != null) {
                this.overlayFilter.a(enable);
            }
        }
    }

    public void disableP2p() {
        // Dropping the mixer makes b() return null even though pcmMixActive and p2pMixing keep
        // their values.
        pcmMixer = null;
        if (outputMode == 2 || outputMode == 4) {
            if (this.cropFilter != null) {
                this.cropFilter.a(false);
            }
            if (this.rotateFilter != null) {
                this.rotateFilter.a(false);
            }
            if (this.overlayFilter != null) {
                this.overlayFilter.a(false);
            }
        }
    }

    public void setOutputMode(int mode) {
        // Affects only later graph builds and target routing.
        outputMode = mode;
    }

    @Override
    public void setVideoTarget(j target) {
        // In mode 2 the target hangs off rotateFilter, which first receives the current p2pMixing
        // and previewWidth. In other modes it hangs off previewFilter.
        if (this.outputMode == 2) {
            if (target == null || this.mainFilter == null || this.rotateFilter == null) {
                // A null target, or a missing stage, detaches the previous target where that stage
                // exists; otherwise the call has no effect.
                if (this.rotateFilter != null && this.videoTarget != null) {
                    this.rotateFilter.b(this.videoTarget);
                    Log.i("EMLiveGraphManager", "remove video target:" + this.videoTarget.getClass().getName());
                    this.videoTarget = null;
                }
            } else if (this.rotateFilter != null) {
                this.rotateFilter.a(p2pMixing);
                this.rotateFilter.e(this.previewWidth);
                // The old target is passed to b() before the new one goes to a(), so at most one
                // video target is held.
                if (this.videoTarget != null) {
                    this.rotateFilter.b(this.videoTarget);
                    this.videoTarget = null;
                }
                this.rotateFilter.a(target);
                this.videoTarget = target;
            }
        } else if (target == null || this.previewFilter == null) {
            if (this.previewFilter != null && this.videoTarget != null) {
                this.previewFilter.b(this.videoTarget);
                Log.i("EMLiveGraphManager", "remove video target:" + this.videoTarget.getClass().getName());
                this.videoTarget = null;
            }
        } else {
            if (this.videoTarget != null) {
                this.previewFilter.b(this.videoTarget);
                this.videoTarget = null;
            }
            this.previewFilter.a(target);
            this.videoTarget = target;
        }
    }

    @Override
    public void setPreviewTarget(j target) {
        // Needs mainFilter, so it has an effect only after the graph is built.
        if (target == null || this.mainFilter == null) {
            if (this.displayFilter != null && this.previewTarget != null) {
                this.displayFilter.b(this.previewTarget);
                Log.i("EMLiveGraphManager", "remove video target:" + this.previewTarget.getClass().getName());
                this.previewTarget = null;
            }
        } else {
            if (this.displayFilter == null) {
                // Created once, taking the previewWidth value current at creation.
                this.displayFilter = new h();
                this.displayFilter.g(previewWidth);
            }
            if (keepOrientation) {
                this.displayFilter.f(2);
            }
            if (this.previewTarget != null) {
                this.displayFilter.b(this.previewTarget);
            }
            // Calling b() then a() with displayFilter on mainFilter means repeated calls leave
            // displayFilter passed to a() once, not duplicated.
            this.mainFilter.b(this.displayFilter);
            this.mainFilter.a(this.displayFilter);
            this.displayFilter.a(target);
            this.previewTarget = target;
        }
    }

    @Override
    public void setPreFilter(project.android.avimageprocessing.a.b.a_2 filter) {
        // Ignored while mainFilter or filter is null; otherwise the filter is also recorded for
        // P2P toggling.
        if (this.mainFilter != null && filter != null) {
            this.mainFilter.a(filter);
            this.overlayFilter = filter;
        }
    }

    /**
     * Synchronized, and it always returns null; the bitmap arrives later through callback.
     */
    public synchronized Bitmap snapshot(int width, int height, int degrees, SnapshotCallback callback) {
        if (this.snapshotPending) {
            return null;
        }
        // Each request gets a fresh target; the previous one gets h().
        if (this.snapshotTarget != null) {
            this.snapshotTarget.h();
            this.snapshotTarget = null;
        }
        if (this.snapshotTarget == null) {
            this.snapshotTarget = new project.android.avimageprocessing.output.b(0, new project.android.avimageprocessing.output.b.b_2() {
                @Override
                public void a(int i, int i2, int i3, Object obj) {
                    // When the bitmap is ready, the target is passed to mainFilter's b() and
                    // pending is cleared before the callback runs, so the callback may request
                    // another snapshot.
                    mainFilter.b(snapshotTarget);
                    snapshotPending = false;
                    // The callback is read when the bitmap arrives, so release nulling it
                    // suppresses delivery.
                    if (snapshotCallback != null) {
                        snapshotCallback.onBitmap((Bitmap) obj, i2, i3);
                    }
                }
            });
            this.mainFilter.a(this.snapshotTarget);
        }
        // Size is applied only when both values are positive; a 0 or negative size leaves the
        // target's own size.
        if (width > 0 && height > 0) {
            this.snapshotTarget.b(width, height);
        }
        this.snapshotPending = true;
        this.snapshotCallback = callback;
        this.snapshotTarget.c(1, 0);
        this.snapshotTarget.v();
        return null;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * pause calls f() on it, rebuildGraph calls B() on it, and release gives it to a_2.f().a().
     */
    private project.android.avimageprocessing.a.c.b blendFilter = null;
    /**
     * Created in initInput with the context. setView binds the view's image source to it, and it
     * receives the video target outside mode 2.
     */
    private project.android.avimageprocessing.a.a.a_2 previewFilter;
}
