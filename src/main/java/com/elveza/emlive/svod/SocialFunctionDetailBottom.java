/*
 * A bottom bar for one social record with share, like, comment and reward actions. Each action
 * responds to taps on its button and on its icon and count text. setFunctionBottomClickListener
 * supplies the record, listener and list position that onClick reads, so it must run before taps.
 * Counts and the like icon are set from outside through setBottomActionNum and setLikeState.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.anim.ScaleInterpolator;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elribex.android.util.haitunutil.ClickThrottle;

public class SocialFunctionDetailBottom extends LinearLayout implements View.OnClickListener {
    private RecordEntity record;
    private int position;
    private BottomActionListener actionListener;
    private LikeClickListener likeListener;

    private View shareButton;
    private View likeButton;
    private View commentButton;
    private View rewardButton;

    private TextView likeCountText;
    private ImageView likeImage;
    private ImageView commentImage;
    private TextView commentCountText;
    private ImageView rewardImage;
    private TextView giftCountText;

    public interface BottomActionListener {
        /**
         * 改变点赞状态
         *
         * @param socialId        记录id
         * @param channelType     频道类型
         * @param originLikeState 点赞之前的状态 true 点赞 false 取消点赞
         * @param position        本次赞在列表中的位置
         */
        void onLikeClicked(String socialId, int anchorId, int channelType, boolean originLikeState, int position);

        void onCommentClicked(String socialId, int channelType, String channelName, RecordEntity recordEntity);

        void onShareClicked(Channel channel);

        void onRewardClicked(String socialId, String anchorId);
    }

    /**
     * Fires on every like tap that passes the login check, even with no action listener, whether
     * the tap likes or unlikes.
     */
    public interface LikeClickListener {
        void onLikeSucceeded(int socialId);
    }

    public SocialFunctionDetailBottom(Context context) {
        this(context, null);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation, so the lookups and listener wiring happen here.
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        shareButton = findViewById(R.id.social_do_share);
        likeButton = findViewById(R.id.social_do_like);
        commentButton = findViewById(R.id.social_do_comment);
        rewardButton = findViewById(R.id.social_do_reward);

        likeCountText = findViewById(R.id.tv_like_num);
        likeImage = findViewById(R.id.social_like_img);
        commentImage = findViewById(R.id.social_comment_img);
        commentCountText = findViewById(R.id.tv_comment_num);
        rewardImage = findViewById(R.id.social_reward_img);
        giftCountText = findViewById(R.id.tv_gift_num);

        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);

        likeCountText.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        rewardImage.setOnClickListener(this);
        giftCountText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Throttles repeat taps on the tapped view for 1000 ms before routing.
        ClickThrottle.throttle(v, 1000);
        // Comment taps from any of the three views require login, then pass the record's id, type
        // and anchor id.
        if (v.getId() == commentButton.getId() || v.getId() == commentImage.getId()
                || v.getId() == commentCountText.getId()) {
            if (!Navigator.checkLogin(getContext())) {
                return;
            }
            if (null != actionListener) {
                actionListener.onCommentClicked(String.valueOf(record.getId()), record.getType(),
                        record.getAnchor().getId(), record);
            }
        } else if (v.getId() == shareButton.getId()) {
            if (null != actionListener) {
                actionListener.onShareClicked(record);
            }
        } else if (v.getId() == likeButton.getId() || v.getId() == likeImage.getId()
                || v.getId() == likeCountText.getId()) {
            if (!Navigator.checkLogin(getContext())) {
                return;
            }
            if (null != actionListener) {
                //点赞动画
                if (!record.isLike()) {
                    setLikeState(true);
                    playLikeAnimation();
                }

                actionListener.onLikeClicked(String.valueOf(record.getId()), 0, record.getType(),
                        record.isLike(), position);
            }

            if (this.likeListener != null) {
                likeListener.onLikeSucceeded(record.getId());
            }
        } else if (v.getId() == rewardButton.getId() || v.getId() == rewardImage.getId() || v.getId() == giftCountText.getId()) {
            if (!Navigator.checkLogin(getContext())) {
                return;
            }
            if (null != actionListener) {
                actionListener.onRewardClicked(String.valueOf(record.getId()), record.getAnchor().getId());
            }
        }
    }

    public void setFunctionEnable() {
        setVisibility(View.VISIBLE);
    }

    public void setFunctionDisable() {
        setVisibility(View.GONE);
    }

    /**
     * onClick reads record without a null check, so this must be called before any tap can arrive.
     */
    public void setFunctionBottomClickListener(BottomActionListener bottomActionListener, RecordEntity recordEntity, int position) {
        this.actionListener = bottomActionListener;
        this.record = recordEntity;
        this.position = position;
    }

    /**
     * A count of 0 or less shows a label string instead of the number. Example: 0 likes shows
     * like_title, 12 shows "12".
     */
    public void setBottomActionNum(int likeCount, int commentCount, int rewardCount) {
        if (likeCount > 0) {
            likeCountText.setText(String.valueOf(likeCount));
        } else {
            likeCountText.setText(R.string.like_title);
        }

        if (commentCount > 0) {
            commentCountText.setText(String.valueOf(commentCount));
        } else {
            commentCountText.setText(R.string.comment);
        }

        if (rewardCount > 0) {
            giftCountText.setText(String.valueOf(rewardCount));
        } else {
            giftCountText.setText(R.string.gift);
        }
    }

    public void setLikeState(boolean isLiked) {
        if (isLiked) {
            likeImage.setImageResource(R.drawable.btn_circle_support_pressed);
        } else {
            likeImage.setImageResource(R.drawable.btn_circle_support_normal);
        }
    }

    public void setLikeClick(LikeClickListener listener) {
        this.likeListener = listener;
    }

    /**
     * Loads the scale animation from a resource, sets it to 800 ms and keeps the final frame with
     * fillAfter. It uses a ScaleInterpolator built with 2 and 0.3f.
     */
    private void playLikeAnimation() {
        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setInterpolator(new ScaleInterpolator(2, 0.3f));
        likeImage.startAnimation(animation);
    }
}
