/*
 * Three-option entrust period selector (PRE, IN, POST, with NONE as no choice) that works through
 * the inherited presenter and trade segment. initView binds the views and clicks, initPresenter
 * creates a UsaEntrustPeriodDiffPresenter once, and initializeView either resets trade flags or
 * forces NONE with all buttons disabled. setEnableStatus maps a TradeFlag to the enabled buttons
 * and to a period at least the flag's minimum under compareTo. selectPeriod paints the selection,
 * refreshes the tip and, on page index 2, stores the period in UsaTradeHelper. Closing a tip saves
 * it for each period through TradeLocalManager.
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
import com.elveza.service.hk.trade.common.UsaVtEntrustPeriod;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.manager.TradeLocalManager;

public class UsaVtEntrustPeriodView extends AbsUsaEntrustPeriodView implements View.OnClickListener {

    /**
     * One button per period; their enabled state comes from setEnableStatus and initializeView,
     * and their selected state from selectPeriod.
     */
    private TextView preButton;
    private TextView inButton;
    private TextView postButton;
    private TextView tipText;
    private ImageView tipCloseIcon;
    private ImageView tipArrow;
    /**
     * Shown and hidden together with tipArrow.
     */
    private LinearLayout tipLayout;

    /**
     * Per-instance log tag used by setEnableStatus and selectPeriod.
     */
    protected final String TAG = "UsaVtEntrustPeriodView";

    public UsaVtEntrustPeriodView(Context context) {
        super(context);
    }

    public UsaVtEntrustPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.td_usa_vt_entrust_period_view;
    }

    @Override
    public void initView() {
        preButton = (TextView) findViewById(R.id.tv_vt_entrust_pre_period);
        inButton = (TextView) findViewById(R.id.tv_vt_entrust_in_period);
        postButton = (TextView) findViewById(R.id.tv_vt_entrust_post_period);
        tipCloseIcon = (ImageView) findViewById(R.id.iv_vt_period_tip_close);
        tipLayout = findViewById(R.id.ll_vt_period_tip);
        tipArrow = findViewById(R.id.iv_vt_period_tip_sanjiao);
        tipText = findViewById(R.id.tv_vt_entrust_period_tip);
        preButton.setOnClickListener(this);
        inButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        tipCloseIcon.setOnClickListener(this);
    }

    @Override
    public void initPresenter(TradePriceAmountBaseSegment segment) {
        // Creates the presenter only on the first call, so later calls keep the existing one.
        if (presenter == null) {
            presenter = new UsaEntrustPeriodDiffPresenter(this, segment);
        }
    }

    @Override
    public void initializeView() {
        // Does nothing until a trade segment with a presenter is attached.
        if (tradeSegment != null && tradeSegment.getPresenter() != null) {
            // Active only for a logged-in user, and on page index 2 only once stock info is
            // present; otherwise all three buttons are disabled under NONE.
            if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()
                    && (tradeSegment.getPresenter().getPageIndex() != 2
                    || tradeSegment.getPresenter().getStockInfo() != null)) {
                presenter.resetTradeFlags(presenter.getTradeFlags());
            } else {
                presenter.setPeriod(UsaVtEntrustPeriod.NONE);
                preButton.setEnabled(false);
                inButton.setEnabled(false);
                postButton.setEnabled(false);
            }
        }
    }

    @Override
    public void setEnableStatus(final TradeFlag flag) {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "setEnableStatus 当前委托时段0：" + flag);

                // Starts from the helper's current period if it is a UsaVtEntrustPeriod, otherwise
                // from null.
                UsaVtEntrustPeriod period = null;
                if (UsaTradeHelper.getInstance().getCurrentEntrustPeriod() instanceof UsaVtEntrustPeriod) {
                    period = (UsaVtEntrustPeriod) UsaTradeHelper.getInstance().getCurrentEntrustPeriod();
                }
                // Trading disables PRE, and the period becomes the later of the stored one and IN
                // under compareTo. Example: no stored period during Trading selects IN. Unlike the
                // IB view, every call here sets a period, so a choice that orders before the
                // minimum is replaced.
                if (TradeFlag.Trading.equals(flag)) {
                    preButton.setEnabled(false);
                    inButton.setEnabled(true);
                    postButton.setEnabled(true);
                    if (period == null || UsaVtEntrustPeriod.IN.compareTo(period) > 0) {
                        period = UsaVtEntrustPeriod.IN;
                    }
                    presenter.setPeriod(period);
                } else if (TradeFlag.AfterTrading.equals(flag)) {
                    preButton.setEnabled(false);
                    inButton.setEnabled(false);
                    postButton.setEnabled(true);
                    if (period == null || UsaVtEntrustPeriod.POST.compareTo(period) > 0) {
                        period = UsaVtEntrustPeriod.POST;
                    }
                    presenter.setPeriod(period);
                } else {
                    preButton.setEnabled(true);
                    inButton.setEnabled(true);
                    postButton.setEnabled(true);
                    if (period == null || UsaVtEntrustPeriod.PRE.compareTo(period) > 0) {
                        period = UsaVtEntrustPeriod.PRE;
                    }
                    presenter.setPeriod(period);
                }
            }
        });
    }

    @Override
    public void selectPeriod(final EntrustPeriod period) {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "selectUsaEntrustPeriod 当前委托时段2：" + period);
                // A period of another type leaves all three selections unchanged but still goes to
                // showPeriodTips.
                if (UsaVtEntrustPeriod.IN.equals(period)) {
                    preButton.setSelected(false);
                    inButton.setSelected(true);
                    postButton.setSelected(false);
                } else if (UsaVtEntrustPeriod.POST.equals(period)) {
                    preButton.setSelected(false);
                    inButton.setSelected(false);
                    postButton.setSelected(true);
                } else if (UsaVtEntrustPeriod.PRE.equals(period)) {
                    preButton.setSelected(true);
                    inButton.setSelected(false);
                    postButton.setSelected(false);
                } else if (UsaVtEntrustPeriod.NONE.equals(period)) {
                    preButton.setSelected(false);
                    inButton.setSelected(false);
                    postButton.setSelected(false);
                }
                showPeriodTips(period);
                // Only on page index 2 are PRE, IN or POST stored in UsaTradeHelper, the helper
                // that setEnableStatus reads its starting period from; NONE is not stored.
                if (tradeSegment != null && tradeSegment.getPresenter() != null) {
                    if (tradeSegment.getPresenter().getPageIndex() == 2) {
                        if (UsaVtEntrustPeriod.PRE.equals(period)
                                || UsaVtEntrustPeriod.IN.equals(period)
                                || UsaVtEntrustPeriod.POST.equals(period)) {
                            UsaTradeHelper.getInstance().setEntrustPeriod(period);
                        }
                    }
                }
            }
        });
    }

    /**
     * No tip is shown for NONE or IN, nor when the user closed it for this period; otherwise the
     * strip is shown, the arrow anchored and the text set.
     */
    public void showPeriodTips(EntrustPeriod period) {
        int visible;
        if (UsaVtEntrustPeriod.NONE.equals(period) || UsaVtEntrustPeriod.IN.equals(period)) {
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

        // Of the three periods only PRE and POST get here, since IN returns early; pinning both
        // edges to one button centres the arrow on it.
        if (tipArrow.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipArrow.getLayoutParams();
            if (UsaVtEntrustPeriod.PRE.equals(period)) {
                params.leftToLeft = R.id.tv_vt_entrust_pre_period;
                params.rightToRight = R.id.tv_vt_entrust_pre_period;
            } else if (UsaVtEntrustPeriod.POST.equals(period)) {
                params.leftToLeft = R.id.tv_vt_entrust_post_period;
                params.rightToRight = R.id.tv_vt_entrust_post_period;
            }
            tipArrow.setLayoutParams(params);
        }

        String tips = period.getTips();
        // An empty tip keeps the text the tip view already had.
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
        // Button clicks only pass the period to presenter.setPeriod; no button state changes here
        // directly.
        if (v.getId() == R.id.tv_vt_entrust_pre_period) {
            presenter.setPeriod(UsaVtEntrustPeriod.PRE);
        } else if (v.getId() == R.id.tv_vt_entrust_in_period) {
            presenter.setPeriod(UsaVtEntrustPeriod.IN);
        } else if (v.getId() == R.id.tv_vt_entrust_post_period) {
            presenter.setPeriod(UsaVtEntrustPeriod.POST);
        } else if (v.getId() == R.id.iv_vt_period_tip_close) {
            // With no current period the close click is ignored.
            if (presenter.getPeriod() == null) {
                return;
            }
            // Saves the closed state for the current period in the store that showPeriodTips
            // checks, then hides the layout and the arrow together.
            TradeLocalManager.saveEntrustPeriodTipClosed(AppContextHolder.getContext(), presenter.getPeriod());
            tipLayout.setVisibility(View.GONE);
            tipArrow.setVisibility(View.GONE);
        }
    }

}
