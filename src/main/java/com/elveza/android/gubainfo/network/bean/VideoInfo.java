/*
 * Parses a video attachment from a JSON object by reflection, matching the keys id, duration, size
 * and state to the fields of the same name, and exposes them through getters.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A video attached to a post: id, duration, size and processing state.
 */
public class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String duration;
    private String size;
    private String state;

    /**
     * Null for a null object.
     */
    public static VideoInfo parseData(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        try {
            // ParseJSONUtil fills the fields in place, so absent keys leave fields null, and a
            // failure keeps whatever was set before it.
            info = ParseJSONUtil.parseString(json, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getState() {
        return state;
    }
}
