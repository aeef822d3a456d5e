/*
 * Shows a short toast with the page's text, using the host as the Context.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.widget.Toast;

import com.elveza.android.hybrid.internal.api.app.contract.module.ToastHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;

public class ToastModuleImpl extends ToastHybridModule {
    private final HybridModuleBase host;

    public ToastModuleImpl(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void show2(ShowRequest request, HybridModule.Callback<Void> callback) {
        Toast.makeText(host, request.text, Toast.LENGTH_SHORT).show();

        // Success is reported as soon as show() is called, without waiting for the toast to appear
        // or be dismissed.
        callback.onSuccess(null);
    }
}
