/*
 * Binds a URL to a Fresco drawee view. The view's tag remembers the last bound URL, so binding the
 * same URL again does not restart the load.
 */
package com.elveza.emlive.million.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class ImageBinder {
    public static void bindImage(SimpleDraweeView imageView, String url) {
        Object tag = imageView.getTag();
        // The tag must be null or a String because of the cast; null counts as no previous URL.
        String oldUrl = tag != null ? (String) tag : "";

        // An empty URL is ignored too, which leaves the current image in place.
        if (TextUtils.isEmpty(url) || url.compareTo(oldUrl) == 0) {
            return;
        }
        imageView.setTag(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request)
                .build();
        imageView.setController(draweeController);
    }
}
