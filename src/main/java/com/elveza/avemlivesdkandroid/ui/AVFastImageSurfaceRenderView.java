/*
 * Adapts the library's surface-view renderer to RenderView so AVEMLiveVideoView can host it.
 * Rotation and listener calls go to the library's own methods, and getView returns the instance
 * itself for adding to the layout. setRenderMode and useAsCurrentView are not defined here and
 * come from the superclass.
 */
package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.avimageprocessing.output.AVTDFastImageSurfaceView;
import project.android.avimageprocessing.output.SurfaceTextureListener;

/**
 * The AVFastImage SurfaceView based on <code>AVTDFastImageSurfaceView</code>.
 *
 */
public class AVFastImageSurfaceRenderView extends AVTDFastImageSurfaceView implements RenderView {

    public AVFastImageSurfaceRenderView(Context context) {
        super(context);
        init(context);
    }

    public AVFastImageSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AVFastImageSurfaceRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only LAYER_TYPE_NONE is passed on to super.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Any other layer type is dropped, so no layer can be requested through this method.
        if (layerType == View.LAYER_TYPE_NONE) {
            super.setLayerType(layerType, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Non-positive sizes are ignored; otherwise only a re-layout is requested, and the values are
     * not stored.
     */
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int rotation) {
        this.setRenderRotation(rotation);
    }

    @Override
    public void setSurfaceTextureCallback(SurfaceTextureListener callback) {
        this.addSurfaceTextureListener(callback);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports the texture render view's class name, the same name that class reports.
        event.setClassName(AVFastImageTextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(AVFastImageTextureRenderView.class.getName());
    }

    /**
     * Empty hook called by every constructor.
     */
    private void init(Context context) {

    }

    @Override
    public View getView() {
        return this;
    }
}
