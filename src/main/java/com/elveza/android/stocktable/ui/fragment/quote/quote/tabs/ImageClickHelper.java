/*
 * A process-wide singleton that prepares image views. Each bound view gets one shared listener
 * that shows a toast, and it is hidden when PermissionManager2 reports HK or land IP permission,
 * shown otherwise.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.view.View;
import android.widget.ImageView;

import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.util.ToastUtil;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 香港行情点击事件统一处理帮助类
 */
class ImageClickHelper {

    /**
     * Holder idiom: the instance is created lazily and thread-safely when getInstance first loads
     * this class.
     */
    private static class InstanceHolder {
        private static ImageClickHelper instance = new ImageClickHelper();
    }

    private ImageClickHelper() {
    }

    public static ImageClickHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * One listener instance is shared by every bound view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtil.show(LocaleResources.getString(""));
        }
    };

    public void bindView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setOnClickListener(clickListener);

        // Visibility is decided only at bind time; a later permission change takes effect only if
        // bindView runs again.
        if (PermissionManager2.hasHKOrLandIPPermission()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null entries are skipped by bindView, but the array itself must be non-null.
     */
    public void bindAll(ImageView[] imageViews) {
        for (ImageView imageView : imageViews) {
            bindView(imageView);
        }
    }

}
