package com.elveza.lkvideo.volume;

import com.elveza.lkvideo.widget.EMRecordVolumeView;

/**
 * Follows the sound level (dB, 0-100) while recording and shows it on a volume view. The voice
 * counts as too low while the loudest level heard stays below {@link #LOW_LEVEL_DB}.
 */
public class VolumeMonitor {

    static final int LOW_LEVEL_DB = 45;

    private EMRecordVolumeView view;
    private boolean recording;
    private boolean running;
    private int peak;

    private VolumeMonitor(EMRecordVolumeView view) {
        this.view = view;
    }

    public static VolumeMonitor create(EMRecordVolumeView view) {
        return new VolumeMonitor(view);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void start() {
        running = true;
        peak = 0;
    }

    public void stop() {
        running = false;
    }

    public void onVolume(int level) {
        if (running || recording) {
            peak = Math.max(peak, level);
        }
        if (view != null) {
            view.setLevel(level, level < LOW_LEVEL_DB);
        }
    }

    public boolean isVolumeLow() {
        return peak < LOW_LEVEL_DB;
    }

    public void release() {
        running = false;
        recording = false;
        view = null;
    }
}
