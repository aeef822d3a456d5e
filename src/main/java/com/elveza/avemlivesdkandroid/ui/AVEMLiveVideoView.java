/*
 * Hosts a swappable render view centred inside a FrameLayout and relays that view's surface
 * lifecycle to an optional ViewListener. setDisplayType must run first: it builds a texture-backed
 * or surface-backed render view and applies the stored render mode and rotation to it.
 * bindToFastImageSource attaches an ImageSource as render target only while surfaceReady is true.
 * Otherwise the source is kept and attached in onSurfaceTextureCreated. onDestroy tears the render
 * view down on the main looper, and showTouchRect overlays a short-lived focus box.
 */
package com.elveza.avemlivesdkandroid.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import project.android.avimageprocessing.input.ImageSource;
import project.android.avimageprocessing.output.FastImageView;
import project.android.avimageprocessing.output.RenderTarget;
import project.android.avimageprocessing.output.SurfaceTextureListener;

/**
 * 自定义视频显示View
 */
public class AVEMLiveVideoView extends FrameLayout implements SurfaceTextureListener {
    public static final String TAG = "EMLiveVideoView";

    /**
     * Values accepted as display types: setDisplayType throws on anything else, and onResume
     * creates nothing for it.
     */
    public static final int RENDER_MODE_FASTIMAGE_SURFACE_VIEW = 2;
    public static final int RENDER_MODE_FASTIMAGE_TEXTURE_VIEW = 3;

    private int lastWidth = 0;
    private int lastHeight = 0;
    private int lastX = 0;
    private int lastY = 0;

    private int renderRotation = 0;
    private int lastLeft = 0;
    private int lastTop = 0;

    private RenderView.ViewListener viewCallback = null;
    private Context context = null;

    // RenderView
    private RenderView renderView = null;
    // RenderType
    private int renderMode = 1;
    /**
     * Last rotation passed to setRenderRotation, kept so a render view created later receives it
     * too.
     */
    private int videoRotation = 0;
    /**
     * Stays 0 until setDisplayType succeeds; 0 matches neither mode constant, so onResume builds
     * nothing before then.
     */
    private int displayType = 0;
    /**
     * True from onSurfaceTextureCreated until onSurfaceTextureDestroyed; it decides whether a
     * bound source is attached now or deferred.
     */
    private boolean surfaceReady = false;
    /**
     * AVEMTouchFocusView 单击focus View
     */
    private AVEMTouchFocusView focusView;

    public AVEMLiveVideoView(Context context) {
        super(context);
        storeContext(context);
    }

    public AVEMLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        storeContext(context);
    }

    public AVEMLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        storeContext(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AVEMLiveVideoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        storeContext(context);
    }

    /**
     * Falls back to an empty string if reading Build.MODEL throws.
     */
    public static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception exception) {
        }
        return model;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /**
     * Rebuilds only when the type changes, so repeating the same value does nothing. The old view
     * is removed from the layout and destroyed before the new one is created.
     */
    public void setDisplayType(int displayType) {
        if (displayType != this.displayType) {
            if (renderView != null) {
                removeView(renderView.getView());
                ((FastImageView)renderView).destroy();
                renderView = null;
            }

            RenderView newRenderView;
            // The texture view is the default; under the surface mode the surface view is chosen
            // for a single device model only.
            if (displayType == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
                newRenderView = new AVFastImageTextureRenderView(context);
            } else if (displayType == RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
                // SM705 使用Surface渲染
                if (getDeviceModel().contentEquals("SM705")) {
                    newRenderView = new AVFastImageSurfaceRenderView(context);
                } else {
                    newRenderView = new AVFastImageTextureRenderView(context);
                }
            } else {
                // Reached for any value other than the two constants, after the old view has
                // already been removed.
                throw new RuntimeException("Invalid render mode.");
            }
            // Registering this container as listener routes surface events through the overrides
            // below to viewCallback.
            newRenderView.setSurfaceTextureCallback(this);
            ((FastImageView)newRenderView).setBackGroundColor(0, 0, 0, 1);
            // setRenderView adds the view centred and applies the stored render mode and rotation.
            setRenderView(newRenderView);
            renderView = newRenderView;
            this.displayType = displayType;
        }
    }

    /**
     * Stored even without a render view, so setRenderView can apply it later.
     */
    public void setRenderMode(int renderMode) {
        if (renderView != null) {
            renderView.setRenderMode(renderMode);
        }
        this.renderMode = renderMode;
    }

    public void useAsCurrentView() {
        if (renderView != null) {
            renderView.useAsCurrentView();
        }
    }

    public void setRenderRotation(int renderRotation) {
        if (renderView != null) {
            renderView.setVideoRotation(renderRotation);
        }
        videoRotation = renderRotation;
    }

    public void setEMLiveViewCallback(RenderView.ViewListener callback) {
        viewCallback = callback;
    }

    private void storeContext(Context c) {
        context = c;
    }

    /**
     * Swaps the child view: it detaches any current one, then adds the new one at WRAP_CONTENT
     * size with centre gravity. Rotation is set twice, and videoRotation is the value applied
     * last.
     */
    private void setRenderView(RenderView newRenderView) {
        if (renderView != null) {
            View view = renderView.getView();
            renderView = null;
            removeView(view);
        }

        // Passing null only clears the container.
        if (newRenderView == null) {
            return;
        }

        renderView = newRenderView;
        View view = renderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        view.setLayoutParams(lp);
        addView(view);

        renderView.setVideoRotation(renderRotation);
        renderView.setRenderMode(renderMode);
        renderView.setVideoRotation(videoRotation);
    }

    /**
     * Does nothing until the surface exists.
     */
    public void reInitialize() {
        if (surfaceReady) {
            ((FastImageView)renderView).reInitialize();
        }
    }

    /**
     * With a ready surface, the old source drops the render view, the renderer is reinitialised
     * and the new source adds it as target. Without a surface the source is only stored, and
     * onSurfaceTextureCreated attaches it later. Null detaches the current source.
     */
    public void bindToFastImageSource(ImageSource imageSource) {
        // Only logs a warning; binding continues.
        if (renderView == null) {
            Log.w(TAG, "befroe bind ,must set play type first");
        }
        if (imageSource != null) {
            if (surfaceReady) {
                if (this.imageSource != null) {
                    this.imageSource.removeTarget((RenderTarget)renderView);
                }
                ((FastImageView)renderView).reInitialize();
                imageSource.addTarget((RenderTarget)renderView);
            }
        } else if (this.imageSource != null) {
            this.imageSource.removeTarget((RenderTarget)renderView);
        }
        this.imageSource = imageSource;
    }

    /**
     * The exact-class check means a surface-backed view ignores this call.
     */
    public void setFastImageRenderViewOritation(int mOritation, boolean flipVertical) {
        if (renderView != null && renderView.getClass() == AVFastImageTextureRenderView.class) {
            ((FastImageView)renderView).setRotation(mOritation, flipVertical);
        }
    }

    /**
     * Recreates a render view from the stored displayType if none exists, then redraws the last
     * frame.
     */
    public void onResume() {
        if (renderView == null) {
            if (displayType == AVEMLiveVideoView.RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
                renderView = new AVFastImageTextureRenderView(context);
                renderView.setSurfaceTextureCallback(this);
                setRenderView(renderView);
            } else if (displayType == AVEMLiveVideoView.RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
                renderView = new AVFastImageSurfaceRenderView(context);
                renderView.setSurfaceTextureCallback(this);
                setRenderView(renderView);
            }
        }
        if (renderView != null) {
            ((FastImageView)renderView).refreshLastFrame();
        }
    }

    public void onPause() {
    }

    // 清屏
    public void clearLastFrame() {
        if (renderView != null) {
            ((FastImageView)renderView).clearLastFrame();
        }
    }

    // 截屏
    public Bitmap captureViewPicture() {
        if (renderView != null) {
            return ((FastImageView)renderView).capturePicture();
        }
        return null;
    }

    /**
     * Teardown is posted to the main looper, so it runs on the UI thread after this returns and
     * renderView stays set until then.
     */
    public void onDestroy() {
        if (renderView == null || context == null) {
            return;
        }
        Handler handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Acts only on what == 1, the message sent below.
                if (msg.what == 1) {
                    if (renderView != null) {
                        ((FastImageView)renderView).destroy();
                    }

                    try {
                        // Removes the render view and also the focus overlay, if one was added.
                        removeAllViews();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    renderView = null;
                }
                return false;
            }
        });

        handler.sendEmptyMessage(1);
    }

    /**
     * Forwards to viewCallback, then reinitialises the renderer, removes it from and re-adds it to
     * the bound source, and redraws the last frame. surfaceReady is set only after this reattach.
     */
    @Override
    public void onSurfaceTextureCreated(int width, int height) {
        if (viewCallback != null) {
            viewCallback.onSurfaceTextureCreated(width, height);
        }
        if (renderView != null && imageSource != null) {
            ((FastImageView)renderView).reInitialize();
            imageSource.removeTarget((RenderTarget)renderView);
            imageSource.addTarget((RenderTarget)renderView);
            ((FastImageView)renderView).refreshLastFrame();
        }
        surfaceReady = true;
    }

    @Override
    public void onSurfaceTextureUpdated(int width, int height) {
        if (viewCallback != null) {
            viewCallback.onSurfaceTextureUpdated(width, height);
        }
    }

    /**
     * Forwards the event, then detaches only a texture-backed view from the source. Clearing
     * surfaceReady makes later binds store the source without attaching it.
     */
    @Override
    public void onSurfaceTextureDestroyed() {
        if (viewCallback != null) {
            viewCallback.onSurfaceTextureDestroyed();
        }
        if (renderView != null && renderView.getClass() == AVFastImageTextureRenderView.class && imageSource != null) {
            imageSource.removeTarget((RenderTarget)renderView);
        }
        surfaceReady = false;
    }

    @Override
    public void onFirstDrawFrame() {
        if (viewCallback != null) {
            viewCallback.onFirstDrawFrame();
        }
    }

    /**
     * Returns false when no callback is set, otherwise the callback's answer.
     */
    @Override
    public boolean onSurfaceTextureViewTouched(int pointerNum, float x, float y) {
        if (viewCallback == null) {
            return false;
        }
        return viewCallback.onSurfaceTextureViewTouched(pointerNum, x, y);
    }

    //---------- Touch Focus ----------//

    /**
     * @param x 横向距离占View的比例
     * @param y 竖向距离占View的比例
     */
    public void showTouchRect(float x, float y) {
        // The overlay is created on first use and added as the last child, so it draws above the
        // render view.
        if (focusView == null) {
            focusView = new AVEMTouchFocusView(getContext());
            focusView.setVisibility(View.VISIBLE);
            this.addView(focusView);
        }
        //取宽度的1/5作边长
        int length = (getRight() - getLeft()) / 5;

        // Fractions become pixels, then the box is centred on that point with a side of one fifth
        // of the width. Example: a 1000x500 view with x=0.5 and y=0.2 gives length 200 and point
        // (500,100), so the box sits at left 400, top 0.
        int left = (int) (x * (getRight() - getLeft()));
        int top = (int) (y * (getBottom() - getTop()));

        focusView.show(left - length / 2, top - length / 2, length);
    }

    /**
     * Currently bound source; it may be held while the surface is not ready.
     */
    private ImageSource imageSource;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            Log.i(TAG, "emlive video view visible.");
            // Re-adds the render view if GONE removed it; addView keeps the centred layout params
            // the view already holds.
            if (renderView != null && renderView.getView().getParent() == null) {
                addView(renderView.getView());
            }
        } else if (visibility == View.INVISIBLE) {
            Log.i(TAG, "emlive video view invisible.");
        } else if (visibility == View.GONE) {
            Log.i(TAG, "emlive video view gone.");
            // GONE detaches the render view from the layout, while INVISIBLE leaves it attached.
            if (renderView != null && renderView.getView().getParent() != null) {
                removeView(renderView.getView());
            }
        }
    }

}
