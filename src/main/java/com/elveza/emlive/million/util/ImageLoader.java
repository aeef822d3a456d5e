/*
 * Wraps Fresco's image pipeline in two ways: fetching a decoded bitmap and passing it to a
 * LoadCallback, or setting a blurred image directly on a drawee view. The shorter loadImage
 * overload forwards with no postprocessor. Fetch results reach the callback on the UI thread.
 */
package com.elveza.emlive.million.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public class ImageLoader {


    public static void loadImage(final Context context, String url, final int width, final int height, final LoadCallback callback) {
        loadImage(context, url, width, height, null, callback);
    }

    public static void loadImage(final Context context, String url, final int width, final int height, final BasePostprocessor processor, final LoadCallback callback) {
        ResizeOptions options = null;
        // If either dimension is 0, resizing stays off and the image decodes at its source size;
        // 300 by 300 asks the pipeline to downsample toward 300 px.
        if(width != 0 && height != 0){
            options = new ResizeOptions(width,height);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .setPostprocessor(processor)
                .setResizeOptions(options)
                .build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(request, context);
        // Success and failure each trigger one callback method, which the executor runs on the UI
        // thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                callback.onSuccess(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailure();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public static void setBlurredImage(SimpleDraweeView simpleDraweeView, final String url) {
        // A null view or an empty URL does nothing and leaves the existing image.
        if(simpleDraweeView == null || TextUtils.isEmpty(url)){
            return;
        }
        // Three blur iterations with radius 18 are applied as a postprocessor after decoding.
        Postprocessor blurProcessor = new IterativeBoxBlurPostProcessor(3, 18);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(blurProcessor)
                .build();
        final DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
    }

}
