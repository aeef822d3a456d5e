package com.elveza.android.lib.player;

public interface FrameListener {
	/**
	 * The frame bytes are data[offset, offset + length).
	 */
	void onFrame(byte[] data, int offset, int length, int time_stamp, long pos);
}
