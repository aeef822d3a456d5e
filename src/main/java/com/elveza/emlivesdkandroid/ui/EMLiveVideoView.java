/*
 * Hosts a centred TextureView, wraps its SurfaceTexture in a Surface for a single SurfaceListener,
 * and sizes the texture view to the video's aspect ratio. The player calls setVideoSize and
 * setScaleMode, and each one requests a layout in which onMeasure works out the texture's size
 * again. The Surface exists only from texture available to texture destroyed.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * The view a player draws into: a texture view sized to the video, filling the view (scale mode
 * 0, cropped) or fitting inside it (other modes).
 */
public class EMLiveVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** Told when the drawing surface comes and goes (null). */
    public interface SurfaceListener {
        void onSurface(Surface surface);
    }

    private final TextureView textureView;
    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     */
    private Surface surface;
    private SurfaceListener surfaceListener;
    private int videoWidth;
    private int videoHeight;
    private int scaleMode = 1;

    public EMLiveVideoView(Context context) {
        this(context, null);
    }

    public EMLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // CENTER keeps a resized texture centred, so fitting leaves equal bars and filling crops
        // both sides equally.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
        // A listener set after the surface exists is told at once, so the order of attaching does
        // not matter.
        if (listener != null && surface != null) {
            listener.onSurface(surface);
        }
    }

    public Surface getSurface() {
        return surface;
    }

    /** The texture a camera preview goes to; null until the view is on screen. */
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // Until both the video and the view have sizes, the texture keeps the full-size measure
        // from super.onMeasure.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scaleX = (float) viewWidth / videoWidth;
        float scaleY = (float) viewHeight / videoHeight;
        // E.g. view 1080x1920, video 1920x1080: scaleX 0.5625, scaleY about 1.778; mode 0 gives
        // 3413x1920 (cropped), other modes 1080x608.
        float scale = scaleMode == 0 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        // Only the child is measured again; this view keeps its own measured size.
        textureView.measure(MeasureSpec.makeMeasureSpec(Math.round(videoWidth * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(videoHeight * scale), MeasureSpec.EXACTLY));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The Surface is owned here and released when the texture is destroyed.
        surface = new Surface(texture);
        if (surfaceListener != null) {
            surfaceListener.onSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surfaceListener != null) {
            // The listener gets null before the release, so the player stops drawing into the
            // surface before it is freed.
            surfaceListener.onSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
