/*
 * Binds ranking rows with a large return percent, a label, the portfolio name, the owner's avatar,
 * nickname and verified badge, and a formatted follower count. Tapping a row logs the click and
 * opens the compact portfolio detail for that row's account id, captured when the row was bound.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.util.AvatarLoader;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

public class RankListAdapter extends BaseListAdapter<RPfDetailInfo> {

    public RankListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View convertView, final RPfDetailInfo info, int position) {
        TextView tvProfitPercent = findView(convertView, R.id.tv_profit_percent);
        TextView tvLabel = findView(convertView, R.id.tv_label);

        TextView tvPfName = findView(convertView, R.id.tv_pf_name);

        ImageView ivUserPic = findView(convertView, R.id.iv_user_pic);
        ImageView ivUserVPic = findView(convertView, R.id.iv_user_v_pic);
        TextView tvUserName = findView(convertView, R.id.tv_user_name);
        TextView tvFollowCount = findView(convertView, R.id.tv_follow_count);

        PriceColorHelper.setPercentBig(tvProfitPercent, info.getRateForApp());//收益率

        tvLabel.setText(info.getLabel1());

        String pfName = info.getZhuheName();
        // A null or empty name shows "--"; the nickname below gets the same fallback.
        tvPfName.setText(TextUtils.isEmpty(pfName) ? "--" : pfName);

        String userNick = info.getUidNick();
        tvUserName.setText(TextUtils.isEmpty(userNick) ? "--" : userNick);

        // The badge shows only for VIP users, with the blue icon for enterprise accounts and the
        // yellow one otherwise. Non-VIP rows hide it so recycled views drop an earlier badge.
        if (info.isUserVIP()) {
            ivUserVPic.setVisibility(View.VISIBLE);
            ivUserVPic.setImageResource(info.isEnterpriseV() ? R.drawable.pf_icon_v_blue : R.drawable.pf_icon_v_yellow);
        } else {
            ivUserVPic.setVisibility(View.GONE);
        }

        AvatarLoader.loadAvatar(ivUserPic, 0, R.drawable.pf_ic_default_head, info.getUserid(), 0, 0);

        tvFollowCount.setText(NumberUtil.formatCount(info.getConcernCnt()));

        // A new listener on each bind captures this row's info rather than a recycled view's
        // earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logClickEvent(v, "");
                PfNavigator.openPfDetailCompact(getContext(), info.getZjzh());
            }
        });

    }

    @Override
    public int getLayoutRes() {
        return R.layout.rpf_item_rank_list;
    }
}
