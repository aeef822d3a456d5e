/*
 * Saves an image sent by a hybrid page as base64 text to device storage through ImageSaver, after
 * requesting external-storage write permission. When permission is granted, the data is checked,
 * decoded and saved, and the location ImageSaver returns comes back as imageUrl. When permission
 * is denied, a toast may be shown and the callback always receives a "permissionDeny" error. Every
 * callback runs inside PermissionHelper's granted or denied action.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.Manifest;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.elveza.android.hybrid.internal.api.app.contract.module.CommonHybridModule;
import com.elveza.android.hybrid.internal.flutter.image.ImageSaver;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.util.ToastUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.permission.PermissionHelper;
import com.elveza.permission.model.PermissionAction;

import java.util.List;

public class ImageSaveModule extends CommonHybridModule {
    private final HybridModuleBase host;

    public ImageSaveModule(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void saveImage(SaveImageRequest request, Callback<SaveImageResponse> callback) {
        PermissionHelper.with(host)
                .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .onGranted(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        SaveImageResponse response = new SaveImageResponse();

                        // Empty or missing text is rejected with ERR_BAD_REQUEST before any
                        // decoding is tried.
                        if (request.imageData == null || request.imageData.length() == 0) {
                            callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("", ""));
                            return;
                        }

                        // base64解码
                        byte[] imageData = Base64.decode(request.imageData, Base64.DEFAULT);
                        // The second check catches input that decodes to zero bytes.
                        if (imageData == null || imageData.length == 0) {
                            callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("", ""));
                            return;
                        }

                        // 保存
                        response.imageUrl = ImageSaver.saveImage(host, imageData, request.externalPath);

                        callback.onSuccess(response);
                    }
                })
                .onDenied(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        try {
                            // When Android says no rationale should be shown after a denial, the
                            // user has usually blocked future prompts, so a toast is shown in that
                            // case only.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(host.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // 权限提前被拒绝
                                ToastUtil.show(LocaleResources.getString(""));
                            }
                            callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                        } catch (Throwable e) {
                            ToastUtil.show(LocaleResources.getString(""));
                            callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                        }
                    }
                })
                .start();
    }
}
