package com.elveza.android.hybrid.support.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.modules.ModuleRouter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens a page of another module (by module name, navigator action and arguments) for a hybrid
 * call, and answers the call either at once or, with a ResultConverter, with what the page sends
 * back when it finishes.
 */
public class PageLauncher {

    /**
     * Turns the result code and data the page finished with into the call's response.
     */
    public interface ResultConverter<T> {
        T convert(int resultCode, Intent data);
    }

    private static final AtomicInteger NEXT_REQUEST_CODE = new AtomicInteger(0x3000);

    private final HybridModuleBase host;
    private final String module;
    private final String action;
    private final Bundle args;

    public PageLauncher(HybridModuleBase host, String module, Bundle args) {
        this(host, module, "", args);
    }

    public PageLauncher(HybridModuleBase host, String module, String action, Bundle args) {
        this.host = host;
        this.module = module;
        this.action = action;
        this.args = args;
    }

    /**
     * Opens the page and answers with the given response once it is open.
     */
    public <T> void launch(HybridModule.Callback<T> callback, T response) {
        Activity activity = host.getActivity();
        Context context = activity != null ? activity : host;
        if (ModuleRouter.open(context, module, action, args)) {
            callback.onSuccess(response);
        } else {
            callback.onError(HybridModule.Callback.ERR_UNSPECIFIED, "cannot open " + module + "/" + action);
        }
    }

    /**
     * Opens the page for a result and answers with the converted result when it finishes.
     */
    public <T> void launch(final HybridModule.Callback<T> callback, final ResultConverter<T> converter) {
        Activity activity = host.getActivity();
        if (activity == null) {
            callback.onError(HybridModule.Callback.ERR_UNSPECIFIED, "no activity to open " + module + " from");
            return;
        }
        final int requestCode = NEXT_REQUEST_CODE.getAndIncrement() & 0xFFFF;
        HybridModuleBase.ResultListener listener = new HybridModuleBase.ResultListener() {
            @Override
            public void onActivityResult(Activity activity, int code, int resultCode, Intent data) {
                if (code == requestCode) {
                    host.removeResultListener(this);
                    callback.onSuccess(converter.convert(resultCode, data));
                }
            }
        };
        host.addResultListener(listener);
        if (!ModuleRouter.open(activity, module, action, args, requestCode)) {
            host.removeResultListener(listener);
            callback.onError(HybridModule.Callback.ERR_UNSPECIFIED, "cannot open " + module + "/" + action);
        }
    }
}
