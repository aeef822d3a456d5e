/*
 * Binds a user list with follow buttons and reacts to follow changes reported through
 * FollowListView. Each row shows the avatar, a keyword-highlighted display name, the introduction
 * and a follow button whose look and action come from the item's follow flag. A button press shows
 * loading and asks FollowPresenter to add or cancel, passing an adapter position; the success
 * callbacks turn that position back into a data index, set the flag and rebind the row. Follow
 * events from elsewhere are matched to rows by user id, and in the follow list a pending flag lets
 * a newly followed user be inserted at the top.
 */
package com.elveza.emlive.user.view.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.ui.KeywordHighlighter;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.FollowPresenter;
import com.elveza.emlive.user.view.FollowListView;
import com.elveza.emlive.user.widget.UserBasicInfoView;
import com.elveza.emlive.user.manager.UserNameFormatter;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.LogUtil;

public class UserSimpleAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> implements FollowListView {

    private FollowPresenter presenter;
    private String highlightKeyword;
    /**
     * Set when a follow happens while this is the follow list; onFollowUserAdded clears it, so
     * each such event inserts at most one row.
     */
    private boolean pendingFollowAdd;

    /**
     * Compared with "fans" and "follow" to pick the statistics key on row tap and how
     * onUserFollowed reacts; any other value gets neither.
     */
    private String listType;

    protected UserSimpleAdapter() {
        super(null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserSimple item) {
        AvatarLevelViewFresco avatar = helper.getView(R.id.user_avatar_view);

        if (item != null) {
            //用户头像
            avatar.setAvatarUrl(item.getAvatarUrl());
            avatar.setIdentify(item.getIdentify());

            final String formattedIntroduce;
            // TextUtils.isEmpty is also true for null, so the text view always gets a non-null
            // string.
            if (TextUtils.isEmpty(item.getIntroduce())) {
                formattedIntroduce = "";
            } else {
                formattedIntroduce = item.getIntroduce();
            }

            // Row taps only record a statistics event, and only for the fans and follow lists; the
            // divider is hidden on the first data row, whose adapter position equals the header
            // count.
            helper.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getAvatarUrl();
                    if ("fans".equals(listType)) {
                        StatisticsManager.getInstance().putButtonData("wdfs.lb");
                    } else if ("follow".equals(listType)) {
                        StatisticsManager.getInstance().putButtonData("wdgz.lb");
                    }
                }
            })
                    .setText(R.id.user_introduce_view, formattedIntroduce)
                    .setVisible(R.id.view_line, helper.getAdapterPosition() != getHeaderLayoutCount())
                    .setVisible(R.id.user_add_follow_btn, AccountManager.getAccount() != null && !item.getId().equals(AccountManager.getAccount().getUid()));

            // When the highlighter returns null the name view is not set during this bind.
            SpannableStringBuilder highlightText = KeywordHighlighter.highlight(UserNameFormatter.getInstance().getDisplayName(item.getId(), item.getNickname()), highlightKeyword);
            if (highlightText != null) {
                helper.setText(R.id.user_name_view, highlightText);
            }

            UserBasicInfoView infoView = helper.getView(R.id.user_info);
            infoView.initView(item);

            final LoadingButton followBtn = helper.getView(R.id.user_add_follow_btn);
            bindFollowButton(item.isFollow(), item.getId(), helper.getAdapterPosition(), followBtn);
        } else {
            LogUtil.debug(TAG, "userSimple is null");
        }
    }

    /**
     * The position is captured at bind time, but the data index is looked up again on click
     * because items can shift afterwards, for example when onFollowUserAdded inserts at index 0. A
     * found data index becomes an adapter position by adding the header count: with one header,
     * data index 3 becomes 4. If the id is no longer found, the bound position is sent instead.
     */
    private void bindFollowButton(boolean follow, final String userId, final int position, final LoadingButton followBtn) {
        if (follow) {
            followBtn.setButtonText(R.string.followed_already);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board_gray);
            followBtn.setButtonTextColor(R.color.home_gray);
            followBtn.setProgressBarColor(R.color.home_gray);

            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followBtn.showLoading();
                    int current = findPositionById(userId);
                    presenter.cancelFollow(userId, current < 0 ? position : current + getHeaderLayoutCount());
                }
            });

        } else {
            followBtn.setButtonText(R.string.follow);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board);
            followBtn.setButtonTextColor(R.color.colorAccent);
            followBtn.setProgressBarColor(R.color.colorAccent);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followBtn.showLoading();
                    int current = findPositionById(userId);
                    presenter.addFollow(userId, current < 0 ? position : current + getHeaderLayoutCount());
                }
            });

        }
    }

    /**
     * Takes a data index, not an adapter position; -1 from findPositionById means the user is not
     * listed and nothing changes.
     */
    private void updateFollowState(int position, boolean followState) {
        if (position < 0) {
            return;
        }
        UserSimple userSimple = mData.get(position);
        userSimple.setFollow(followState);
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /**
     * Linear scan returning the first data index whose id matches, or -1 when the list is null,
     * the id is empty or nothing matches; an item that throws, such as one with a null id, is
     * logged and skipped.
     */
    private int findPositionById(String userId) {
        if (mData != null && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < mData.size(); i++) {
                try {
                    if (mData.get(i).getId().equals(userId)) {
                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * The presenter echoes back the adapter position sent from the button, so the header count is
     * subtracted to reach the data item; with one header, position 4 updates data index 3 and
     * rebinds row 4.
     */
    @Override
    public void onFollowAddSuccess(String userId, int position) {
        LogUtil.info("follow add " + position);

        UserSimple userSimple = mData.get(position - getHeaderLayoutCount());
        userSimple.setFollow(true);
        notifyItemChanged(position);
    }

    /**
     * Rebinding from the unchanged follow flag restores the button's previous text and action.
     */
    @Override
    public void onFollowAddFailure(String error, String userId, int position) {
        notifyItemChanged(position);
        ToastUtil.showToast(error);
    }

    @Override
    public void onFollowCancelSuccess(String userId, int position) {
        LogUtil.info("follow cancel " + position);
        UserSimple userSimple = mData.get(position - getHeaderLayoutCount());
        userSimple.setFollow(false);
        notifyItemChanged(position);
    }

    @Override
    public void onFollowCancelFailure(String error, int position) {
        notifyItemChanged(position);
        ToastUtil.showToast(error);
    }

    @Override
    public void onFollowListFailure(int position) {
        notifyItemChanged(position);
        ToastUtil.showError();
    }

    @Override
    public void onCancelListFailure(int position) {
        notifyItemChanged(position);
        ToastUtil.showError();
    }

    /**
     * In the follow list the user is not marked in place: the user service is told of the new
     * status, and the next onFollowUserAdded for an unlisted id inserts the user. Elsewhere the
     * matching row, if any, is marked followed.
     */
    @Override
    public void onUserFollowed(String userId) {
        if ("follow".equals(listType)) {
            SdkServices.getUserService().updateFollowStatus(userId);
            pendingFollowAdd = true;
        } else {
            int pos = findPositionById(userId);
            updateFollowState(pos, true);
        }
    }

    @Override
    public void onUserUnfollowed(String userId) {
        int pos = findPositionById(userId);
        updateFollowState(pos, false);
    }

    /**
     * The row stays in the list and is only marked unfollowed, the same as in onUserUnfollowed.
     */
    @Override
    public void onUserUnfollowedFromList(String userId) {
        int pos = findPositionById(userId);
        updateFollowState(pos, false);
    }

    /**
     * Inserts only when the id is absent and a follow is pending, which avoids a duplicate row;
     * the copy is marked followed and placed at the top.
     */
    @Override
    public void onFollowUserAdded(User userSimple, String userId) {
        int pos = findPositionById(userId);
        if (pos < 0 && pendingFollowAdd) {
            UserSimple newFollow = new UserSimple(userSimple);
            newFollow.setFollow(true);
            addData(0, newFollow);
            pendingFollowAdd = false;
        }
    }


}
