package com.elveza.android.common.view;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.common.EntrustPeriod;
import com.elveza.service.hk.trade.common.UsaIbEntrustPeriod;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * US委托时段的状态展示和设置
 */
public class UsaEntrustPeriodPresenter implements TradeFlagContract.TradeFlagPresenter {

    protected TradeFlagContract.TradeFlagView view;

    protected TradePriceAmountBaseSegment segment;

    /**
     * Last accepted array; resetTradeFlags reads the previous flag from it before overwriting it.
     */
    private volatile TradeFlag[] tradeFlags;

    /**
     * Null until setPeriod accepts a value; resetTradeFlags treats null like
     * UsaIbEntrustPeriod.NONE.
     */
    private EntrustPeriod period;

    private final String logTag = "UsaVtEntrustPeriodPresenter";

    public UsaEntrustPeriodPresenter(TradeFlagContract.TradeFlagView view, TradePriceAmountBaseSegment segment) {
        setViewAndSegment(view, segment);
    }

    public void setViewAndSegment(TradeFlagContract.TradeFlagView view, TradePriceAmountBaseSegment segment) {
        this.view = view;
        this.segment = segment;
    }

    /**
     * 设置委托标识
     */
    @Override
    public void setTradeFlags(TradeFlag[] tradeFlags) {
        // Stores the array without calling the view; a later resetTradeFlags with the same entrust
        // flag then skips its redraw when a real period is selected.
        this.tradeFlags = tradeFlags;
    }

    /**
     * 重新设置美股委托时段标识，委托标识变化时刷新视图
     */
    @Override
    public void resetTradeFlags(TradeFlag[] tradeFlag) {
        TradeFlag entrustTradeFlag = UsaTradeHelper.getInstance().getEntrustTradeFlag(tradeFlag);
        TradeFlag lastEntrustTradeFlag = UsaTradeHelper.getInstance().getEntrustTradeFlag(this.tradeFlags);
        // Stored before the segment, view, mode and login guards, so a call that returns early
        // still replaces the array.
        this.tradeFlags = tradeFlag;

        // A null array skips the loop below, which would otherwise throw on iteration.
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
        // or cleared by the view while signed out) the view takes the flag again. A null flag is
        // never skipped and reaches setEnableStatus as null, unlike updateTradeFlags, which maps
        // null to NotOpen.
        if (entrustTradeFlag != null && entrustTradeFlag.equals(lastEntrustTradeFlag)
                && period != null && !UsaIbEntrustPeriod.NONE.equals(period)) {
            return;
        }
        Logger.info(logTag, "resetUsaTradeFlag entrustTradeFlag =" + entrustTradeFlag);
        view.setEnableStatus(entrustTradeFlag);
    }

    /**
     * 更新美股委托状态
     */
    @Override
    public void updateTradeFlags(TradeFlag[] tradeFlags) {
        // Here the array is stored only after these guards pass, so a call made outside US mode or
        // without a login leaves the old array untouched.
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
        TradeFlag entrustTradeFlag = UsaTradeHelper.getInstance().getEntrustTradeFlag(tradeFlags);

        // The previous flag is used only in the log line below, because this method redraws on
        // every call that passes its guards.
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

        // With no entrust flag in the array, for example a null array, the view is set to NotOpen
        // instead of receiving null.
        if (entrustTradeFlag == null) {
            entrustTradeFlag = TradeFlag.NotOpen;
        }
        //设置美股状态
        view.setEnableStatus(entrustTradeFlag);

    }

    /**
     * 设置美股的委托时段
     */
    @Override
    public void setPeriod(EntrustPeriod p) {
        if (view == null) {
            return;
        }
        // A null or equal period is dropped, so the view's selectPeriod runs only on an actual
        // change and period never returns to null once set.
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

    /**
     * Returns the same reference that resetTradeFlags compares against NONE when it decides
     * whether to redraw.
     */
    public EntrustPeriod getPeriod() {
        return period;
    }
}
