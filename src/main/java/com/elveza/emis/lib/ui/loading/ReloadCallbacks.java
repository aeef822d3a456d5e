/*
 * Declares the callback LoadingView fires when a tap requests reloading.
 */
package com.elveza.emis.lib.ui.loading;

public interface ReloadCallbacks {

    interface OnReloadListener {
        void onReload();
    }
}
