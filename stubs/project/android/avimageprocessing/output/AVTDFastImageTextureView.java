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
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the texture view the render graph draws into (a frame holding a TextureView). No
 * GL renderer runs in this build: the view reports its surface to the listeners, and a picture is
 * what the texture view itself shows.
 */
public abstract class AVTDFastImageTextureView extends FrameLayout implements FastImageView, RenderTarget {

    private final List<SurfaceTextureListener> listeners = new CopyOnWriteArrayList<>();
    private TextureView textureView;
    private int renderRotation;
    private int renderMode;
    private int rotation;
    private boolean flipVertical;

    public AVTDFastImageTextureView(Context context) {
        super(context);
        init(context);
    }

    public AVTDFastImageTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AVTDFastImageTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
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
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
        return textureView.isAvailable() ? textureView.getBitmap() : null;
    }
}
