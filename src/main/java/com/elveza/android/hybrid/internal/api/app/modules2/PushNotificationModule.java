/*
 * Reports whether notifications are enabled, and opens this app's system details page so the user
 * can change that.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.elveza.android.hybrid.internal.api.app.contract.module.PushNotificationHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;

/**
 * 推送通知模块
 */
public class PushNotificationModule extends PushNotificationHybridModule {
    private final HybridModuleBase host;

    public PushNotificationModule(HybridModuleBase host) {
        this.host = host;
    }

    /**
     * 检查推送权限。
     */
    @Override
    public void checkPermissions(Callback<CheckPermissionsResponse> callback) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(host);
        CheckPermissionsResponse response = new CheckPermissionsResponse();
        // One check supplies all three flags, so alert, badge and sound always have the same
        // value.
        response.alert = manager.areNotificationsEnabled();
        response.badge = manager.areNotificationsEnabled();
        response.sound = manager.areNotificationsEnabled();
        callback.onSuccess(response);
    }

    /**
     * 请求推送权限（打开应用详情设置页）。
     */
    @Override
    public void requestPermissions(RequestPermissionsRequest request, Callback<Void> callback) {
        // The settings page is chosen by a package URI built from the host's package name.
        Uri uri = Uri.parse("package:" + host.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
        // Success means only that the settings page was started, not that notifications were
        // turned on.
        callback.onSuccess(null);
    }
}
