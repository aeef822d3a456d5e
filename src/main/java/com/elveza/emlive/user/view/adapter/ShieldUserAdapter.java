/*
 * Binds each row of a user list: avatar, display name, introduction, divider line, an info view
 * and a button labelled with the relieve string. Pressing that button puts it into its loading
 * state and passes the row's user id to ShieldUserPresenter.relieveUser. The button is hidden on
 * the signed-in user's own row and whenever no account is signed in.
 */
package com.elveza.emlive.user.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.ShieldUserPresenter;
import com.elveza.emlive.user.widget.UserBasicInfoView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.emlive.user.manager.UserNameFormatter;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * 黑名单Adapter
 */

public class ShieldUserAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> {

    private ShieldUserPresenter presenter;

    protected ShieldUserAdapter() {
        super(null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserSimple item) {
        AvatarLevelViewFresco avatar = helper.getView(R.id.user_avatar_view);

        // A null item only logs, so the recycled row keeps whatever its views last showed.
        if (item != null) {
            //用户头像
            avatar.setAvatarUrl(item.getAvatarUrl());
            avatar.setIdentify(item.getIdentify());

            final String formattedIntroduce = item.getIntroduce();

            // The divider is hidden on the first data row, whose adapter position equals the
            // header count; with one header, the row at position 1 has its line hidden.
            helper.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            })
                    .setText(R.id.user_name_view, UserNameFormatter.getInstance().getDisplayName(item.getId(), item.getNickname()))
                    .setText(R.id.user_introduce_view, formattedIntroduce)
                    .setVisible(R.id.view_line, helper.getAdapterPosition() != getHeaderLayoutCount())
                    .setVisible(R.id.user_add_follow_btn, AccountManager.getAccount() != null && !item.getId().equals(AccountManager.getAccount().getUid()));

            UserBasicInfoView infoView = helper.getView(R.id.user_info);
            infoView.initView(item);

            final LoadingButton relieveBtn = helper.getView(R.id.user_add_follow_btn);
            bindRelieveButton(item.getId(), relieveBtn);
        } else {
            LogUtil.debug(TAG, "userSimple is null");
        }
    }


    /**
     * Restyles the button on every bind because rows are recycled, and sends relieveUser with the
     * fixed second argument 1; the final parameters let the listener capture this row's id and
     * button.
     */
    private void bindRelieveButton(final String userId, final LoadingButton btn) {

        btn.setButtonText(R.string.relieve);
        btn.setBackgroundResource(R.drawable.shape_msg_view_board);
        btn.setButtonTextColor(R.color.colorAccent);
        btn.setProgressBarColor(R.color.colorAccent);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn.showLoading();
                presenter.relieveUser(userId,1);
            }
        });
    }


}
