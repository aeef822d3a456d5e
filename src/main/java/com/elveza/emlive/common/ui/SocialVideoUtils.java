package com.elveza.emlive.common.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elribex.android.util.haitunutil.LogUtil;

import java.io.File;
import java.util.List;

/**
 * The video of a short-video post: its local file (a post just published from this device), the
 * first frame of that file as a cover, and the address and kind of source that the player gets.
 */
public class SocialVideoUtils {

    /** A video file on the network. */
    public static final int SOURCE_NETWORK_FILE = 0;
    /** An HLS play list on the network. */
    public static final int SOURCE_HLS = 1;
    /** A file on this device. */
    public static final int SOURCE_LOCAL_FILE = 2;

    private static final LruCache<String, Bitmap> FRAMES = new LruCache<>(8);

    /** The local path of the post's video, or null when it is not on this device. */
    public static String getVideoPath(String socialVideo) {
        if (TextUtils.isEmpty(socialVideo)) {
            return null;
        }
        String path = socialVideo.startsWith("file://") ? socialVideo.substring("file://".length()) : socialVideo;
        return new File(path).isFile() ? path : null;
    }

    /** The first frame of the post's local video, or null when there is none. */
    public static Bitmap getVideoBitmap(String socialVideo) {
        String path = getVideoPath(socialVideo);
        if (path == null) {
            return null;
        }
        Bitmap frame = FRAMES.get(path);
        if (frame != null) {
            return frame;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LogUtil.logException("SocialVideoUtils", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame != null) {
            FRAMES.put(path, frame);
        }
        return frame;
    }

    /**
     * The address to play and its kind of source: the local file first, then the post's video,
     * then its first replay file. Null when the record has no video.
     */
    public static Pair<String, Integer> getPlayInfo(RecordEntity record) {
        if (record == null) {
            return null;
        }
        String local = getVideoPath(record.getSocialVideo());
        if (local != null) {
            return new Pair<>(local, SOURCE_LOCAL_FILE);
        }
        String url = record.getSocialVideo();
        if (TextUtils.isEmpty(url)) {
            List<String> files = record.getVideoRecordFiles();
            url = files.isEmpty() ? null : files.get(0);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new Pair<>(url, url.contains(".m3u8") ? SOURCE_HLS : SOURCE_NETWORK_FILE);
    }
}
