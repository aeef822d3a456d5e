package com.elveza.android.lib.h5.listener;

import android.content.Intent;

/**
 * Told of the lifecycle of the page that shows an H5 view and of its activity results.
 */
public interface H5LifecycleListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onDestroy();
}
