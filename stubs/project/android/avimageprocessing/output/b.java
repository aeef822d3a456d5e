/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import android.util.Log;

import project.android.avimageprocessing.input.d;

/**
 * Stand-in for the snapshot target. No frame is rendered in this build, so a requested snapshot
 * is answered at once with no bitmap.
 */
public class b extends d implements j {

    /** Receives the snapshot: its texture, width, height and the bitmap (null when none). */
    public interface b_2 {
        void a(int texture, int width, int height, Object bitmap);
    }

    private final int texture;
    private b_2 callback;
    private int width;
    private int height;
    private int count;
    private int interval;

    public b(int texture, b_2 callback) {
        this.texture = texture;
        this.callback = callback;
    }

    /** Sets the snapshot size. */
    public void b(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Sets how many frames to take and at which interval. */
    public void c(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    /** Requests the snapshot. */
    public void v() {
        Log.w("SnapshotTarget", "no renderer in this build, snapshot has no bitmap");
        b_2 cb = callback;
        if (cb != null) {
            cb.a(texture, width, height, null);
        }
    }

    /** Releases the target. */
    public void h() {
        callback = null;
        B();
    }
}
