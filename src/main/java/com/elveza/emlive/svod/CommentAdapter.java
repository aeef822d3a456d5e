/*
 * Binds comment rows: avatar, like state and count, name, time, and content. A reply's content
 * becomes "回复", then the clickable parent nickname, then ": " and the text. Taps on the like area,
 * the content and the row root go to the CommentClickListener set through setCommentClickListener.
 * markCommentLiked updates one comment and arms a one-shot flag that makes the next bound liked
 * row play a shake animation. removeCommentById edits the list in place, while addCommentAndNotify
 * builds a new list and hands it to a caller-supplied listener.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.ShakeInterpolator;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {
    private static final String TAG = "CommentAdapter";

    private Context context;
    private CommentClickListener clickListener;
    /**
     * Set by markCommentLiked and cleared by the first bind of any liked row, so the animation
     * plays only once for each call.
     */
    private boolean pendingLikeAnimation = false;

    public CommentAdapter(Context context, int layoutResId, List<CommentInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final CommentInfo comment) {
        AvatarLevelViewFresco avatarView = (AvatarLevelViewFresco) baseViewHolder.getView(R.id.comment_avatar);
        ImageView likeButton = (ImageView) baseViewHolder.getView(R.id.comment_like_img);
        TextView likeCount = (TextView) baseViewHolder.getView(R.id.comment_like_cnt);
        View likeLayout = baseViewHolder.getView(R.id.comment_like_layout);
        TextView content = (TextView) baseViewHolder.getView(R.id.comment_content);
        // Avatar auth icon
        if (!TextUtils.isEmpty(comment.getAvatarUrl())) {
            avatarView.setAvatarUrl(comment.getAvatarUrl());
        } else {
            avatarView.setAvatarUrl("");
        }
        avatarView.setIdentify(comment.getIdentify());

        // Like button drawable and status text
        if (comment.getIsLike()) {
            // The animation runs only on a bind that follows markCommentLiked; ordinary rebinds of
            // liked rows just set the pressed drawable and the accent color.
            if (pendingLikeAnimation) {
                playLikeAnimation(likeButton);
                pendingLikeAnimation = false;
            }
            likeButton.setImageResource(R.drawable.btn_circle_support_pressed);
            likeCount.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            likeButton.setImageResource(R.drawable.btn_circle_support_normal);
            likeCount.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        likeCount.setText(String.valueOf(comment.getLikeCnt()));
        // Other datas
        baseViewHolder
                .setText(R.id.comment_user_name, comment.getNickname())
                .setText(R.id.comment_time, comment.getDisplayTime());

        // Reply case, for example parent nickname "P" and text "hi" gives "回复P: hi". The custom
        // movement method is needed so the click action on the name span responds to taps.
        if (!TextUtils.isEmpty(comment.getFatherUserNickname())) {
            comment.setFatherUserNickname(comment.getFatherUserNickname());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString contentSpan = SpannableUtil.createContentSpan("回复", "#545454");
            SpannableString commentSpan = SpannableUtil.createContentSpan(": " + comment.getText(), "#545454");
            SpannableString nameSpan = SpannableUtil.createNameSpan(comment.getFatherUserNickname(), "#576b95");
            SpannableUtil.addCommentNameClickAction(nameSpan, context, comment.getFatherUid(), comment.getFatherUserNickname());
            spannableStringBuilder.append(contentSpan);
            spannableStringBuilder.append(nameSpan);
            spannableStringBuilder.append(commentSpan);
            content.setText(spannableStringBuilder);
            content.setMovementMethod(new CommentMovementMethod(new CommentLinkHandler()));
        } else {
            // Plain comments show just their text, with no spans.
            content.setText(comment.getText());
        }


        // The listeners are set again on every bind, so each one captures the comment now shown in
        // this recycled row.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCommentLikeClicked(comment);
                }
            }
        });

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCommentClick(comment);
                }
            }
        });

        baseViewHolder.getView(R.id.comment_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onCommentClick(comment);
                } else {
                    // Only the root-view tap logs a missing listener; the like and content taps do
                    // nothing without one.
                    LogUtil.d(TAG, "comment adapter listener is null");
                }
            }
        });
    }


    /**
     * The new comment goes first, followed by the current items; an empty adapter yields a
     * one-item list. The adapter's own data is not touched, so the listener has to apply the list.
     */
    public void addCommentAndNotify(CommentInfo comment, DataUpdateListener listener) {
        List<CommentInfo> commentInfos = new ArrayList<>();
        commentInfos.add(comment);
        if (getData() != null && getData().size() > 0) {
            commentInfos.addAll(getData());
        }
        listener.onDataUpdate(commentInfos);
    }

    /**
     * Scans in order and removes only the first comment whose id matches, through remove(i), which
     * also notifies the view. Returns the removed comment, or null when no id matches.
     */
    public CommentInfo removeCommentById(String id) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId().equals(id)) {
                CommentInfo comment = getData().get(i);
                remove(i);
                return comment;
            }
        }
        return null;
    }

    private void playLikeAnimation(View view) {
        // Loads the scale animation from resources, then sets its length to 800 ms and keeps its
        // end state after it finishes.
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_stock_video);
        scaleAnimation.setDuration(800);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new ShakeInterpolator(2, 0.3f));
        view.startAnimation(scaleAnimation);
    }

    /**
     * Updates the first comment whose id matches. For example, a like count of 4 becomes 5 and the
     * row is rebound through notifyItemChanged. When no id matches, nothing changes and the
     * animation flag stays off.
     */
    public void markCommentLiked(String commentId) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId().equals(commentId)) {
                getData().get(i).setIsLike(true);
                int currentLikesCount = getData().get(i).getLikeCnt();
                getData().get(i).setLikeCnt(currentLikesCount + 1);
                pendingLikeAnimation = true;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setCommentClickListener(CommentClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the new list built by addCommentAndNotify.
     */
    public interface DataUpdateListener {
        void onDataUpdate(List<CommentInfo> comments);
    }

    /**
     * onCommentClick fires for taps on the content or on the row root, and onCommentLikeClicked
     * for taps on the like area.
     */
    public interface CommentClickListener {
        void onCommentClick(CommentInfo comment);

        void onCommentLikeClicked(CommentInfo comment);
    }
}
