/*
 * Base for the top block of a portfolio detail page. The constructor finds every view once and
 * makes both the avatar and the nick open the owner's user home. Subclasses override setData or
 * setDetail for their kind of detail and fill the block through the shared helpers for name,
 * introduction, labels, rates, VIP badge and owner text. setIntroduce records the owner id that
 * those taps use, and lets only the current user, when they are the owner, tap the introduction to
 * edit it.
 */
package com.elveza.android.porfolio.app.segment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.GubaIntents;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.util.AvatarLoader;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.VPfDetailInfo;

/**
 * The top of a portfolio detail page: name, kind tag, owner, introduction, labels and key
 * figures. Each kind of portfolio (virtual, contest, real) fills it from its own detail.
 */
public abstract class PfDetailTopBaseSegment extends ModelSegment {
    /**
     * Set by setIntroduce; until then it is null and taps on the avatar or nick do nothing.
     */
    protected String userId;

    /**
     * Protected views are filled directly by subclasses; the private ones change only through the
     * setters below.
     */
    protected final TextView nameView;
    protected final TextView tagView;
    protected final TextView hiddenView;
    protected final TextView concernedView;
    protected final TextView jzView;
    protected final TextView dealRateView;
    private final TextView rateDayView;
    private final TextView totalProfitView;
    private final TextView labelsView;
    private final TextView introView;
    private final ImageView avatarView;
    private final ImageView vipView;
    private final TextView nickView;
    private final TextView userCommentView;

    public PfDetailTopBaseSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        nameView = findView(R.id.tv_detail_name);
        tagView = findView(R.id.tv_detail_tag);
        hiddenView = findView(R.id.tv_detail_hidden);
        concernedView = findView(R.id.tv_detail_concerned);
        jzView = findView(R.id.tv_detail_jz);
        dealRateView = findView(R.id.tv_detail_deal_rate);
        rateDayView = findView(R.id.tv_detail_rate_day);
        totalProfitView = findView(R.id.tv_detail_total_profit);
        labelsView = findView(R.id.tv_detail_labels);
        introView = findView(R.id.tv_detail_intro);
        avatarView = findView(R.id.iv_detail_avatar);
        vipView = findView(R.id.iv_detail_vip);
        nickView = findView(R.id.tv_detail_nick);
        userCommentView = findView(R.id.tv_detail_user_comment);
        // One listener serves both views and reads userId at tap time, so a later setIntroduce
        // takes effect without wiring them again.
        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userId)) {
                    v.getContext().startActivity(GubaIntents.userHomeIntent(userId));
                }
            }
        };
        avatarView.setOnClickListener(openUser);
        nickView.setOnClickListener(openUser);
    }

    /** A virtual portfolio's detail. */
    public void setData(VPfDetailInfo info) {
    }

    /** A contest portfolio's detail. */
    public void setDetail(CPfDetail detail) {
    }

    /** A real portfolio's detail. */
    public void setDetail(RPfDetail detail) {
    }

    public void setName(String name) {
        // Null or empty names show "--".
        nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
    }

    /**
     * The owner's avatar and the introduction of the portfolio; the owner can tap the
     * introduction to change it (type: 0 virtual, 1 real).
     */
    public void setIntroduce(final String uid, final String pfId, final int type, final String comment) {
        // Stored first so the avatar and nick taps open this owner.
        userId = uid;
        AvatarLoader.loadAvatar(avatarView, 0, R.drawable.pf_ic_default_head, uid, 0, 0);
        introView.setText(comment);
        // True only when uid is non-empty and equals the current user's UID; an empty uid never
        // counts as the owner.
        boolean self = !TextUtils.isEmpty(uid) && uid.equals(AccountManager.currentUser.getUID());
        // Other users get a null listener, which also removes one left from an earlier call made
        // for the owner.
        introView.setOnClickListener(!self ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the text now shown in the view rather than the original comment argument.
                PfNavigator.openModifyIntro(getFragment(), pfId, introView.getText().toString(), type);
            }
        });
    }

    public void setLabels(PfLabel[] labels) {
        // With no labels the view is hidden rather than left as an empty line.
        if (labels == null || labels.length == 0) {
            labelsView.setVisibility(View.GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (PfLabel label : labels) {
            // Two spaces go between names only; labels A, B and C give "A  B  C".
            if (text.length() > 0) {
                text.append("  ");
            }
            text.append(label.getLabelName());
        }
        labelsView.setText(text);
        labelsView.setVisibility(View.VISIBLE);
    }

    public void setTotalProfitRate(String rate) {
        // Colouring and formatting of the rate are left to PriceColorHelper, as in setRateDay.
        PriceColorHelper.setPercentBig(totalProfitView, rate);
    }

    protected void setRateDay(String rate) {
        PriceColorHelper.setPercentBig(rateDayView, rate);
    }

    protected void setVipFlags(boolean vip, boolean enterprise) {
        // enterprise matters only for a VIP, where it picks the blue badge over the yellow one;
        // for a non-VIP the badge is hidden whatever enterprise is.
        if (vip) {
            vipView.setVisibility(View.VISIBLE);
            vipView.setImageResource(enterprise ? R.drawable.pf_icon_v_blue : R.drawable.pf_icon_v_yellow);
        } else {
            vipView.setVisibility(View.GONE);
        }
    }

    protected void setUidInfo(String nick, String comment) {
        // The nick falls back to "--"; the comment is shown as given, null included.
        nickView.setText(TextUtils.isEmpty(nick) ? "--" : nick);
        userCommentView.setText(comment);
    }

    /** A rate such as "12.3" as "12.30%"; "--" when it is not a number. */
    protected static String formatPercent(String value) {
        // Worked cases: "12.3" gives "12.30%", "5%" gives "5.00%" because every percent sign is
        // stripped before parsing, "abc" gives "--", and null or empty gives "--". Locale.US keeps
        // a dot as the decimal separator.
        if (TextUtils.isEmpty(value)) {
            return "--";
        }
        try {
            return String.format(java.util.Locale.US, "%.2f%%", Double.parseDouble(value.replace("%", "")));
        } catch (NumberFormatException e) {
            return "--";
        }
    }
}
