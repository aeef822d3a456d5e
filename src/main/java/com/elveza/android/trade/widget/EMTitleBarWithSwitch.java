/*
 * Extends the shared title bar with a three-tab market switcher and an avatar button, plus an
 * optional right-side button that opens a configured interest page. setupTitleBar builds the
 * custom views. setUserAvatar and setUserInterest then refresh those views on the UI thread from
 * login state and app config. The interest tip popup is kept in a field so later calls can reuse
 * or dismiss the same window.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import com.elveza.account.AccountManager;
import com.elveza.android.trade.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.CornerTabView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import skin.lib.SkinManager;

public class EMTitleBarWithSwitch extends EMTitleBar {

    /**
     * Assigned in setupTitleBar; the null check in setUserAvatar covers calls made before that.
     */
    private ImageView avatarView;
    private CornerTabView cornerTabView;
    /**
     * Null until setUserInterest first shows the button; updateInterestTips then replaces it with
     * whatever InterestTipWindow.showIfNeeded returns, passing the previous window in.
     */
    private InterestTipWindow interestTips;

    public EMTitleBarWithSwitch(Context context) {
        super(context);
    }

    public EMTitleBarWithSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBarWithSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Stretches the title container to full width; skipped when the container or its layout
        // params are absent.
        if (titleContainer != null) {
            ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                titleContainer.setLayoutParams(params);
            }
        }
        getLeftCtv().setVisibility(GONE);
        RelativeLayout contentView = (RelativeLayout) addCustomTitleBarView(R.layout.view_em_titlebar_switch);
        avatarView = (ImageView) contentView.findViewById(R.id.btn_title_me);
        avatarView.setContentDescription("eastmoney://message/count?type=guba_atme_zt|guba_atme_pl|guba_cme|guba_praiseme_hf|guba_praiseme_zt#2,2");
        cornerTabView = contentView.findViewById(R.id.v_corner_tab);
        // Tab order fixes the indexes callers read from the CornerTabView: 0, 1 and 2 follow this
        // array, and index 0 is selected at start.
        String[] mitems = new String[]{LocaleResources.getString("vpackh", "港股"),
                LocaleResources.getString("ajnckq", "美股"),
                LocaleResources.getString("rfdrxo", "A股通")};
        cornerTabView.createTabs(mitems);
        cornerTabView.setTabSelected(0);
    }

    public CornerTabView getCornerTabView() {
        return cornerTabView;
    }

    public ImageView getAvatarImageView() {
        return avatarView;
    }

    @UiThread
    public void setUserAvatar() {
        if (avatarView != null) {
            // The skinned default drawable is set directly when logged out, and is otherwise
            // passed to AvatarLoader together with the current user's UID.
            int defaultAvatarRid = SkinManager.getInstance().getId(R.drawable.headicon_homefragment);
            if (!AccountManager.isLoggedIn()) {
                avatarView.setImageResource(defaultAvatarRid);
            } else {
                AvatarLoader.loadAvatar(avatarView, 0, defaultAvatarRid, AccountManager.currentUser.getUID(), 0, 0);
            }
        }
    }

    @UiThread
    public void setUserInterest() {
        // The button is shown only when the interest URL is non-empty, the config's show flag is
        // set, and the HK trade account for the current fund id is logged in; otherwise the button
        // is hidden and any open tip dismissed.
        if (StringUtils.isNotEmpty(AppConfigManager.getInstance().getTradeUserInterestInfo().getInterestUrl()) && AppConfigManager.getInstance().getTradeUserInterestInfo().isInterestIsShow() && HkTradeAccountManager.getInstance().isLogin(HkTradeAccountManager.getInstance().getCurrentFundId())) {
            setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_trade_interest)).setRightSecondaryCtvOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInterestTips();
                    // Config is read again at click time, so the page opens only if the URL and
                    // show flag still hold then; the tip is dismissed first in either case.
                    if (StringUtils.isNotEmpty(AppConfigManager.getInstance().getTradeUserInterestInfo().getInterestUrl()) && AppConfigManager.getInstance().getTradeUserInterestInfo().isInterestIsShow()) {
                        BrowserUtil.openUrl(getContext(),AppConfigManager.getInstance().getTradeUserInterestInfo().getInterestUrl());
                    }
                }
            });
            // Anchors the tip to the right secondary button configured just above.
            updateInterestTips(getRightSecondaryCtv());
        } else {
            hiddenRightSecondaryCtv();
            hideUserInterestTipsWithOutStatus();
        }
    }

    public void hideUserInterestTipsWithOutStatus() {
        if (interestTips != null) {
            interestTips.dismiss();
        }
    }

    private void showInterestTips() {
        if (interestTips != null) {
            interestTips.dismissTip();
        }
    }

    private void updateInterestTips(View anchorView) {
        interestTips = InterestTipWindow.showIfNeeded(anchorView, interestTips);
    }
}
