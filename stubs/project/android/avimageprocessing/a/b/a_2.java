/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.a.b;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import project.android.avimageprocessing.input.d;
import project.android.avimageprocessing.output.j;

/**
 * Stand-in for the overlay filter (overlay picture, focus area and points).
 */
public class a_2 extends d implements j {

    private final int width;
    private final int height;
    private Bitmap overlay;
    private Rect focusArea;
    private int focusMode;
    private int focusShape;
    private PointF focusPoint;
    private PointF meteringPoint;
    private boolean p2p;

    public a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void a(Bitmap overlay) {
        this.overlay = overlay;
    }

    public void a(Rect focusArea) {
        this.focusArea = focusArea;
    }

    public void b(int mode, int shape) {
        this.focusMode = mode;
        this.focusShape = shape;
    }

    public void a(PointF point) {
        this.focusPoint = point;
    }

    public void b(PointF point) {
        this.meteringPoint = point;
    }

    /** Marks peer-to-peer output. */
    public void a(boolean p2p) {
        this.p2p = p2p;
    }
}
