/*
 * Hybrid module context for Flutter pages. It is built on the application context, and it reports
 * as its activity whatever activity FlutterBoost currently tracks, so the answer changes as pages
 * switch.
 */
package com.elveza.android.hybrid.internal.flutter;

import android.app.Activity;
import android.app.Application;

import com.elveza.android.lib.hybrid.core.HybridModuleBase;

public class FlutterHostContext extends HybridModuleBase {

    public FlutterHostContext(Application application) {
        super(application.getApplicationContext());
    }

    @Override
    public Activity getActivity() {
        return com.idlefish.flutterboost.FlutterBoost.instance().currentActivity();
    }

}
