/*
 * Adapts the library's texture-view renderer to RenderView and is the default type
 * AVEMLiveVideoView creates. Rotation and listener calls go to superclass methods, and getView
 * returns the instance itself. setRenderMode and useAsCurrentView are inherited from the
 * superclass.
 */
package com.elveza.avemlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.avimageprocessing.output.AVTDFastImageTextureView;
import project.android.avimageprocessing.output.SurfaceTextureListener;

/**
 * Description: The AVFastImage TextureView based on <code>AVTDFastImageTextureView</code>.
 *
 */
public class AVFastImageTextureRenderView extends AVTDFastImageTextureView implements RenderView {
    public AVFastImageTextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public AVFastImageTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AVFastImageTextureRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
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
        super.addSurfaceTextureListener(callback);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility sees this class name, which the surface variant also reports.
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
