/*
 * Keeps the latest TradeFlag array and the chosen EntrustPeriod for a segment and pushes changes
 * to a TradeFlagView. Both flag methods reduce an array to one entrust flag through
 * UsaTradeHelper, compare it with the flag from the array held before, store the new array, and
 * call setEnableStatus only when segment and view are set, the trade mode is the US code and a
 * user is logged in. In this variant updateTradeFlags also stays silent when the flag is
 * unchanged. setPeriod forwards only new, non-null periods to selectPeriod.
 */
package com.elveza.android.common.view;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.common.EntrustPeriod;
import com.elveza.service.hk.trade.common.UsaVtEntrustPeriod;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * US委托时段的状态展示和设置，更新委托状态时仅在委托标识变化后刷新视图
 */
public class UsaEntrustPeriodDiffPresenter implements TradeFlagContract.TradeFlagPresenter {

    /**
     * Set together with segment through setViewAndSegment; while either is null, both flag methods
     * return before reaching the view, and setPeriod checks only this one.
     */
    protected TradeFlagContract.TradeFlagView view;

    protected TradePriceAmountBaseSegment segment;

    /**
     * The array last accepted; each comparison derives the previous entrust flag from it, so that
     * flag has to be read before the new array is stored.
     */
    private volatile TradeFlag[] tradeFlags;

    /**
     * Null until setPeriod gets a non-null value; resetTradeFlags handles null the same way as the
     * NONE period.
     */
    private EntrustPeriod period;

    private final String logTag = "UsaVtEntrustPeriodPresenter";

    public UsaEntrustPeriodDiffPresenter(TradeFlagContract.TradeFlagView view, TradePriceAmountBaseSegment segment) {
        setViewAndSegment(view, segment);
    }

    public void setViewAndSegment(TradeFlagContract.TradeFlagView view, TradePriceAmountBaseSegment segment) {
        this.view = view;
        this.segment = segment;
    }

    @Override
    public void setTradeFlags(TradeFlag[] tradeFlags) {
        // Stores the array without touching the view, so the next reset or update compares against
        // it and sees no change if the entrust flag is the same.
        this.tradeFlags = tradeFlags;
    }

    @Override
    public void resetTradeFlags(TradeFlag[] tradeFlag) {
        TradeFlag entrustTradeFlag = UsaTradeHelper.getInstance().getEntrustTradeFlag(tradeFlag);
        TradeFlag lastEntrustTradeFlag = UsaTradeHelper.getInstance().getEntrustTradeFlag(this.tradeFlags);
        // Stored before any guard, so the new array replaces the old one even when the mode is not
        // US or nobody is logged in.
        this.tradeFlags = tradeFlag;

        if (this.tradeFlags == null) {
            Logger.error(logTag, "resetTradeFlag usaTradeFlag is null");
        } else {
            StringBuilder usaTradeFlagSb = new StringBuilder();
            for (TradeFlag flag : tradeFlag) {
                usaTradeFlagSb.append(flag).append("|");
            }
            Logger.info(logTag, "resetTradeFlag usaTradeFlag =" + usaTradeFlagSb.toString());
        }

        if (segment == null || view == null) {
            return;
        }

        //只更新美股交易
        if (!TradeConstants.usaCode.equals(segment.getTradeMode())) {
            return;
        }

        if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            return;
        }

        // An unchanged flag skips the refresh while a period is selected; with none (first shown,
        // or cleared by the view while signed out) the view takes the flag again. A null new flag
        // is never treated as unchanged and reaches setEnableStatus as null.
        if (entrustTradeFlag != null && entrustTradeFlag.equals(lastEntrustTradeFlag)
                && period != null && !UsaVtEntrustPeriod.NONE.equals(period)) {
            return;
        }
        Logger.info(logTag, "resetUsaTradeFlag entrustTradeFlag =" + entrustTradeFlag);
        view.setEnableStatus(entrustTradeFlag);
    }

    @Override
    public void updateTradeFlags(TradeFlag[] tradeFlags) {
        if (segment == null || view == null) {
            return;
        }

        //只更新美股交易
        if (!TradeConstants.usaCode.equals(segment.getTradeMode())) {
            return;
        }

        if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            return;
        }
        // Unlike resetTradeFlags, both flags are read only after the guards pass, and an early
        // return leaves the old array in place for the next comparison.
        TradeFlag entrustTradeFlag = UsaTradeHelper.getInstance().getEntrustTradeFlag(tradeFlags);
        TradeFlag lastEntrustTradeFlag = UsaTradeHelper.getInstance().getEntrustTradeFlag(this.tradeFlags);


        Logger.info(logTag, "setUsaTradeFlag entrustTradeFlag =" + entrustTradeFlag + ";lastEntrustTradeFlag =" + lastEntrustTradeFlag);
        this.tradeFlags = tradeFlags;

        if (tradeFlags == null) {
            Logger.error(logTag, "setUsaTradeFlag usaTradeFlag is null");
        } else {
            StringBuilder usaTradeFlagSb = new StringBuilder();
            for (TradeFlag flag : tradeFlags) {
                usaTradeFlagSb.append(flag).append("|");
            }
            Logger.info(logTag, "setUsaTradeFlag usaTradeFlag =" + usaTradeFlagSb.toString());
        }

        // A missing flag shows as NotOpen: with an old NotOpen and a new array yielding null, both
        // sides are NotOpen and nothing refreshes; with old and new both null, NotOpen differs
        // from null, so the view refreshes.
        if (entrustTradeFlag == null) {
            entrustTradeFlag = TradeFlag.NotOpen;
        }
        if (entrustTradeFlag.equals(lastEntrustTradeFlag)) {
            return;
        }
        Logger.info(logTag, "setUsaTradeFlag newEntrustTradeFlag=" + entrustTradeFlag);
        view.setEnableStatus(entrustTradeFlag);
    }

    @Override
    public void setPeriod(EntrustPeriod p) {
        if (view == null) {
            return;
        }
        // Null and an equal period are ignored, so selectPeriod runs once per real change.
        if (p == null || p.equals(period)) {
            return;
        }
        period = p;
        Logger.debug(logTag, "selectUsaEntrustPeriod 当前委托时段1：" + period);
        view.selectPeriod(period);
    }

    public TradeFlag[] getTradeFlags() {
        return tradeFlags;
    }

    public EntrustPeriod getPeriod() {
        return period;
    }
}
