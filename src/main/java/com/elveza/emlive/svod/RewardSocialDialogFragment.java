/*
 * Bottom dialog where the user picks a reward and sends it to a receiver for the item set through
 * setSocialId, paying in diamonds or shells. The presenter loads the reward list and balance,
 * which fill the pager of grid pages and preselect the first reward. A tap on a reward copies its
 * costs and number into rewardInfo, which a send then checks against the stored balance. The send
 * button stays disabled while a request is in flight and is re-enabled by whichever result
 * callback arrives, each of which then dismisses the dialog. Both ids must be set before a send
 * goes out.
 */
package com.elveza.emlive.svod;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.RewardMoneyListener;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardMoneyEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.social.widget.ViewPagerFixed;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.indicator.LineIndicator;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区打赏dialog
 */
public class RewardSocialDialogFragment extends SafeDialogFragment implements View.OnClickListener,
        RewardDialogAdapter.RewardSelectListener, RewardCallback{

    private RewardPresenter presenter;
    private LineIndicator indicator;
    private TextView shareButton;
    private TextView buyLanghuaButton;
    private ImageView dismissButton;
    private ViewPagerFixed viewPager;
    private RewardSocialVPAdapter pagerAdapter;
    private RewardEntity selectedReward;
    private int langhuaCount;
    private int shellCount;
    private TextView langhuaCountText;
    private TextView shellCountText;
    /**
     * Request built up for a send: social and receiver ids from the setters, costs and reward
     * number from the current selection.
     */
    private RewardInfo rewardInfo = new RewardInfo();
    private RewardMoneyListener rewardListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup only runs when the fragment is shown as a dialog; getDialog() is null when
        // it is embedded as a plain fragment.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setWindowAnimations(R.style.anim_dialog_bottom);
        }
        View contentView = inflater.inflate(R.layout.dialog_social_reward, container, false);

        // Views are looked up before buttons get listeners, and the presenter is created last,
        // after every view it may update exists.
        initViews(contentView);
        initButtons();
        initPresenter();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Stretches the window to full screen width and anchors it to the bottom, with height
            // following the content; this runs in onStart, after the dialog window exists.
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    private void initPresenter() {
        presenter = new RewardPresenterImpl(this);
        presenter.init();
    }

    private void initViews(View contentView) {
        indicator = (LineIndicator) contentView.findViewById(R.id.introduce_dot_view);
        this.shareButton = (TextView) contentView.findViewById(R.id.reward_social_btn);
        this.buyLanghuaButton = (TextView) contentView.findViewById(R.id.buy_langhua);
        buyLanghuaButton.setOnClickListener(this);
        this.dismissButton = (ImageView) contentView.findViewById(R.id.dialog_dismiss);
        this.viewPager = (ViewPagerFixed) contentView.findViewById(R.id.reward_vp);
        // The pager starts with an empty list; onRewardListLoaded later fills it through
        // updateRewards, which refills this same list.
        pagerAdapter = new RewardSocialVPAdapter(getContext(), new ArrayList<RewardEntity>(), this);
        viewPager.setAdapter(pagerAdapter);
        indicator.setIndicatorRadius(DensityUtil.dp2px(2.0F));
        indicator.setIndicatorMargin(DensityUtil.dp2px(6.0F));
        indicator.setIndicatorBackground(ContextCompat.getColor(getContext(), R.color.gray_d6d6d6));
        indicator.setIndicatorSelectedBackground(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        indicator.setViewPager(viewPager);
        langhuaCountText = (TextView) contentView.findViewById(R.id.tv_langhua);
        shellCountText = (TextView) contentView.findViewById(R.id.tv_shell);
    }

    private void initButtons() {
        dismissButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The send button starts disabled and gray. onRewardListLoaded enables it.
        shareButton.setEnabled(false);
        shareButton.setBackgroundResource(R.drawable.bg_reward_gray);
    }

    /**
     * The stored counts are what a send is checked against. It leaves the send button as it is.
     * It runs on each resume and after the reward list loads.
     */
    public void showBalance(int langhua, int shell) {
        this.langhuaCount = langhua;
        this.shellCount = shell;

        this.langhuaCountText.setText(String.valueOf(langhuaCount));
        this.shellCountText.setText(String.valueOf(shellCount));
    }

    public void setSocialId(String socialId) {
        rewardInfo.setSocialId(socialId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    public void setReceiverId(String receiverId) {
        rewardInfo.setReceiverId(receiverId);
    }

    @Override
    public void onRewardSelected(RewardEntity reward) {

        selectedReward = reward;
        // Both costs are stored, whichever currency the reward uses; the send check compares each
        // against its own balance.
        rewardInfo.setRewardCnt(selectedReward.getDiamondNum());
        rewardInfo.setRewardShellNum(selectedReward.getShellNum());
        rewardInfo.setRewardNo(selectedReward.getRewardNo());

        // Clears the selected flag on every page, including the one tapped; the tapping adapter
        // sets its own item again right after this returns, so selection does not linger on
        // another page.
        for (int i = 0; i < pagerAdapter.getPages().size(); i++) {
            RewardDialogAdapter dialogAdapter = (RewardDialogAdapter) pagerAdapter.getPages().get(i).getAdapter();
            dialogAdapter.clearSelection(dialogAdapter);
        }
        // Because the pager's getItemPosition returns POSITION_NONE, this makes the ViewPager
        // re-instantiate its pages.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_dismiss) {
            dismiss();
        } else if (v.getId() == R.id.buy_langhua) {
            // Recharge opens only for a signed-in user; otherwise the tap is ignored.
            if (UserManager.getUser2() != null) {
                Navigator.openRecharge(getActivity());
            }
        } else if (v.getId() == R.id.reward_social_btn) {
            LogUtil.e("cly_" + rewardInfo.getRewardCnt() + "shellNum" + rewardInfo.getRewardShellNum());
            // Checks in order: diamonds first, with a dialog offering recharge, then shells with a
            // toast, then the ids, where a missing id quietly drops the tap. For example, with 50
            // diamonds and a 60-diamond reward the dialog shows and nothing is sent.
            if (rewardInfo.getRewardCnt() > langhuaCount) {
                showInsufficientDialog();
            } else if (rewardInfo.getRewardShellNum() > shellCount) {
                ToastUtil.show("贝壳不足");
            } else if (TextUtils.isEmpty(rewardInfo.getSocialId()) || TextUtils.isEmpty(rewardInfo.getReceiverId())) {
                return;
            } else {
                // The button stays greyed out until onRewardSucceed, onRewardFailed or
                // onRewardError restores it, which blocks a second send meanwhile.
                presenter.sendReward(rewardInfo);
                shareButton.setEnabled(false);
                shareButton.setBackgroundResource(R.drawable.bg_reward_gray);
            }
        }

    }

    private void showInsufficientDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Yes closes only this prompt and opens recharge; the reward dialog stays
                        // open underneath.
                        dialog.dismiss();
                        Navigator.openRecharge(getContext());
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void onRewardSucceed(RewardMoneyEntity rewardMoneyEntity, String rewardMsg, RewardInfo rewardInfo) {
        ToastUtil.show(rewardMsg);
        shareButton.setEnabled(true);
        shareButton.setBackgroundResource(R.drawable.bg_reward);
        updateUserBalance(rewardMoneyEntity.getUserDiamond(), rewardMoneyEntity.getUserShellNum());
        if (rewardListener != null) {
            rewardListener.onRewardMoneySucceed(rewardInfo);
        }
        dismiss();
    }

    private void updateUserBalance(int coin, int shellNum) {
        User user = UserManager.getUser2();
        // A signed-out session skips the update entirely.
        if (user != null) {
            user.setCoin(coin);
            user.setShellNum(shellNum);
            UserManager.updateUser();
        }
    }

    @Override
    public void onRewardFailed(String rewardMsg) {
        ToastUtil.show(rewardMsg);
        shareButton.setEnabled(true);
        shareButton.setBackgroundResource(R.drawable.bg_reward);
        dismiss();
    }

    @Override
    public void onRewardError() {
        // Used when no message is available, so the generic default toast is shown.
        ToastUtil.showDefault();
        shareButton.setEnabled(true);
        shareButton.setBackgroundResource(R.drawable.bg_reward);
        dismiss();
    }

    @Override
    public void onRewardListLoaded(List<RewardEntity> rewardEntityList, int userDiamond, int shellNum) {

        // Preselects the first reward, matching buildPages, which marks the first item of the
        // first page. An empty list leaves the send button disabled.
        if (rewardEntityList.isEmpty()) {
            showBalance(userDiamond, shellNum);
            return;
        }
        selectedReward = rewardEntityList.get(0);
        // With the preselection copied into rewardInfo, a send works even if the user never taps a
        // reward.
        rewardInfo.setRewardCnt(selectedReward.getDiamondNum());
        rewardInfo.setRewardShellNum(selectedReward.getShellNum());
        rewardInfo.setRewardNo(selectedReward.getRewardNo());
        pagerAdapter.updateRewards(rewardEntityList);
        showBalance(userDiamond, shellNum);
        shareButton.setEnabled(true);
        shareButton.setBackgroundResource(R.drawable.bg_reward);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes balances on every resume, for example after returning from recharge; a
        // signed-out user has none until the reward list brings them.
        User user = UserManager.getUser2();
        if (user != null) {
            showBalance(user.getCoin(), user.getShellNum());
            LogUtil.e("cly_" + user.getCoin());
        }
    }

    @Override
    public void showMessage(String msg) {
        // Null or empty messages fall back to the default toast.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showDefault();
        } else {
            ToastUtil.show(msg);
        }
    }

    /**
     * A null listener means nobody is told of a success, since onRewardSucceed checks for it.
     */
    public void setRewardListener(RewardMoneyListener presenter) {
        this.rewardListener = presenter ;

    }

}
