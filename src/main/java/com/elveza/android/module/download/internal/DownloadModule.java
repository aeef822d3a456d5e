/*
 * Prepares the download module when the application is created. It first empties the temporary
 * download directories, then registers a creator that returns a new DownloadRequestFactoryImpl
 * whenever the DownloadRequestFactory service is built.
 */
package com.elveza.android.module.download.internal;

import android.app.Application;

import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.service.ServiceCreator;
import com.elveza.android.module.download.api.DownloadRequestFactory;
import com.elveza.android.module.download.internal.impl.DownloadRequestFactoryImpl;
import com.elveza.android.module.download.internal.task.DownloadManager;

public class DownloadModule extends Module {

    @Override
    protected void onCreate(Application application) {
        // Clearing is best effort: any exception is swallowed so that the factory is still
        // registered.
        try {
            DownloadManager.initDirectories();
        } catch (Exception e) {
            // nothing to do
        }

        registerService(DownloadRequestFactory.class, new ServiceCreator() {
            @Override
            protected Object create() {
                return createFactory();
            }

            protected DownloadRequestFactory createFactory() {
                return new DownloadRequestFactoryImpl();
            }
        });
    }
}
