package com.elveza.emlive.common.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.LiveConfig;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.million.util.LoadCallback;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elribex.android.util.haitunutil.ImageUrlUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Covers and pictures of the live lists (Fresco, at the size the server scales them to), the
 * labels on a cover, and opening the live or replay page of a list item.
 */
public class ImageLoader {

    private static final int STATUS_LIVE = 0;

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, int radius, String size) {
        load(view, url, placeholderRes, radius, size, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /** Loads the picture scaled to size, with rounded corners and a placeholder while it loads. */
    public static void load(SimpleDraweeView view, String url, int placeholderRes, int radius, String size,
                            ScalingUtils.ScaleType placeholderScale) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(placeholderRes, placeholderScale);
        if (radius > 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(radius));
        }
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(ImageUrlUtil.getSizedUrl(url, size)));
    }

    /** Fetches the picture decoded at width x height; the callback runs on the main thread. */
    public static void loadImage(Context context, String url, int width, int height, final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure();
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height)).build();
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                callback.onSuccess(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailure();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** Shows the label view of the item when its anchor carries an identity. */
    public static void bindAnchorLabel(BaseViewHolder helper, RecordEntity record, int viewId) {
        View label = helper.getView(viewId);
        if (label != null) {
            label.setVisibility(record.getAnchor() != null && record.getAnchor().getIdentify() > 0
                    ? View.VISIBLE : View.GONE);
        }
    }

    /** Live items get a red status label, the others (replays, coming shows) a dark one. */
    public static void bindStatusStyle(TextView statusView, int type) {
        if (statusView != null) {
            statusView.setBackgroundColor(type == STATUS_LIVE ? Color.rgb(0xFF, 0x4A, 0x4A) : Color.argb(0x99, 0, 0, 0));
            statusView.setTextColor(Color.WHITE);
        }
    }

    public static void openRecord(Context context, RecordEntity record, String avatarSize) {
        openRecordWithOptions(context, record, avatarSize, 0, true, 1);
    }

    /**
     * Opens a live item in the live page (with where it was opened from, whether the page may
     * scroll on to other rooms and the kind of live), any other item in the replay page.
     */
    public static void openRecordWithOptions(Context context, RecordEntity record, String avatarSize, int from,
                                             boolean notScroll, int liveType) {
        if (context == null || record == null) {
            return;
        }
        Intent intent;
        if (record.getType() == STATUS_LIVE) {
            intent = new Intent(context, LiveActivity.class);
            intent.putExtra("channelId", record.getId());
            intent.putExtra("extraLiveType", liveType);
            intent.putExtra("from", from);
            intent.putExtra("is_not_scroll", notScroll);
        } else {
            intent = new Intent(context, VodPlayerActivity.class);
            intent.putExtra("channelId", record.getId());
            intent.putExtra("extra_vod_play_type", LiveConfig.VOD_TYPE_RECORD);
            intent.putExtra("extra_record_entity", record);
        }
        intent.putExtra("avator_size", avatarSize);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
