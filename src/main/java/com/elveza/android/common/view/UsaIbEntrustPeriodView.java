/*
 * Two-option entrust period selector (ALLOW or DISALLOW, with NONE as no choice) whose buttons,
 * selection and tip strip work through the inherited presenter and trade segment. initView binds
 * the views and clicks, initPresenter creates the presenter once, and initializeView either resets
 * trade flags or locks the view into NONE. setEnableStatus and selectPeriod post their view
 * updates through AppInfo.postToMainThread. selectPeriod paints the selection, refreshes the tip
 * through showPeriodTips and, on page index 2, records the period in UsaTradeHelper. Closing a tip
 * saves that choice for each period through TradeLocalManager.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.common.EntrustPeriod;
import com.elveza.service.hk.trade.common.UsaIbEntrustPeriod;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.manager.TradeLocalManager;

public class UsaIbEntrustPeriodView extends AbsUsaEntrustPeriodView implements View.OnClickListener {

    /**
     * The tip strip's layout and arrow are always shown or hidden together, and the arrow is
     * re-anchored to the selected button.
     */
    private TextView allowButton;
    private TextView disallowButton;
    private LinearLayout tipLayout;
    private TextView tipText;
    private ImageView tipCloseIcon;
    private ImageView tipArrow;

    /**
     * Per-instance log tag used by setEnableStatus and selectPeriod.
     */
    protected final String TAG = "UsaIbEntrustPeriodView";

    public UsaIbEntrustPeriodView(Context context) {
        super(context);
    }

    public UsaIbEntrustPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_usa_ib_entrust_period_view;
    }

    @Override
    public void initView() {
        allowButton = (TextView) findViewById(R.id.tv_ib_entrust_period_allow);
        disallowButton = (TextView) findViewById(R.id.tv_ib_entrust_period_disallow);
        tipCloseIcon = (ImageView) findViewById(R.id.iv_ib_period_tip_close);
        tipLayout = findViewById(R.id.ll_ib_period_tip);
        tipArrow = findViewById(R.id.iv_ib_period_tip_sanjiao);
        tipText = findViewById(R.id.tv_ib_entrust_period_tip);
        allowButton.setOnClickListener(this);
        disallowButton.setOnClickListener(this);
        tipCloseIcon.setOnClickListener(this);
    }

    @Override
    public void initPresenter(TradePriceAmountBaseSegment segment) {
        // Creates the presenter only on the first call, so repeat calls keep the existing
        // presenter and the period it holds.
        if (presenter == null) {
            presenter = new UsaEntrustPeriodPresenter(this, segment);
        }
    }

    @Override
    public void initializeView() {
        // Does nothing until a trade segment with a presenter is attached.
        if (tradeSegment != null && tradeSegment.getPresenter() != null) {
            // Active only for a logged-in user, and on page index 2 only once stock info is
            // present; otherwise the view is forced to NONE with both buttons disabled.
            if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()
                    && (tradeSegment.getPresenter().getPageIndex() != 2
                    || tradeSegment.getPresenter().getStockInfo() != null)) {
                presenter.resetTradeFlags(presenter.getTradeFlags());
            } else {
                presenter.setPeriod(UsaIbEntrustPeriod.NONE);
                allowButton.setEnabled(false);
                disallowButton.setEnabled(false);
            }
        }
    }

    @Override
    public void setEnableStatus(final TradeFlag flag) {
        // The flag is only logged; enabling both buttons and picking a default do not depend on
        // it.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "setEnableStatus 当前委托时段0：" + flag);
                // Runs only while no period is chosen (null or NONE), so an existing ALLOW or
                // DISALLOW choice is never overwritten here.
                if (presenter.getPeriod() == null || UsaIbEntrustPeriod.NONE.equals(presenter.getPeriod())) {
                    allowButton.setEnabled(true);
                    disallowButton.setEnabled(true);
                    UsaIbEntrustPeriod entrustPeriod = null;
                    // Reuses the helper's current period only when it is a UsaIbEntrustPeriod; any
                    // other type, or none, falls back to ALLOW. Example: a helper holding DISALLOW
                    // gives DISALLOW, and one holding a UsaVtEntrustPeriod gives ALLOW.
                    if (UsaTradeHelper.getInstance().getCurrentEntrustPeriod() instanceof UsaIbEntrustPeriod) {
                        entrustPeriod = (UsaIbEntrustPeriod) UsaTradeHelper.getInstance().getCurrentEntrustPeriod();
                    }
                    if (entrustPeriod == null) {
                        entrustPeriod = UsaIbEntrustPeriod.ALLOW;
                    }
                    presenter.setPeriod(entrustPeriod);
                }
            }
        });
    }

    @Override
    public void selectPeriod(final EntrustPeriod period) {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "selectPeriod 当前委托时段2：" + period);
                // A period that is none of ALLOW, DISALLOW or NONE leaves both selections as they
                // were, but still goes to showPeriodTips.
                if (UsaIbEntrustPeriod.ALLOW.equals(period)) {
                    allowButton.setSelected(true);
                    disallowButton.setSelected(false);
                } else if (UsaIbEntrustPeriod.DISALLOW.equals(period)) {
                    allowButton.setSelected(false);
                    disallowButton.setSelected(true);
                } else if (UsaIbEntrustPeriod.NONE.equals(period)) {
                    allowButton.setSelected(false);
                    disallowButton.setSelected(false);
                }
                showPeriodTips(period);
                // Only on page index 2 is ALLOW or DISALLOW stored in UsaTradeHelper, the helper
                // that setEnableStatus takes its default from; NONE is never stored.
                if (tradeSegment != null && tradeSegment.getPresenter() != null) {
                    if (tradeSegment.getPresenter().getPageIndex() == 2) {
                        if (UsaIbEntrustPeriod.ALLOW.equals(period)
                                || UsaIbEntrustPeriod.DISALLOW.equals(period)) {
                            UsaTradeHelper.getInstance().setEntrustPeriod(period);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the tip for NONE or when the user closed it for this period; otherwise shows it,
     * anchors the arrow to the matching button and sets the text.
     */
    public void showPeriodTips(EntrustPeriod period) {
        int visible;
        if (UsaIbEntrustPeriod.NONE.equals(period)) {
            visible = View.GONE;
        } else if (TradeLocalManager.getEntrustPeriodTipClosed(AppContextHolder.getContext(), period)) {
            visible = View.GONE;
        } else {
            visible = View.VISIBLE;
        }

        tipLayout.setVisibility(visible);
        tipArrow.setVisibility(visible);
        if (visible == View.GONE) {
            return;
        }

        // Anchors only when the arrow sits in a ConstraintLayout; pinning both edges to one button
        // centres the arrow on it, and other periods keep the previous anchor.
        if (tipArrow.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipArrow.getLayoutParams();
            if (UsaIbEntrustPeriod.ALLOW.equals(period)) {
                params.leftToLeft = R.id.tv_ib_entrust_period_allow;
                params.rightToRight = R.id.tv_ib_entrust_period_allow;
            } else if (UsaIbEntrustPeriod.DISALLOW.equals(period)) {
                params.leftToLeft = R.id.tv_ib_entrust_period_disallow;
                params.rightToRight = R.id.tv_ib_entrust_period_disallow;
            }
            tipArrow.setLayoutParams(params);
        }

        String tips = period.getTips();
        // An empty tip keeps whatever text the tip view already had, while the strip stays
        // visible.
        if (StringUtils.isEmpty(tips)) {
            return;
        }
        tipText.setText(tips);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Button clicks only pass the period to presenter.setPeriod; no button state is changed
        // here directly.
        if (v.getId() == R.id.tv_ib_entrust_period_allow) {
            presenter.setPeriod(UsaIbEntrustPeriod.ALLOW);
        } else if (v.getId() == R.id.tv_ib_entrust_period_disallow) {
            presenter.setPeriod(UsaIbEntrustPeriod.DISALLOW);
        } else if (v.getId() == R.id.iv_ib_period_tip_close) {
            // With no current period there is nothing to record, so the close click is ignored.
            if (presenter.getPeriod() == null) {
                return;
            }
            // Saves the closed state for the current period in the store that showPeriodTips
            // checks, then hides the layout and the arrow at once.
            TradeLocalManager.saveEntrustPeriodTipClosed(AppContextHolder.getContext(), presenter.getPeriod());
            tipLayout.setVisibility(View.GONE);
            tipArrow.setVisibility(View.GONE);
        }
    }

}
