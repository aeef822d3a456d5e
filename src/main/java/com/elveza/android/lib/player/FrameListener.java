package com.elveza.android.lib.player;

public interface FrameListener {
	/**
	 * One chunk of decoded 16-bit PCM audio: size bytes of audioData.
	 */
	void onAudioData(byte[] audioData, int size, int numOfChannels, int sampleRate, long timestamp);
}
