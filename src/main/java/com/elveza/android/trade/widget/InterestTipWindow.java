/*
 * Shows a one-time bubble under an anchor view. It appears once per current fund id and only while
 * the remote config flag allows it. showIfNeeded checks the fund id, a preference flag keyed by
 * that id and the config flag. It then creates or reuses the window and posts show() to the
 * anchor's queue. show() positions the arrow icon and text by setting margins computed from the
 * anchor's screen position. dismissTip() writes the preference flag so later showIfNeeded calls
 * for that fund keep the bubble hidden.
 */
package com.elveza.android.trade.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elveza.android.trade.R;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 港股交易用户权益提示气泡
 */
class InterestTipWindow extends PopupWindow {

    private TextView tipText;
    private ImageView tipIcon;

    /**
     * Private, so instances come only from showIfNeeded. The tip text is read from the config
     * once, at construction.
     */
    private InterestTipWindow(Context context) {
        super(context);

        View contentView = View.inflate(context, R.layout.trade_user_interest_window, null);
        tipText = (TextView) contentView.findViewById(R.id.tv_tip);
        tipIcon = (ImageView) contentView.findViewById(R.id.iv_tip);
        tipText.setText(AppConfigManager.getInstance().getTradeUserInterestInfo().getInterestTips());

        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the bubble stays up until code dismisses it.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @SuppressLint("RtlHardcoded")
    public void show(View anchor) {
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = ScreenUtil.getScreenWidth(AppContextHolder.getContext());

        anchor.measure(0, 0);
        int anchorWidth = anchor.getWidth();
        int maxRightMargin = DensityUtil.dpToPx(37);

        // A measure spec of 0 is UNSPECIFIED, which gives the icon its natural width before the
        // popup is ever shown.
        tipIcon.measure(0, 0);
        int tipIconWidth = tipIcon.getMeasuredWidth();

        int rightDeviation = DensityUtil.dpToPx(2);
        // Right margin for the arrow icon, measured from the screen's right edge, so that the
        // icon's centre lands rightDeviation past the anchor's centre. Example: screen 1080,
        // anchor x 900 and width 120, icon 30, deviation 6 gives 1080-900-6-75 = 99. The icon
        // centre is then 1080-99-15 = 966, which equals 960 + 6.
        int popupMargin = screenWidth - location[0] - rightDeviation - (anchorWidth + tipIconWidth) / 2;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tipIcon.getLayoutParams();
        layoutParams.rightMargin = popupMargin;

        layoutParams = (ConstraintLayout.LayoutParams) tipText.getLayoutParams();
        // Text margin is 10dp less than the icon's, clamped to 0..37dp. At density 3, popupMargin
        // 99 gives 69, 20 gives 0 and 300 gives 111.
        layoutParams.rightMargin = Math.min(maxRightMargin, Math.max(popupMargin - DensityUtil.dpToPx(10), 0));

        // The negative y offset pulls the bubble 12dp up over the anchor's bottom edge.
        showAsDropDown(anchor, 0, DensityUtil.dpToPx(-12));
    }

    /**
     * The caller keeps the returned window and passes it back on the next call, so one instance is
     * reused. A null anchor returns null. Every other path returns currentWindow or a new window.
     */
    public static InterestTipWindow showIfNeeded(View anchor, InterestTipWindow currentWindow) {
        if (anchor == null) {
            return null;
        }

        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        if (StringUtils.isEmpty(fundId)) {
            if (currentWindow != null) {
                currentWindow.dismiss();
            }
            return currentWindow;
        }

        // The flag key is the prefix plus the fund id, so each fund gets its own shown state.
        if (!PreferenceUtil.getBoolean("hasShownTradeUserInterestTip" + fundId, false) &&
                AppConfigManager.getInstance().getTradeUserInterestInfo().isInterestTipsIsShow()) {
            InterestTipWindow window = currentWindow;
            if (window == null) {
                window = new InterestTipWindow(anchor.getContext());
            }
            // Posting delays show() until the anchor's queued layout has run, so its screen
            // location and width are available.
            postShow(anchor, window);
            return window;
        } else {
            if (currentWindow != null) {
                currentWindow.dismiss();
            }
            return currentWindow;
        }
    }

    /**
     * Only this path records the tip as seen; a plain dismiss() lets showIfNeeded show it again.
     */
    public void dismissTip() {
        dismiss();
        markShown();
    }

    private static void postShow(final View anchor, final InterestTipWindow window) {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                window.show(anchor);
            }
        });
    }

    private void markShown() {
        // The fund id is read at dismiss time, so the key marked is the fund current now, not
        // necessarily the one current at show time.
        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        PreferenceUtil.putBoolean("hasShownTradeUserInterestTip" + fundId, true);
    }
}
