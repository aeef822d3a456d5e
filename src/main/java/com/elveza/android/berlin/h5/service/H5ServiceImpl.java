package com.elveza.android.berlin.h5.service;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.berlin.h5.event.H5EventSubscriber;
import com.elveza.android.berlin.h5.integral.IntegralManagerImpl;
import com.elveza.android.h5.api.H5Service;
import com.elveza.android.h5.base.IH5IntegralManager;

/**
 * The H5 service of the launcher: the intent of {@link WebH5Activity}, new {@link H5Fragment}s,
 * the points counter, and (from its creation on) the {@link H5EventSubscriber}, and the resources H5 pages share (the points counter's event
 * subscription), released when the home screen ends.
 */
public class H5ServiceImpl implements H5Service {

    public H5ServiceImpl() {
        H5EventSubscriber.register();
    }

    private final ResourceManager resourceManager = new ResourceManager() {
        @Override
        public void release() {
            IntegralManagerImpl.getInstance().unregister();
        }
    };

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, WebH5Activity.class);
    }

    @Override
    public Fragment createFragment() {
        return new H5Fragment();
    }

    @Override
    public IH5IntegralManager getIntegralManager() {
        IntegralManagerImpl manager = IntegralManagerImpl.getInstance();
        manager.register();
        return manager;
    }

    @Override
    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
