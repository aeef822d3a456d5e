package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * One HLS segment file of a recording: its address (encrypted for charged or private videos) and
 * its duration.
 */
public class VideoFile implements Serializable {

    private String videoUrl;
    private int videoDuration;

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }
}
