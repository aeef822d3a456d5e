/*
 * Binds a list of RecordEntity posts into a multi-type list adapter, where view types 0 to 3 all
 * inflate one layout and record types 1 and 2 are split into view types 1 or 2 by measuring the
 * title against the space beside the cover. A full bind runs bindSocialItem, which sets up the
 * root click and, for type-2 records, fills the user header, title, cover image, publish status
 * and like/reply/reward bar. updateLikeState and onRewardAdded change the matching record in place
 * and request a payload rebind (1 or 2) that refreshes only that bar. Positions are shifted by
 * getHeaderCount, which counts headers only after setHeaderVisible(true).
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.ui.ImageLoader;
import com.elveza.emlive.common.ui.SocialVideoUtils;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.ClickThrottle;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to every user header as its more-click listener in bindUserHeader.
 */
public class ConcernSocialAdapter extends BaseMultiItemAdapter implements SocialUserInfoHeaderView.MoreClickListener {

    /**
     * Shared by every function bar and handed over again on each bind, so a listener set after
     * rows are bound reaches them on their next full or payload bind.
     */
    private SocialFunctionDetailBottom.BottomActionListener functionClickListener;
    /**
     * Called from the retry button of a row whose publish failed, so it has to be set before such
     * a row is tapped.
     */
    private RetryListener retryListener;
    /**
     * Forwarded to each header view and to the second openRecord call on a root click.
     */
    private boolean isRecommend;
    private OnItemChildClickListener itemChildClickListener;
    /**
     * Created lazily by measureTextWidth and then reused for every later title measurement.
     */
    private Paint textPaint;
    /**
     * While false, getHeaderCount reports 0 even when header views were added, so data indexes and
     * layout positions are treated as equal.
     */
    private boolean headerVisible = false;
    private boolean fromSocialList;
    private int selectedPosition = -1;
    private String lastKey = null;
    private String trackingLabel = null;
    /**
     * Read only in bindTitle, where labelId == 0 is the flag handed to the label box.
     */
    private int labelId;
    private SocialHeaderHelper socialItemHelper;
    private Context context;
    /**
     * Width left for a title beside the cover, computed once at construction: screen width minus
     * two standard margins minus the cover width. For example a 1080 px screen with 30 px margins
     * and a 360 px cover leaves 1080 − 60 − 360 = 660 px.
     */
    private final int coverWidth = ScreenUtils.getScreenWidth()
            - AppContext.getDimenPx(R.dimen.standard_margin) * 2 - AppContext.getDimenPx(R.dimen.item_video_cover_width);

    /**
     * All four view types map to the same layout, so the type only decides how rows are pooled and
     * recycled, not what is inflated.
     */
    public ConcernSocialAdapter(Context context, List<RecordEntity> socials, boolean fromSocialList) {
        super(socials);
        this.context = context;
        this.fromSocialList = fromSocialList;
        socialItemHelper = new SocialHeaderHelper(this.context);
        registerViewType(0, R.layout.item_common_social_video);
        registerViewType(1, R.layout.item_common_social_video);
        registerViewType(2, R.layout.item_common_social_video);
        registerViewType(3, R.layout.item_common_social_video);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    /**
     * Every full bind casts the item to RecordEntity, so the adapter's data must hold only
     * RecordEntity items.
     */
    @Override
    protected void convertItem(BaseViewHolder helper, Channel item) {
        bindSocialItem(helper, (RecordEntity) item);
    }

    @Override
    protected void convertWithPayloads(BaseViewHolder helper, int position, List payloads) {
        // The data index is the layout position minus getHeaderCount; with one counted header,
        // layout position 3 is data index 2.
        RecordEntity recordEntity = (RecordEntity) getData().get(helper.getLayoutPosition() - getHeaderCount());
        // Type-0 records get no partial rebind. Only the first payload is read and it must be an
        // Integer; 1 comes from updateLikeState and 2 from onRewardAdded, and both simply refresh
        // the function bar.
        if (recordEntity.getType() != 0) {
            Integer Payload = (Integer) payloads.get(0);
            switch (Payload) {
                case 1:
                    bindFunctionBar(helper, recordEntity);
                    break;
                case 2:
                    bindFunctionBar(helper, recordEntity);
                    break;
            }
        }
    }

    /**
     * The root click is set up for every record, while the header, cover, status and function bar
     * are bound only when the record type is 2.
     */
    protected void bindSocialItem(final BaseViewHolder helper, final RecordEntity socialInfo) {
        bindRootView(helper, socialInfo);
        switch (socialInfo.getType()) {
            case 2:
                bindVideo(helper, socialInfo);
                break;
        }
    }

    /**
     * Record types 1 and 2 become view type 1 or 2 by title width; any other record type is used
     * as the view type directly, so type 3 stays 3.
     */
    private int getSmartItemType(RecordEntity channel) {
        int result;
        switch (channel.getType()) {
            case 1:
            case 2:
                result = measureItemType(channel);
                break;
            default:
                result = channel.getType();
                break;
        }
        return result;
    }

    @Override
    protected int getItemType(int position) {
        // Here position is a data index, with no header offset.
        RecordEntity channel = (RecordEntity) getData().get(position);
        return getSmartItemType(channel);
    }

    // Titles wider than the space beside the cover get view type 2, others type 1.
    private int measureItemType(RecordEntity channel) {
        int width = measureTextWidth(channel.getTitle());
        if (width > coverWidth) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * An empty or null title measures 0, which measureItemType places at type 1 whenever
     * coverWidth is not negative.
     */
    private int measureTextWidth(String text) {
        if (textPaint == null) {
            initTitlePaint();
        }
        if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            // measureText returns a float and the cast truncates it, so 412.8 px becomes 412.
            return (int) textPaint.measureText(text);
        }
    }

    private void initTitlePaint() {
        textPaint = new Paint();
        textPaint.setTextSize(AppContext.getDimenPx(R.dimen.item_title_text_size));
    }

    /**
     * bindCover ends in bindPublishStatus, which changes the same header's time visibility, so the
     * header's data is set first.
     */
    private void bindVideo(BaseViewHolder helper, RecordEntity socialInfo) {
        bindUserHeader(helper, socialInfo);
        bindCover(helper, socialInfo);
    }

    private void bindRootView(BaseViewHolder helper, final RecordEntity socialInfo) {
        View rootview = helper.getView(R.id.rootview_socialinfo);
        // Root clicks are enabled only for published records of nonzero type whose list state is
        // not 5. Otherwise the view is disabled, which stops it from firing clicks, and the method
        // returns without attaching a listener.
        if (socialInfo.getPublishState() == RecordEntity.PUBLISH_SUCC && socialInfo.getType() != 0 && socialInfo.getListState() != 5) {
            rootview.setEnabled(true);
        } else {
            rootview.setEnabled(false);
            return;
        }
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialItemHelper.openRecord(socialInfo);
                socialItemHelper.openRecord(socialInfo, isRecommend);
                // The tracking event fires only when a non-empty label was given through
                // setTrackingLabel.
                if (!TextUtils.isEmpty(trackingLabel)) {
                    StatisticsManager statisticsManager = StatisticsManager.getInstance();
                    statisticsManager.putButtonData(trackingLabel + "");
                }
            }
        });
    }

    /**
     * Binds the title first, then sets the cover click and image, then the publish status and
     * function bar.
     */
    private void bindCover(BaseViewHolder helper, final RecordEntity socialInfo) {
        bindTitle(helper, socialInfo);

        final SimpleDraweeView coverView = helper.getView(R.id.cover);

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickThrottle.throttle(v, 300);
                // Landscape records (width greater than height) open by id with mode 2 whatever
                // their type. Otherwise type 1 opens with an empty tag and every other type opens
                // with the flag true; for example, a 1280×720 record always takes the first
                // branch.
                if (socialInfo.getWidth() > socialInfo.getHeight()) {
                    Navigator.openRecordById(context, String.valueOf(socialInfo.getId()), 2, false, socialInfo);
                } else if (socialInfo.getType() == 1) {
                    Navigator.openRecordWithTag(context, socialInfo, "");
                } else {
                    Navigator.openRecord(context, socialInfo, true);
                }
            }
        });

        // A record with no publish timestamp and a non-empty image URL loads that URL. Every other
        // record builds its cover from its video: the cached bitmap first, then a Fresco request
        // for the video file resized within a square box, then the anchor's avatar, which requires
        // getAnchor to be non-null.
        if (TextUtils.isEmpty(socialInfo.getPublishTimeStamp()) && !TextUtils.isEmpty(socialInfo.getRecordImgUrl())) {
            ImageLoader.load(coverView, socialInfo.getRecordImgUrl(), R.drawable.img_home_default_002,
                    ScreenUtils.getScaledSize(DensityUtil.dp2px(24.0F)), "640", ScalingUtils.ScaleType.CENTER);
        } else {
            String videoPath = SocialVideoUtils.getVideoPath(socialInfo.getSocialVideo());
            coverView.setTag(videoPath);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap coverBitmap = SocialVideoUtils.getVideoBitmap(socialInfo.getSocialVideo());
            if (coverBitmap == null) {
                if (!TextUtils.isEmpty(videoPath)) {
                    File file = new File(videoPath);
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForFile(file))
                            .setResizeOptions(new ResizeOptions(ScreenUtils.getScaledSize(DensityUtil.dp2px(24.0F)),
                                    ScreenUtils.getScaledSize(DensityUtil.dp2px(24.0F))))
                            .build();
                    // setOldController lets Fresco reuse the view's current controller when a
                    // recycled row is rebound.
                    PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(coverView.getController());
                    coverView.setController(controllerBuilder.setImageRequest(request).build());
                } else {
                    coverView.setImageURI(socialInfo.getAnchor().getAvatarUrl());
                }
            } else {
                coverView.setImageBitmap(coverBitmap);
            }
        }

        bindPublishStatus(helper, socialInfo);
        bindFunctionBar(helper, socialInfo);
    }

    private void bindUserHeader(final BaseViewHolder helper, final RecordEntity socialInfo) {
        SocialUserInfoHeaderView socialUserInfoHeaderView = helper.getView(R.id.social_user_info_header);
        socialUserInfoHeaderView.setData(socialInfo, false);
        socialUserInfoHeaderView.setIsFromSocialList(fromSocialList);
        socialUserInfoHeaderView.setIsRecommend(isRecommend);
        socialUserInfoHeaderView.setOnMoreClickListener(this);
    }

    /**
     * Handles three states. PUBLISHING shows the spinner and hides retry and social_op;
     * PUBLISH_FAILED shows retry and social_op and hides the spinner; any other state shows the
     * header time again and hides both status controls. The time is hidden first so that only the
     * last branch shows it.
     */
    private void bindPublishStatus(final BaseViewHolder helper, final RecordEntity socialInfo) {
        SocialUserInfoHeaderView socialUserInfoHeaderView = helper.getView(R.id.social_user_info_header);
        socialUserInfoHeaderView.setTimeVisible(View.GONE);

        LoadingButton loadingBtn = helper.getView(R.id.social_failed_status);
        final TextView retryBtn = helper.getView(R.id.retry_btn);
        if (socialInfo.getPublishState() == RecordEntity.PUBLISHING) {
            retryBtn.setVisibility(View.GONE);
            loadingBtn.setVisibility(View.VISIBLE);
            loadingBtn.showLoading();
            helper.setVisible(R.id.social_op, false);
        } else if (socialInfo.getPublishState() == RecordEntity.PUBLISH_FAILED) {
            retryBtn.setVisibility(View.VISIBLE);
            loadingBtn.showButtonText();
            loadingBtn.setVisibility(View.GONE);
            helper.setVisible(R.id.social_op, true);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is throttled for 500 before the record is passed to
                    // retryListener.
                    ClickThrottle.throttle(retryBtn, 500);
                    retryListener.onRetry(socialInfo);
                }
            });
        } else {
            SocialUserInfoHeaderView socialUserInfoHeaderView1 = helper.getView(R.id.social_user_info_header);
            socialUserInfoHeaderView1.setTimeVisible(View.VISIBLE);
            loadingBtn.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label box first because its visibility afterwards decides the title's line limit.
     * Type 3 titles are unlimited; other types get 2 lines when the label box is visible or the
     * type is 1, and 4 lines otherwise, so a type-2 post with a hidden label box shows 4. An empty
     * title hides the view.
     */
    private void bindTitle(BaseViewHolder helper, RecordEntity socialInfo) {
        TextView titleView = helper.getView(R.id.title);
        LabelFlexBoxView flexBoxView = helper.getView(R.id.flex_box);

        flexBoxView.setLableView(labelId == 0, socialItemHelper.getLabelText(socialInfo));
        if (!TextUtils.isEmpty(socialInfo.getTitle())) {
            titleView.setText(socialInfo.getTitle());
            titleView.setVisibility(View.VISIBLE);
            if (socialInfo.getType() != 3) {
                if (flexBoxView.getVisibility() == View.VISIBLE || socialInfo.getType() == 1) {
                    titleView.setMaxLines(2);
                } else {
                    titleView.setMaxLines(4);
                }
            } else {
                titleView.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the listener, counts and like state again on every call so the payload rebinds can
     * reuse it. The bar is enabled under the root-click rule minus the type check: published and
     * list state not 5.
     */
    private void bindFunctionBar(BaseViewHolder helper, final RecordEntity recordEntity) {
        SocialFunctionDetailBottom functionDetailBottom = helper.getView(R.id.social_function_view);
        functionDetailBottom.setFunctionBottomClickListener(functionClickListener, recordEntity, recordEntity.getId());
        functionDetailBottom.setBottomActionNum(recordEntity.getLikeCount(), recordEntity.getSocialReplyCount(), recordEntity.getRewardCnt());
        functionDetailBottom.setLikeState(recordEntity.isLike());

        if (recordEntity.getPublishState() == RecordEntity.PUBLISH_SUCC && recordEntity.getListState() != 5) {
            functionDetailBottom.setFunctionEnable();
        } else {
            functionDetailBottom.setFunctionDisable();
        }
    }

    public void setFunctionClickListener(SocialFunctionDetailBottom.BottomActionListener functionClickListener) {
        this.functionClickListener = functionClickListener;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry(RecordEntity recordEntity);
    }

    /**
     * Nothing is redrawn when the id is absent or the like state is already as requested.
     * Otherwise payload 1 refreshes only the function bar at the header-shifted position.
     */
    public void updateLikeState(int id, boolean like) {

        int pos = applyLikeToList(id, like);

        if (pos != -1) {
            notifyItemChanged(pos + getHeaderCount(), 1);
        }

    }

    /**
     * Returns the data index of the first record with this id, or -1 if there is none or its like
     * state already equals like, so a repeated event cannot count twice. Otherwise it flips the
     * state and moves the count by one, from 10 to 11 on a like or 10 to 9 on an unlike, then
     * updates the like-user list.
     */
    private int applyLikeToList(int id, boolean like) {
        int pos = -1;
        int likeCount = like ? 1 : -1;
        for (int i = 0; i < getData().size(); i++) {
            if (id == ((RecordEntity) getData().get(i)).getId()) {
                pos = i;
                if (((RecordEntity) getData().get(pos)).isLike() == like) {
                    return -1;
                }
                ((RecordEntity) getData().get(pos)).setLike(like);
                ((RecordEntity) getData().get(pos)).setLikeCount(((RecordEntity) getData().get(pos)).getLikeCount() + likeCount);
                break;
            }
        }
        if (pos != -1) {
            List<UserSimple> userSimples = ((RecordEntity) getData().get(pos)).getLikeUser();
            if (!like) {
                // On an unlike, removes only the first entry whose id equals the current user's;
                // when getUser2 returns null, nothing is removed.
                for (int i = 0; userSimples != null && i < userSimples.size(); i++) {
                    if (UserManager.getUser2() != null && userSimples.get(i).getId().equals(UserManager.getUser2().getId())) {
                        ((RecordEntity) getData().get(pos)).getLikeUser().remove(i);
                        break;
                    }
                }
            } else {
                // On a like, builds a new list with the current user first, followed by any
                // existing likers.
                List<UserSimple> newUserSimples = new ArrayList<>();
                if (UserManager.getUser2() != null) {
                    newUserSimples.add(new UserSimple(UserManager.getUser2()));
                }
                if (((RecordEntity) getData().get(pos)).getLikeUser() != null && ((RecordEntity) getData().get(pos)).getLikeUser().size() > 0) {
                    newUserSimples.addAll(((RecordEntity) getData().get(pos)).getLikeUser());
                }
                ((RecordEntity) getData().get(pos)).setLikeUser(newUserSimples);
            }
        }
        return pos;
    }

    /**
     * A null reward is ignored. The reward's socialId is compared with each record id as text, so
     * id 42 matches "42". On a match, the reward-user count and reward counter rise by 1, the
     * reward total rises by the reward's own count, the state is marked rewarded, and payload 2
     * refreshes the function bar.
     */
    public void onRewardAdded(RewardInfo rewardInfo) {
        if (rewardInfo == null) {
            return;
        }

        for (int i = 0; i < getData().size(); i++) {
            if (rewardInfo.getSocialId().equals(String.valueOf(((RecordEntity) getData().get(i)).getId()))) {
                ((RecordEntity) getData().get(i)).setRewardUserCnt(((RecordEntity) getData().get(i)).getRewardUserCnt() + 1);
                ((RecordEntity) getData().get(i)).setSocialRewardCount(((RecordEntity) getData().get(i)).getSocialRewardCount() + rewardInfo.getRewardCnt());
                ((RecordEntity) getData().get(i)).setRewardCnt(((RecordEntity) getData().get(i)).getRewardCnt() + 1);
                ((RecordEntity) getData().get(i)).setRewState(Channel.REWARD_YES);
                notifyItemChanged(i + getHeaderCount(), 2);
                break;
            }
        }
    }

    public void setItemChildClickListener(OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    public void onBindItem(RecordEntity channel, int position) {

    }

    @Override
    public int getHeaderCount() {
        if (headerVisible) {
            return super.getHeaderCount();
        } else {
            return 0;
        }
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    /** On a label's own page (id not 0) the posts' labels do not open label pages again. */
    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    /** A title header (the label's picture) sits above the posts and counts as a header row. */
    public void setTitleVisible(boolean titleVisible) {
        setHeaderVisible(titleVisible);
    }

    /**
     * A non-empty label is reported as button data on each root click.
     */
    public void setTrackingLabel(String trackingLabel) {
        this.trackingLabel = trackingLabel;
    }
}
