/*
 * Drives an AVMediaLiveContext that encodes video frames and audio samples into a container chosen
 * by the path suffix. The constructor picks a frame output by source type. setAudioInput wires
 * that output into a GraphControl, optionally through a filter processor. startWriting or
 * startAudioWriting then configures and initializes the context. Frame callbacks, onData and
 * stopWriting share the context under one lock, and audio and video share one base timestamp set
 * by whichever path first finds it 0. Size, rate, audio and save settings are read at start, so
 * they must be set before it; pause, resume and stopWriting follow.
 */
package com.elveza.avemlivesdkandroid.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.util.Log;

import com.avmedialivelib.AVMediaLiveContext;
import com.avmedialivelib.AVMediaLiveH264Output;
import com.avmedialivelib.AVMediaLiveMessageHandler;
import com.avmedialivelib.IAVMediaLibAudioTrackHandler;
import com.elveza.avemlivesdkandroid.buffer.SizedByteArray;
import com.elveza.avemlivesdkandroid.graph.GraphControl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import project.android.avimageprocessing.output.AVFastImageYUVOutput;
import project.android.avimageprocessing.output.j;
import project.android.avimageprocessing.output.k;
import project.android.avimageprocessing.output.m;

public class VideoWriter implements AVMediaLiveMessageHandler,
		IAVMediaLibAudioTrackHandler, PcmCallbackAdapter.PcmListener,
		MediaWriterTag, AVFastImageYUVOutput.a_2,
		project.android.avimageprocessing.output.c.a_2 {

	/**
	 * onFinish is raised from onWriterReady; onError comes from onStatus and from a failed audio
	 * start.
	 */
	public interface WriterListener {
		public void onFinish();

		public void onError();
	}

	/**
	 * 0 and 2 use a YUV output and 1 a camera output; the start methods map 0, 1 and 2 to encoder
	 * source types 2, 3 and 4, and any other value to 1.
	 */
	private int sourceType = 1;
	private j currentOutput;
	/**
	 * Forced to 10 for sources other than 1; 10 creates frameCapture and turns on frame capture in
	 * the context's audio params.
	 */
	private int outputMode = 10;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int videoBitrate = 0;
	private int rotation = 0;
	private int keyFrameInterval = 2;
	private int frameRate = 25;
	/**
	 * Shared by the audio and video paths: the first callback to find it 0 stores its own
	 * timestamp, and every later one is written as an offset from it.
	 */
	private volatile long baseTimestamp = 0L;
	private volatile long lastFrameTimestamp = 0L;
	private long frameIntervalUs = 0L;
	private long pendingTimestamp = 0;
	/**
	 * Set by either start method and never cleared, so each writer can start only once.
	 */
	private boolean started = false;
	private boolean pendingStart = false;
	/**
	 * The texture path and the source-0 frame path skip frames while this is false.
	 */
	private boolean running = false;
	private boolean stopRequested = false;
	private int mode = 0;
	private int containerType = 0;

	private k outputSink;
	private project.android.avimageprocessing.output.c cameraOutput;
	private AVFastImageYUVOutput yuvOutput;

	private project.android.avimageprocessing.a.b.a_2 filterProcessor = null;
	private boolean filterEnabled = false;

	/**
	 * Passed to the context only when the writer starts in mode 0.
	 */
	private int reconnectRetries = 3;
	private int reconnectInterval = 3;

	private int audioChannels;
	private int audioBitsPerSample;
	private int audioSampleRate;
	private int audioBitrate;

	private String filePath;
	private volatile boolean paused = false;

	private float pushRate = 1.0f;
	private AVMediaLiveContext mediaContext;
	private AVMediaLiveH264Output h264Output = null;
	private Context context;

	/**
	 * 2 swaps the encoded width and height in startWriting and forces rotation value 3; 4 makes
	 * attachOutput install the filter as a pre-filter.
	 */
	private int recordingMode = 1;

	/**
	 * Keyed by the track index that _avaddAudioTrack returns.
	 */
	private Map<Integer, MusicTrackPlayer> audioTracks = new HashMap<Integer, MusicTrackPlayer>();
	private GraphControl audioInput;

	private Bundle extraBundle = null;

	private PcmCallbackAdapter frameCapture;
	private int saveMode = 0;
	private int hlsSaveFlag = 0;

	private WriterListener listener;

	/**
	 * Guards mediaContext between the frame and audio callbacks and stopWriting, so a write cannot
	 * overlap the close.
	 */
	private Object lock = new Object();

	private SizedByteArray audioBuffer = new SizedByteArray(10240);

	private byte[] frameBuffer = new byte[10240];
	private byte[] scratchBuffer = new byte[10240];
	private byte[] outputBuffer = new byte[10240];

	/**
	 * Set by the first audio sample; texture frames are dropped until then.
	 */
	private boolean audioStarted = false;

	public VideoWriter(Context context, int width, int height, int mode,
			int sourceType, int outputMode) {
		videoWidth = width;
		videoHeight = height;
		videoBitrate = 500000;
		audioChannels = 2;
		audioBitsPerSample = 16;
		audioSampleRate = 44100;
		audioBitrate = 128000;
		keyFrameInterval = 2;
		frameRate = 25;
		baseTimestamp = 0L;
		running = false;
		// With the default 25 fps this is 40,000.
		frameIntervalUs = 1000000 / frameRate;
		paused = false;
		this.sourceType = sourceType;
		this.outputMode = outputMode;
		this.mode = mode;
		// only the surface source keeps the requested output mode
		if (sourceType != 1) {
			this.outputMode = 10;
		}
		// A source type other than 0, 1 or 2 leaves both outputs null.
		if (sourceType == 1) {
			cameraOutput = new project.android.avimageprocessing.output.c();
			cameraOutput.a(this);
		} else if (sourceType == 0) {
			yuvOutput = new AVFastImageYUVOutput(this);
		} else if (sourceType == 2) {
			yuvOutput = new AVFastImageYUVOutput(this);
		}
		if (this.outputMode == 10) {
			frameCapture = new PcmCallbackAdapter(this);
		}
		this.context = context;
		hlsSaveFlag = 0;
	}

	/**
	 * Opens an H.264 encoder just to read its accepted color formats, logging each one up to a
	 * match, and releases it before returning; a creation failure counts as unsupported.
	 */
	@TargetApi(18)
	private boolean isColorFormatSupported(int colorFormat) {
		MediaCodec mediaCodec;
		try {
			mediaCodec = MediaCodec.createEncoderByType("video/avc");
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		if (mediaCodec != null) {
			MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodec
					.getCodecInfo().getCapabilitiesForType("video/avc");
			for (int i = 0; i < codecCapabilities.colorFormats.length; i++) {
				Log.e("EMLiveVideoWriter", "support color format:"
						+ codecCapabilities.colorFormats[i]);
				if (colorFormat == codecCapabilities.colorFormats[i]) {
					Log.e("EMLiveVideoWriter", "ok, support this colorformat");
					mediaCodec.release();
					return true;
				}
			}
			mediaCodec.release();
		}
		return false;
	}

	public void setFilterEnabled(boolean enable) {
		// Ignored after either start method, so the filter choice must be made first.
		if (started || running) {
			return;
		}
		filterEnabled = enable;
	}

	public void setHlsSaveFlag(int value) {
		// Stored for the next startWriting and also pushed at once to a context that already
		// exists.
		hlsSaveFlag = value;
		if (mediaContext != null) {
			mediaContext.setHlsSaveFileValue(hlsSaveFlag);
		}
	}

	public void setOverlayBitmap(Bitmap bitmap) {
		if (!filterEnabled) {
			return;
		}
		// Created lazily at the writer's video size; setFocusPoint and setMeteringPoint do nothing
		// until this or setFocusArea has created it.
		if (filterProcessor == null) {
			filterProcessor = new project.android.avimageprocessing.a.b.a_2(
					videoWidth, videoHeight);
		}
		filterProcessor.a((bitmap));
	}

	public void setFocusArea(Rect focus, int shape) {
		if (!filterEnabled) {
			return;
		}
		if (filterProcessor == null) {
			filterProcessor = new project.android.avimageprocessing.a.b.a_2(
					videoWidth, videoHeight);
		}
		filterProcessor.a(focus);
		filterProcessor.b(2, shape);
	}

	public void setFocusPoint(PointF point) {
		if (!filterEnabled) {
			return;
		}
		if (null != filterProcessor) {
			filterProcessor.a(point);
		}
	}

	public void setMeteringPoint(PointF point) {
		if (!filterEnabled) {
			return;
		}
		if (null != filterProcessor) {
			filterProcessor.b(point);
		}
	}

	public void startWriting(String path) {
		// A second call returns here, and because started is never reset this also blocks a
		// restart after stopWriting.
		if (started) {
			Log.e("EMLiveVideoWriter", "startting media writer now");
			return;
		}
		started = true;
		filePath = path;
		int videoSourceType;
		switch (sourceType) {
		case 0:
			videoSourceType = 2;
			break;
		case 1:
			videoSourceType = 3;
			break;
		case 2:
			videoSourceType = 4;
			break;
		default:
			videoSourceType = 1;
			break;
		}
		mediaContext = new AVMediaLiveContext(filePath, this);
		mediaContext.registerAudioTrackHandler(this);
		mediaContext.setHlsSaveFileValue(hlsSaveFlag);
		// Height goes first here, so a 1280x720 writer is configured as 720x1280.
		if (recordingMode == 2) {
			mediaContext.setVideoEncodeParams(videoHeight, videoWidth,
					videoBitrate, frameRate, keyFrameInterval,
					videoSourceType);
		} else {
			mediaContext.setVideoEncodeParams(videoWidth, videoHeight,
					videoBitrate, frameRate, keyFrameInterval,
					videoSourceType);
		}

		if (videoSourceType == 3) {
			mediaContext.setVideoRenderSharedEGLContext(project.android.avimageprocessing.b.a_2.f()
					.g());
		}
		if (sourceType == 0) {
			mediaContext.setVideoColorSpace(3);
		} else if (sourceType == 1) {
			mediaContext.setVideoColorSpace(2130708361);
		} else if (sourceType == 2) {
			// try the YUV420 formats in order until the encoder accepts one
			int[] colorSpaces = { 21, 19, 2130706688 };
			// Parallel to colorSpaces: the matching entry goes to yuvOutput.e, so 19 pairs with 1
			// and the others with 0.
			int[] yuvFormats = { 0, 1, 0 };
			int i;
			// The first supported format wins; e.g. if 21 is rejected and 19 accepted, the loop
			// stops at i = 1.
			for (i = 0; i < colorSpaces.length; i++) {
				if (!isColorFormatSupported(colorSpaces[i])) {
					Log.i("EMLiveVideoWriter", "set failed, try next.");
				} else {
					if (yuvOutput != null) {
						yuvOutput.e(yuvFormats[i]);
					}
					mediaContext.setVideoColorSpace(colorSpaces[i]);
					break;
				}
			}
			// No format matched: returns before InitMediaContext with started set and running
			// still false.
			if (i == colorSpaces.length) {
				Log.e("EMLiveVideoWriter",
						"mediacodec not support yuv420 input, trun off hardware accelerate encode .");
				return;
			}
		}

		boolean bFrameCaptureEnable = false;
		if (outputMode == 10) {
			bFrameCaptureEnable = true;
		}
		mediaContext.setAudioParams(audioChannels, audioSampleRate,
				audioBitsPerSample, audioBitrate, bFrameCaptureEnable);
		int writerMode;
		// Only mode 0 configures reconnection and uses writer mode 3; mode 3 maps to 5 and any
		// other mode to 1.
		if (mode == 0) {
			mediaContext.setReconnectParams(reconnectRetries, reconnectInterval);
			writerMode = 3;
		} else if (mode == 3) {
			writerMode = 5;
		} else {
			writerMode = 1;
		}
		int containerType = 1;
		// The suffix match is case-sensitive, so "clip.MP4" and "live.flv" both fall through to
		// container 1.
		if (filePath.endsWith(".mp4")) {
			containerType = 3;
		} else if (filePath.endsWith(".ts")) {
			containerType = 2;
		} else if (filePath.endsWith(".m3u8")) {
			// .m3u8 sets writer mode 5 whatever the mode chose above.
			writerMode = 5;
			containerType = 4;
		} else {
			Log.w("EMLiveVideoWriter",
					"not support this file format, use flv container.");
		}
		mediaContext.InitMediaContext(writerMode, containerType, saveMode);
		// Kept for resume, which handles container 1 differently from the others.
		this.containerType = containerType;
		running = true;

		extraBundle = new Bundle();
	}

	public void setSaveMode(int mode) {
		// Values outside 0..2 are dropped silently; the mode is read by the next start call.
		if (mode < 0 || mode > 2) {
			return;
		}
		saveMode = mode;
	}

	public void setVideoBitrate(int bitrate) {
		videoBitrate = bitrate;
	}

	public void setVideoRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Non-positive intervals are rejected; the value takes effect at the next start.
	 */
	public boolean setKeyFrameInterval(int v) {
		if (v > 0) {
			keyFrameInterval = v;
			return true;
		}
		return false;
	}

	public boolean setFrameRate(int v) {
		// Accepts 1 to 30 only; the value is read at start.
		if (v > 0 && v <= 30) {
			frameRate = v;
			return true;
		}
		return false;
	}

	public void setReconnectParams(int reconnectRetries, int reconnectInterval) {
		this.reconnectRetries = reconnectRetries;
		this.reconnectInterval = reconnectInterval;
	}

	protected long currentTimeMicros() {
		// Monotonic clock in microseconds, used to stamp texture frames.
		return System.nanoTime() / 1000L;
	}

	public boolean setAudioParams(int channels, int sampleRate,
			int sampleSize, int bitrate) {
		// If any value fails, the whole set is rejected and the earlier values stay; e.g. a
		// bitrate of exactly 24000 fails, while 2 channels, 44100 Hz, 16 bits and 128000 pass.
		if (channels < 1 || channels > 2 || bitrate <= 24000
				|| (sampleRate != 22050 && sampleRate != 44100 && sampleRate != 48000)
				|| (sampleSize != 8 && sampleSize != 16)) {
			Log.e("EMLiveVideoWriter", "check audio param failed.");
			return false;
		}
		audioChannels = channels;
		audioSampleRate = sampleRate;
		audioBitsPerSample = sampleSize;
		audioBitrate = bitrate;
		return true;
	}

	public void setAudioInput(GraphControl inputNode) {
		// A null node is ignored, leaving any earlier wiring in place.
		if (null != inputNode) {
			int rotationValue;
			// Rotations 1 and 2 swap values, 3 stays 3 and anything else becomes 0;
			// setVideoRotation must come before this call to have effect.
			switch (rotation) {
			case 1:
				rotationValue = 2;
				break;
			case 2:
				rotationValue = 1;
				break;
			case 3:
				rotationValue = 3;
				break;
			default:
				rotationValue = 0;
				break;
			}
			// recordingMode 2 overrides the rotation with 3 for sources 1 and 2, but not for
			// source 0.
			if (sourceType == 1) {
				cameraOutput.d(0);
				if (recordingMode == 2) {
					cameraOutput.c(3);
				} else {
					cameraOutput.c(rotationValue);
				}
				cameraOutput.a(videoWidth, videoHeight);
				currentOutput = cameraOutput;
			} else if (sourceType == 0
					&& yuvOutput != null) {
				yuvOutput.d(2);
				yuvOutput.a(videoWidth, videoHeight);
				yuvOutput.c(rotationValue);
				yuvOutput.e(0);
				currentOutput = yuvOutput;
			} else if (sourceType == 2) {
				if (null != yuvOutput) {
					yuvOutput.d(2);
					if (recordingMode == 2) {
						yuvOutput.c(3);
					} else {
						yuvOutput.c(rotationValue);
					}

					yuvOutput.a(videoWidth, videoHeight);
					yuvOutput.e(0);
					this.currentOutput = yuvOutput;
				}
			}
			if (outputMode == 10) {
				outputSink = frameCapture;
			}
			// Must be set before attachOutput, which does nothing without it.
			audioInput = inputNode;
			attachOutput(currentOutput);
		}
	}

	public void detachOutputs() {
		// Clears the video target first, then the input callback; audioInput itself stays set.
		if (audioInput != null) {
			attachOutput(null);
			audioInput.setInputCallback(null);
		}
	}

	public void setListener(WriterListener listener) {
		this.listener = listener;
	}

	public void pause() {
		Log.i("EMLiveVideoWriter", "pause video writer");
		// In mode 0 pausing does not stop writing: for source 1 it reroutes video through a YUV
		// output and asks the context to switch its input color space.
		if (0 == mode) {
			if (sourceType == 1) {
				if (mediaContext != null && audioInput != null) {
					if (yuvOutput == null) {
						yuvOutput = new AVFastImageYUVOutput(this);
					}
					attachOutput(yuvOutput);
					int[] colorSpaces = { 21, 19, 2130706688 };
					int[] yuvFormats = { 0, 1, 0 };
					int i;
					// Unlike startWriting, a supported format also needs _avchangeInputColorSpace
					// to return 0; otherwise the next format is tried.
					for (i = 0; i < colorSpaces.length; i++) {
						if (!isColorFormatSupported(colorSpaces[i])) {
							Log.i("EMLiveVideoWriter", "set failed, try next.");
						} else {
							if (yuvOutput != null) {
								yuvOutput.e(yuvFormats[i]);
							}
							if (mediaContext._avchangeInputColorSpace(colorSpaces[i]) == 0) {
								break;
							}
						}
					}
					// When no format is accepted, yuvOutput stays attached as the video target.
					if (i == colorSpaces.length) {
						Log.e("EMLiveVideoWriter",
								"mediacodec not support yuv420 input.");
						return;
					}
				}
			}

		} else {
			// In other modes a second pause is refused; tracks, audio input and the context are
			// paused and the GOP is refreshed.
			if (this.paused) {
				Log.e("EMLiveVideoWriter", "video writer is already paused.");
				return;
			}
			for (Map.Entry<Integer, MusicTrackPlayer> entry : audioTracks
					.entrySet()) {
				entry.getValue().pause();
			}
			paused = true;
			if (audioInput != null) {
				audioInput.stopInput();
			}
			if (mediaContext != null) {
				mediaContext._avsetPause(1);
				mediaContext._avrefreshVideoGOP();
			}
		}
	}

	public boolean setPlaybackSpeed(float playbackSpeed) {
		// Not available in mode 0 or before a context exists.
		if (mode == 0 || mediaContext == null) {
			return false;
		}

		for (Map.Entry<Integer, MusicTrackPlayer> entry : audioTracks.entrySet()) {
			MusicTrackPlayer player = entry.getValue();
			// Tracks play on prepare only at exactly 1.0; each is moved to the context's segment
			// count before the rate change, even if the context then rejects it.
			if (playbackSpeed != 1.0) {
				player.setPlayOnPrepare(false);
			} else {
				player.setPlayOnPrepare(true);
			}
			player.seekToSegment(mediaContext._avgetSegmentCount());
		}

		// pushRate changes only when the context accepts the rate.
		if (mediaContext.setPushRate(playbackSpeed)) {
			pushRate = playbackSpeed;
			return true;
		}
		return false;
	}

	public void resume() {
		Log.e("EMLiveVideoWriter", "resume video writer.");
		if (0 == mode) {
			// Undoes the mode-0 pause and runs only if pause created yuvOutput: it restores the
			// camera color space and target, then drops the YUV output.
			if (sourceType == 1) {
				if (yuvOutput != null && mediaContext != null
						&& audioInput != null) {
					attachOutput(null);
					mediaContext
							._avchangeInputColorSpace(2130708361);
					attachOutput(cameraOutput);
					yuvOutput.h();
					yuvOutput = null;
				}
			}
		} else {
			// Refused unless a pause in another mode came first.
			if (!paused) {
				Log.e("EMLiveVideoWriter",
						"is not paused now, could not resume write.");
				return;
			}
			for (Map.Entry<Integer, MusicTrackPlayer> entry : audioTracks
					.entrySet()) {
				MusicTrackPlayer player = entry.getValue();
				// containerType is set only by startWriting; with 1 the tracks re-seek to the
				// segment count, and any other value, including the initial 0, resumes them.
				if (containerType == 1) {
					player.seekToSegment(mediaContext._avgetSegmentCount());
				} else {
					player.resume();
				}
			}
			if (audioInput != null) {
				// A failed restart is only logged, and the context is unpaused regardless.
				if (!audioInput.startInput()) {
					Log.e("EMLiveVideoWriter", "Error, open audio input failed.");
				}
			}
			if (mediaContext != null) {
				mediaContext._avsetPause(0);
			}
			paused = false;
		}
	}

	public void stopWriting() {
		// Cleared first so that frame callbacks which check running stop writing before the
		// context closes.
		running = false;
		for (MusicTrackPlayer player : audioTracks.values()) {
			player.release();
		}
		audioTracks.clear();
		if (yuvOutput != null) {
			yuvOutput.h();
			yuvOutput = null;
		}
		// Closing under the lock waits for any frame or audio write already inside it, and later
		// callbacks then see null.
		synchronized (lock) {
			if (mediaContext != null) {
				mediaContext.close();
				mediaContext = null;
			}
		}
		// Dropped without calling stopInput; started stays true, so this writer cannot start
		// again.
		if (audioInput != null) {
			audioInput = null;
		}
		if (this.filterProcessor != null) {
			project.android.avimageprocessing.b.a_2.f().a(this.filterProcessor);
		}
	}

	@Override
	public int a(byte[] buffer, int width, int height,
			long timestamp) {
		// The first frame seen with no base anchors the shared clock; e.g. base 5,000,000 and
		// timestamp 5,040,000 give 40, and earlier timestamps clamp to 0.
		if (baseTimestamp == 0) {
			baseTimestamp = timestamp;
		}
		long currentTime;
		currentTime = (timestamp - baseTimestamp) / 1000L;

		if (currentTime < 0) {
			currentTime = 0;
		}
		synchronized (lock) {
			// Sources 1 and 2 write whenever a context exists, without the running and paused
			// checks used for source 0; the length is width*height*3/2, e.g. 460,800 bytes for
			// 640x480.
			if ((sourceType == 1 || sourceType == 2) && mediaContext != null) {
				mediaContext.writeVideoFrame(buffer,
						0, width
								* height * 3 / 2, false, false, currentTime,
						currentTime);
			}else {
				if (mediaContext != null && running && !paused) {
					mediaContext.writeVideoFrame(buffer,
							3, width
									* height * 3 / 2, false, false, currentTime,
							currentTime);
				}
			}

		}
		return 0;
	}

	@Override
	public void onWriterReady() {
		if (listener != null) {
			listener.onFinish();
		}
	}

	/**
	 * Returns the context's track index, or -1 with no context or a failed prepare; a negative
	 * index from the context is returned unchanged after the player is released.
	 */
	public int addAudioTrack(String trackPath, long pts) {
		if (mediaContext != null) {
			MusicTrackPlayer musicTrackPlayer = new MusicTrackPlayer(context,
					trackPath, true);
			musicTrackPlayer.setListener(this);
			if (!musicTrackPlayer.prepare(pts)) {
				return -1;
			}
			int index = mediaContext._avaddAudioTrack(
					musicTrackPlayer.getSampleRate(),
					musicTrackPlayer.getChannels(), 16);
			if (index >= 0) {
				audioTracks.put(index, musicTrackPlayer);
			} else {
				musicTrackPlayer.release();
			}
			return index;
		}
		return -1;
	}

	public void removeAudioTrack(int index) {
		// Unknown indexes are ignored, so a second remove does nothing.
		if (mediaContext != null && audioTracks.containsKey(index)) {
			mediaContext._avdeleteAudioTrack(index);
			MusicTrackPlayer pcmDecoder = audioTracks.remove(index);
			if (pcmDecoder != null) {
				pcmDecoder.release();
			}
		}
	}

	public boolean setMixedMicVolume(float volume) {
		if (mediaContext != null) {
			// True only when the context returns 0.
			if (mediaContext._avsetMixedMicSourceVolume(volume) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the audio input first, then repeats startWriting's context setup without the width
	 * and height swap, using whatever filePath already holds; a null path gives container 1.
	 */
	public void startAudioWriting(boolean enableFrameCapture) {
		if (started) {
			Log.e("EMLiveVideoWriter", "startting media writer now");
			return;
		}

		started = true;
		// A failed start calls onError and leaves started set, so a retry returns at the guard
		// above.
		if (!audioInput.startInput()) {
			Log.e("EMLiveVideoWriter", "open audio input failed.");
			if (listener != null) {
				listener.onError();
			}
			return;
		}

		int videoSourceType;
		switch (sourceType) {
		case 0:
			videoSourceType = 2;
			break;
		case 1:
			videoSourceType = 3;
			break;
		case 2:
			videoSourceType = 4;
			break;
		default:
			videoSourceType = 1;
			break;
		}
		mediaContext = new AVMediaLiveContext(filePath, this);
		mediaContext.registerAudioTrackHandler(this);
		mediaContext.setVideoEncodeParams(videoWidth, videoHeight,
				videoBitrate, frameRate, keyFrameInterval, videoSourceType);

		if (videoSourceType == 3) {
			mediaContext.setVideoRenderSharedEGLContext(project.android.avimageprocessing.b.a_2.f()
					.g());
		}
		if (sourceType == 0) {
			mediaContext.setVideoColorSpace(3);
		} else if (sourceType == 1) {
			mediaContext.setVideoColorSpace(2130708361);
		} else if (sourceType == 2) {
			int[] colorSpaces = { 21, 19, 2130706688 };
			int[] yuvFormats = { 0, 1, 0 };
			int i;
			for (i = 0; i < colorSpaces.length; i++) {
				if (!isColorFormatSupported(colorSpaces[i])) {
					Log.i("EMLiveVideoWriter", "set failed, try next.");
				} else {
					if (yuvOutput != null) {
						yuvOutput.e(yuvFormats[i]);
					}
					mediaContext.setVideoColorSpace(colorSpaces[i]);
					break;
				}
			}
			if (i == colorSpaces.length) {
				Log.e("EMLiveVideoWriter",
						"mediacodec not support yuv420 input, trun off hardware accelerate encode .");
				return;
			}
		}

		boolean bFrameCaptureEnable = false;
		if (outputMode == 10) {
			bFrameCaptureEnable = true;
		}
		mediaContext.setAudioParams(audioChannels, audioSampleRate,
				audioBitsPerSample, audioBitrate, bFrameCaptureEnable);
		int writerMode;
		if (mode == 0) {
			mediaContext.setReconnectParams(reconnectRetries, reconnectInterval);
			writerMode = 3;
		} else if (mode == 3) {
			writerMode = 5;
		} else {
			writerMode = 1;
		}
		int containerType = 1;
		if (null != filePath) {
			if (filePath.endsWith(".mp4")) {
				containerType = 3;
			} else if (filePath.endsWith(".ts")) {
				containerType = 2;
			} else if (filePath.endsWith(".m3u8")) {
				containerType = 4;
			} else {
				Log.w("EMLiveVideoWriter",
						"not support this file format, use flv container.");
			}
		}
		// containerType stays local here, so the field keeps its earlier value for resume.
		mediaContext.InitMediaContext(writerMode, containerType, saveMode);
		extraBundle = new Bundle();
	}

	@Override
	public void onStatus(int status) {
		// Every status code is reported as onError.
		if (listener != null) {
			listener.onError();
		}
	}

	@Override
	public void onData(byte[] sampleBuffer, int writeSize, long timestamp) {
		// Marks audio as flowing, which enables the texture frame path.
		audioStarted = true;
		synchronized (lock) {
			if (null != mediaContext && !paused) {
				// An audio sample that finds no base sets it and also passes its timestamp to the
				// current output.
				if (0 == this.baseTimestamp) {
					this.baseTimestamp = timestamp;
					if (audioInput != null) {
						if (currentOutput != null) {
							((m) currentOutput)
									.a(timestamp);
						}

					}
				}
				// The offset from the shared base is divided by 1000 and clamped at 0; samples are
				// dropped while paused or with no context.
				long presentationTimeStampUs = (timestamp - this.baseTimestamp) / 1000L;
				if (presentationTimeStampUs < 0) {
					presentationTimeStampUs = 0;
				}
				mediaContext.writeAudioFrame(sampleBuffer, writeSize, false,
						presentationTimeStampUs);
			}
		}
	}

	@Override
	public void a(int texture, int width, int height,
			long timestamp) {
		// Texture frames are dropped until onData has run once, and they are stamped with
		// currentTimeMicros rather than the callback's timestamp.
		if (audioStarted) {
			long currentTimeStamp = currentTimeMicros();
			if (0 == this.baseTimestamp) {
				this.baseTimestamp = currentTimeStamp;
			}
			// E.g. 2,000,000 microseconds after the base this becomes 2000.
			currentTimeStamp = (currentTimeStamp - this.baseTimestamp) / 1000L;
			if (currentTimeStamp < 0) {
				currentTimeStamp = 0;
			}

			// texture id packed big-endian
			byte[] textureIdArray = new byte[4];
			// E.g. texture 261 (0x105) becomes the bytes 0, 0, 1, 5.
			textureIdArray[0] = (byte) ((texture >>> 24) & 0xff);
			textureIdArray[1] = (byte) ((texture >>> 16) & 0xff);
			textureIdArray[2] = (byte) ((texture >>> 8) & 0xff);
			textureIdArray[3] = (byte) (texture & 0xff);

			synchronized (lock) {
				if (mediaContext != null && running && !paused) {
					mediaContext
							.writeVideoFrame(
									textureIdArray,
									6,
									4, false, false, currentTimeStamp,
									currentTimeStamp);
				}
			}
		}
	}

	public void resetPresentationClock() {
		if (null != audioInput) {
			if (null != currentOutput) {
				// Passes the current time in microseconds to the output, then reattaches it
				// through attachOutput.
				long timeStamp = System.nanoTime() / 1000L;
				((m) currentOutput).a(timeStamp);
				attachOutput(currentOutput);
			}

		}
	}

	/**
	 * Does nothing without an input node. A null target or disabled filter goes straight to the
	 * node; otherwise the filter processor is created if needed, aimed at the target and installed
	 * as pre-filter in recordingMode 4 or as video target in any other mode.
	 */
	private void attachOutput(j input) {
		if (null != audioInput) {
			if (!filterEnabled || input == null) {
				audioInput.setVideoTarget(input);
			} else if (filterEnabled) {
				if (filterProcessor == null) {
					filterProcessor = new project.android.avimageprocessing.a.b.a_2(
							videoWidth, videoHeight);
				}
				filterProcessor.B();
				filterProcessor.a(input);
				if (recordingMode == 4) {
					audioInput.setPreFilter(filterProcessor);
				} else {
					audioInput.setVideoTarget((j) filterProcessor);
				}
			}

		}
	}

	/**
	 * Read by the start methods, setAudioInput and attachOutput, so it must be set before them.
	 */
	public void setRecordingMode(int mode) {
		recordingMode = mode;
	}
}
