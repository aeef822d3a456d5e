/*
 * Contract through which AVEMLiveVideoView drives either render view type. getView supplies the
 * child to add to the layout, and ViewListener carries the surface events the container relays to
 * its callback.
 */
package com.elveza.avemlivesdkandroid.ui;

import android.view.View;

import project.android.avimageprocessing.output.SurfaceTextureListener;

/**
 * Description: 渲染View接口
 *
 */
public interface RenderView {

    /**
     * Set through setEMLiveViewCallback. Its touch result is returned as the container's own touch
     * result.
     */
    public interface ViewListener {
        void onSurfaceTextureCreated(int width, int height);

        void onSurfaceTextureUpdated(int width, int height);

        void onSurfaceTextureDestroyed();

        void onFirstDrawFrame();

        boolean onSurfaceTextureViewTouched(int pointnum, float x, float y);

    }

    public View getView();

    public boolean setRenderMode(int renderMode);

    public void setVideoRotation(int rotation);

    public void useAsCurrentView();

    public void setSurfaceTextureCallback(SurfaceTextureListener callback);
}
