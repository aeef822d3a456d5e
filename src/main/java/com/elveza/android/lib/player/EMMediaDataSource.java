package com.elveza.android.lib.player;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A source to play: address, media type (one of the TYPE_ values) and extras such as the title.
 */
public class EMMediaDataSource {

    public static final int TYPE_LIVE_RTMP = 0;
    public static final int TYPE_LIVE_FLV = 1;
    public static final int TYPE_VOD_HLS = 2;
    public static final int TYPE_VOD_FLV = 3;
    public static final int TYPE_LIVE_HLS = 4;
    public static final int TYPE_VOD_MP4 = 5;
    public static final int TYPE_LOCAL_FILE = 6;

    public final String uri;
    public final int mediaType;
    public final Bundle extras = new Bundle();

    public EMMediaDataSource(String uri, int mediaType) {
        this.uri = uri;
        this.mediaType = mediaType;
    }

    /**
     * Media type for a type name: "rtmp", "flv", "hls" (or "m3u8"), "vod_flv", "live_hls", "mp4",
     * "file"; -1 for any other name.
     */
    public static int parseMediaType(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        switch (type.trim().toLowerCase(Locale.US)) {
            case "rtmp":
                return TYPE_LIVE_RTMP;
            case "flv":
                return TYPE_LIVE_FLV;
            case "hls":
            case "m3u8":
                return TYPE_VOD_HLS;
            case "vod_flv":
                return TYPE_VOD_FLV;
            case "live_hls":
                return TYPE_LIVE_HLS;
            case "mp4":
                return TYPE_VOD_MP4;
            case "file":
                return TYPE_LOCAL_FILE;
            default:
                return -1;
        }
    }

    public boolean isLiveStream() {
        return mediaType == TYPE_LIVE_RTMP || mediaType == TYPE_LIVE_FLV || mediaType == TYPE_LIVE_HLS;
    }

    /** An address and a known media type. */
    public boolean isValid() {
        return !TextUtils.isEmpty(uri) && mediaType >= TYPE_LIVE_RTMP && mediaType <= TYPE_LOCAL_FILE;
    }
}
