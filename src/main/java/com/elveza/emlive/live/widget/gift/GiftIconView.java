/*
 * Shows one gift icon as two stacked layers: a Fresco view holding the static icon and a plain
 * ImageView that receives decoded WebP frames. The adapter binds a GiftItem, and the item's
 * selected flag picks the path. Selection builds a player whose listener pushes each frame into
 * the frame layer and swaps layers once loading succeeds. Unselection or detaching shows the
 * static layer again and stops the player. mIsSelected lets a reattached view resume its
 * animation.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.elveza.emlive.live.widget.frameanimation.IWebpPlayer;
import com.elveza.emlive.live.widget.frameanimation.SpecialGiftWebpManager;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayListener;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayerFactory;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.animated.webp.WebPImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * 礼物图片
 * 只做显示，不对外暴露数据
 * 通过选中状态变更进行播放特效
 *
 * 全屏特效由 SpecialGiftWebpManager 加载。
 */
public class GiftIconView extends FrameLayout {
    /**
     * Last item bound; onSelected reads its preview URL and name, so a bind must happen before any
     * selection.
     */
    private GiftItem mGiftItem;
    private ImageView mDynamicView;
    private SimpleDraweeView mStaticView;
    private IWebpPlayer mPlayer;
    /**
     * Set only by onSelected and onUnSelected; onAttachedToWindow reads it to restart the
     * animation after the view returns to a window.
     */
    private boolean mIsSelected = false;

    public GiftIconView(Context context) {
        super(context);
        init();
    }

    public GiftIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public GiftIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsSelected) {
            onSelected();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Showing the static layer also stops the player, so no frames are pushed into a view that
        // is off screen.
        showStaticView();
    }

    private void init() {
        mStaticView = new SimpleDraweeView(getContext());
        mDynamicView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The frame layer is added first and the static layer second, so the static icon is drawn
        // on top; both fill the parent and only one is visible at a time.
        addView(mDynamicView, layoutParams);
        mDynamicView.setVisibility(GONE);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStaticView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mStaticView, layoutParams1);
    }

    /**
     * 由 RecycleView Adapter 调用
     */
    public void bindGiftItemInAdapter(GiftItem giftItem) {
        // Compares references: rebinding the same instance skips reloading the icon, but the
        // selection state below is applied on every call. giftItem must not be null, since its
        // getters are called unconditionally.
        if (mGiftItem != giftItem) {
            mGiftItem = giftItem;
            String borderUrl = mGiftItem.getIconUrl();
            if (!TextUtils.isEmpty(borderUrl)) {
                setStaticViewInAdapter(borderUrl);
            }
        } else {
            LogUtil.e("em_icon same item, do not need set url again");
        }

        if (giftItem.isSelected()) {
            onSelected();
        } else {
            onUnSelected();
        }
    }

    private void onUnSelected() {
        mIsSelected = false;
        // 优先显示底图
        showStaticView();
        if (mPlayer != null){
            mPlayer.stop();
        }
    }

    private void onSelected() {
        mIsSelected = true;
        // 执行动画
        if (!TextUtils.isEmpty(mGiftItem.getWebpPreviewUrl())) {
            // The old player is stopped before being replaced so two players never feed frames
            // into the same ImageView.
            if (mPlayer != null) {
                mPlayer.stop();
            }
            mPlayer = WebpPlayerFactory.createPlayer(mGiftItem.getWebpPreviewUrl(), mGiftItem.getGiftName(), 0);
            mPlayer.play(new WebpPlayListener() {
                @Override
                public void onLoadSucceed() {
                    // Layers swap only after a successful load; on failure the callback does
                    // nothing and the layers stay as they were.
                    showDynamicView();
                }

                @Override
                public void onLoadFailed() {
                }

                @Override
                public void onFrameUpdate(Bitmap bitmap) {
                    mDynamicView.setImageBitmap(bitmap);
                }

                @Override
                public void onPlayFinished() {
                    mDynamicView.setImageBitmap(null);
                }
            });
        } else {
            // Without a preview URL the static icon is shown and any running player is stopped.
            showStaticView();
        }

        if (mGiftItem.isFullPreview()) {
            // 预加载全屏特效
            SpecialGiftWebpManager.load(mGiftItem, new SpecialGiftWebpManager.LoadAnimationListener() {
                @Override
                public void onLoadSucceed(WebPImage webPImage, int giftSize, int bytesCount, long loadTime, String fileName) {
                }

                @Override
                public void onLoadFailed() {

                }
            });
        }
    }

    /**
     * 按 112x112 缩放加载静态图标
     */
    private void setStaticViewInAdapter(String borderUrl) {
        // Decoding is requested at 112x112 so the pipeline downsamples the icon, and passing the
        // old controller lets Fresco reuse it across recycled cells.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(borderUrl))
                .setResizeOptions(new ResizeOptions(112, 112))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(mStaticView.getController())
                .build();
        mStaticView.setController(controller);

        mStaticView.setImageURI(borderUrl);
    }

    private void showStaticView() {
        mStaticView.setVisibility(View.VISIBLE);
        mDynamicView.setVisibility(View.GONE);
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void showDynamicView() {
        mStaticView.setVisibility(View.GONE);
        mDynamicView.setVisibility(VISIBLE);
    }

}
