package com.elveza.android.h5.module;

/**
 * The H5 service under the name the home, news and stock modules ask for; it also holds the
 * resources H5 pages keep for the app's life, released when the home screen ends.
 */
public interface H5Activity2 extends com.elveza.android.h5.api.H5Activity2 {

    ResourceManager getResourceManager();

    /**
     * The resources H5 pages keep between pages.
     */
    interface ResourceManager {
        void release();
    }
}
