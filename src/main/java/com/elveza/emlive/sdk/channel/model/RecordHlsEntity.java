package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;
import java.util.List;

/**
 * The HLS files of a recording.
 */
public class RecordHlsEntity implements Serializable {

    private List<VideoFile> videoFiles;

    public List<VideoFile> getVideoFiles() {
        return videoFiles;
    }
}
