/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the surface view the render graph draws into. No GL renderer runs in this build:
 * the view reports its surface to the listeners and has no picture to capture.
 */
public abstract class AVTDFastImageSurfaceView extends SurfaceView implements FastImageView, RenderTarget,
        SurfaceHolder.Callback {

    private final List<SurfaceTextureListener> listeners = new CopyOnWriteArrayList<>();
    private int renderRotation;
    private int renderMode;
    private int rotation;
    private boolean flipVertical;

    public AVTDFastImageSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public AVTDFastImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public AVTDFastImageSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public void addSurfaceTextureListener(SurfaceTextureListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public boolean setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        return true;
    }

    public void useAsCurrentView() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        for (SurfaceTextureListener l : listeners) {
            l.onSurfaceTextureCreated(getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (SurfaceTextureListener l : listeners) {
            l.onSurfaceTextureUpdated(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        for (SurfaceTextureListener l : listeners) {
            l.onSurfaceTextureDestroyed();
        }
    }

    @Override
    public void destroy() {
        listeners.clear();
    }

    @Override
    public void setBackGroundColor(float red, float green, float blue, float alpha) {
    }

    @Override
    public void reInitialize() {
    }

    @Override
    public void setRotation(int rotation, boolean flipVertical) {
        this.rotation = rotation;
        this.flipVertical = flipVertical;
    }

    @Override
    public void refreshLastFrame() {
    }

    @Override
    public void clearLastFrame() {
    }

    @Override
    public Bitmap capturePicture() {
        return null;
    }
}
