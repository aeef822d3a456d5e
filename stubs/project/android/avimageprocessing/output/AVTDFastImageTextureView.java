/*
 * Outside code: a stand-in for the video capture, rendering and image-processing library
 * (project.android.avimageprocessing), which no registry serves, written from its callers in this
 * project. Its obfuscated class and member names are kept as the callers use them.
 */
package project.android.avimageprocessing.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the texture view the render graph draws into. No GL renderer runs in this build:
 * the view reports its surface to the listeners, and a picture is what the view itself shows.
 */
public abstract class AVTDFastImageTextureView extends TextureView implements FastImageView, RenderTarget,
        TextureView.SurfaceTextureListener {

    private final List<SurfaceTextureListener> listeners = new CopyOnWriteArrayList<>();
    private int renderRotation;
    private int renderMode;
    private int rotation;
    private boolean flipVertical;

    public AVTDFastImageTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public AVTDFastImageTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public AVTDFastImageTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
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
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        for (SurfaceTextureListener l : listeners) {
            l.onSurfaceTextureCreated(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (SurfaceTextureListener l : listeners) {
            l.onSurfaceTextureUpdated(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (SurfaceTextureListener l : listeners) {
            l.onSurfaceTextureDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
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
        return isAvailable() ? getBitmap() : null;
    }
}
