/*
 * Fills the top area of a virtual portfolio detail page from one VPfDetailInfo, using views and
 * helpers inherited from PfDetailTopBaseSegment. setData records the user id, then sets the name,
 * the tag, the introduction, the follower count and its click target, and the daily return. It
 * then writes net value and deal rate, followed by the VIP flags and user info. The two private
 * span builders put a label above a value and color only the value part, with a skin color that
 * setData reads once and passes to both.
 */
package com.elveza.android.porfolio.app.segment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.VPfDetailInfo;

import skin.lib.SkinManager;

/**
 * @name 虚拟组合详情Segment
 * 用于展示虚拟组合详情页面顶部
 */
public class PfDetailTopVirtualSegment extends PfDetailTopBaseSegment {
    public PfDetailTopVirtualSegment(Fragment fragment, @NonNull final View view) {
        super(fragment, view);
    }

    @Override
    public void setData(final VPfDetailInfo info) {
        // A null info returns at once and leaves every view as the previous bind set it.
        if (info == null) {
            return;
        }

        //用户ID
        userId = info.getUserid();
        //组合名称
        setName(info.getZhuheName());
        //虚拟组合tag
        tagView.setText(LocaleResources.getString("", ""));
        tagView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_49));
        tagView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.pf_bg_transparent_border_1px_color49_corner_3dp));

        setIntroduce(info.getUserid(), info.getZjzh(), 0, info.getComment());
        // This variant hides hiddenView on every bind.
        hiddenView.setVisibility(View.GONE);
        String concerned = info.getConcerned();
        // A null follower count is shown as only the suffix text, not as "null".
        concernedView.setText(new StringBuilder(concerned == null ? "" : concerned).append(LocaleResources.getString("", "")));
        concernedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each setData installs a new listener, so a click opens the follow/fans page for
                // the zjzh of the most recent bind.
                PfNavigator.openFollowFans(getViewContext(), info.getZjzh());
            }
        });

        //日收益
        setRateDay(info.getRateDay());

        // Read once and shared, so the net value and deal rate values get the same color from the
        // current skin.
        int linkTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);

        //净值
        setJzSpan(info.getJZ(), linkTextColor);

        //成交率
        setDealRateSpan(info.getDealRate(), linkTextColor);

        setVipFlags(info.isUserVIP(), info.isEnterpriseV());

        setUidInfo(info.getUidNick(), info.getUidComment());
    }

    private void setJzSpan(String jzVal, int linkTextColor) {
        String jzString = formatPercent(jzVal);
        String topLabel = LocaleResources.getString("", "");
        StringBuilder builder = new StringBuilder(topLabel)
                .append("\n")
                .append(jzString);
        SpannableString topLabelSpan = new SpannableString(builder);
        ForegroundColorSpan topLabelColorSpan = new ForegroundColorSpan(linkTextColor);
        // The span starts at the label's length, so it colors the newline and the value but not
        // the label; for a 4-char label and a 5-char value the builder is 10 long and the span
        // covers 4 to 10.
        topLabelSpan.setSpan(topLabelColorSpan, topLabel.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        jzView.setText(topLabelSpan);
    }

    private void setDealRateSpan(String dealRate, int linkTextColor) {
        String string = formatPercent(dealRate);
        String topLabel = LocaleResources.getString("", "");
        StringBuilder builder = new StringBuilder(topLabel)
                .append("\n")
                .append(string)
                .append("");
        // Same layout as setJzSpan; the label stays uncolored and everything after it takes
        // linkTextColor.
        SpannableString topLabelSpan = new SpannableString(builder);
        ForegroundColorSpan topLabelColorSpan = new ForegroundColorSpan(linkTextColor);
        topLabelSpan.setSpan(topLabelColorSpan, topLabel.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dealRateView.setText(topLabelSpan);
    }
}
