/*
 * Shows the current user their own win: nickname, prize amount and a large avatar. newInstance
 * stores the winner and the user state in the fragment arguments, and initView reads them back.
 * initView fills the views bound by findView, so findView has to run first. initView also marks
 * the user state as a winner and loads the winner sound, and onDestroy releases that sound.
 */
package com.elveza.emlive.million.view.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.million.util.SoundManager;
import com.elveza.emlive.million.view.fragment.BaseMillionDialog;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.ImageUrlUtil;
import com.elribex.android.util.haitunutil.MoneyUtil;

/**
 * 中奖通知界面
 */
public class WinnerDialog extends BaseMillionDialog{

    TextView mNickTextView;
    TextView mPriceTextView;
    SimpleDraweeView mHeadView;
    private SoundManager mMusicManager;

    private MillionWinner mWinnerUser;

    /**
     * The two keys must match the ones read in initView, and both objects go in as Serializable
     * values.
     */
    public static WinnerDialog newInstance(MillionWinner winner, MillionUserState userState){
        WinnerDialog winnerDialog =  new WinnerDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", winner);
        bundle.putSerializable("user_state", userState);
        winnerDialog.setArguments(bundle);
        return winnerDialog;
    }

    @Override
    protected void findView(View view) {
        mNickTextView = view.findViewById(R.id.tvNick);
        mPriceTextView = view.findViewById(R.id.tvPrize);
        mHeadView = view.findViewById(R.id.ivHead);
    }

    @Override
    protected void initView() {
        // Arguments come only from newInstance, so building the dialog through the plain
        // constructor leaves getArguments null here.
        mWinnerUser = (MillionWinner) getArguments().getSerializable("extra_user");
        mUserState = (MillionUserState) getArguments().getSerializable("user_state");
        // mUserState comes from the base dialog, and the win flag is set even when no winner
        // object was passed.
        mUserState.setWin(true);
        // With no winner, the three views keep their layout defaults while the sound is still
        // loaded.
        if(mWinnerUser != null) {
            mNickTextView.setText(mWinnerUser.getNickname());
            mPriceTextView.setText(MoneyUtil.formatMoney(mWinnerUser.getPrice()));
            // The avatar is asked for at size "500" through ImageUrlUtil rather than at its stored
            // URL.
            mHeadView.setImageURI(ImageUrlUtil.getSizedUrl(mWinnerUser.getAvatarUrl(), "500"));
        }
        mMusicManager = new SoundManager(getContext());
        mMusicManager.loadWinnerSound();
    }

    @Override
    protected int getResId() {
        // This layout must provide tvNick, tvPrize and ivHead for findView.
        return R.layout.dialog_winner_me;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a dialog destroyed before initView created the sound manager.
        if(mMusicManager != null){
            mMusicManager.release();
        }
    }
}
