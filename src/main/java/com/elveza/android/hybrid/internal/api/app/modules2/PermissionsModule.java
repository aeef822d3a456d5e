/*
 * Turns permission names from hybrid pages into Android runtime permissions and asks the user for
 * them. request and requestMultiple both call requestPermissions, which maps short names, passes
 * full android.permission names through, drops unknown names and rejects an empty result. The
 * system request runs on the main thread against the host's current Activity. The callback
 * succeeds from the granted path and fails from the denied path.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;

import com.elveza.android.hybrid.internal.api.app.contract.module.PermissionsHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.core.util.ThreadHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.permission.PermissionRequestBuilder;
import com.elveza.permission.model.PermissionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 权限模块
 */
public class PermissionsModule extends PermissionsHybridModule {
    private final HybridModuleBase host;

    public PermissionsModule(HybridModuleBase host) {
        this.host = host;
    }

    /**
     * 请求权限。
     *
     * @param callback 请求结果
     */
    @Override
    public void request(RequestRequest request, Callback<Void> callback) {
        // A single permission is wrapped in a one-element list so both entry points share one
        // mapping.
        requestPermissions(Collections.singletonList(request.permission), callback);
    }

    /**
     * 请求权限（一次性请求多个权限）。
     *
     * @param callback 请求结果
     */
    @Override
    public void requestMultiple(RequestMultipleRequest request, Callback<Void> callback) {
        requestPermissions(request.permissions, callback);
    }

    /**
     * 打开系统设置（尚未支持）。
     *
     * @param callback 请求结果
     */
    @Override
    public void openSettings(OpenSettingsRequest request, Callback<Void> callback) {
        // Always answers with an error; no settings page is opened.
        callback.onError("ERR_UNSUPPORTED_OPERATION", "尚未支持此方法");

    }

    private void requestPermissions(List<String> permissions, Callback<Void> callback) {
        List<String> androidPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Full platform names pass through unchanged, e.g. "android.permission.CAMERA".
            if (permission.startsWith("android.permission.")) {
                androidPermissions.add(permission);
                continue;
            }

            switch (permission) {
                case "camera":
                    androidPermissions.add("android.permission.CAMERA");
                    break;

                // One short name can add two permissions: "calendar" adds both read and write.
                case "calendar":
                    androidPermissions.add("android.permission.READ_CALENDAR");
                    androidPermissions.add("android.permission.WRITE_CALENDAR");
                    break;

                // "location" adds nothing, and unknown names are skipped without error.
                case "location":
                    break;

                case "microphone":
                    androidPermissions.add("android.permission.RECORD_AUDIO");
                    break;
            }
        }

        // Example: ["location", "foo"] maps to an empty list and is rejected here before any
        // prompt.
        if (CollectionUtils.isEmpty(androidPermissions)) {
            callback.onError("ERR_BAD_REQUEST", "请求权限为空或格式错误");
            return;
        }

        // The Activity lookup and the permission request both run on the main thread.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = host.getActivity();
                    // A finishing Activity is treated the same as a closed page.
                    if (activity == null || activity.isFinishing()) {
                        callback.onError("ERR_UNSPECIFIED", "页面已关闭");
                        return;
                    }

                    String[] array = new String[androidPermissions.size()];
                    androidPermissions.toArray(array);
                    // Request code 21 identifies this request to the permission library.
                    PermissionRequestBuilder.with(activity)
                            .requestCode(21)
                            .permissions(array)
                            .onGranted(new PermissionCallback() {
                                @Override
                                public void onResult(List<String> permissions) {
                                    callback.onSuccess(null);
                                }
                            })
                            .onDenied(new PermissionCallback() {
                                @Override
                                public void onResult(List<String> permissions) {
                                    callback.onError("ERR_UNSPECIFIED", "请求失败");
                                }
                            })
                            .start();
                } catch (Throwable e) {
                    // An exception thrown while starting the request reaches the caller through
                    // onException.
                    callback.onException(e);
                }
            }
        });
    }
}
