/*
 * Splits entrust-flag handling into a view that selects periods and enables controls from one
 * TradeFlag, and a presenter that keeps the flag array and period and calls back into that view.
 */
package com.elveza.android.common.view;

import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.service.hk.trade.common.EntrustPeriod;

/**
 * 交易标识的显示  监听  参数设置
 */
public interface TradeFlagContract {

    interface TradeFlagView {

        void initPresenter(TradePriceAmountBaseSegment segment);

        void selectPeriod(EntrustPeriod period);

        void initializeView();

        void setEnableStatus(TradeFlag tradeFlag);
    }

    interface TradeFlagPresenter {

        void setTradeFlags(TradeFlag[] tradeFlags);

        void setPeriod(EntrustPeriod period);

        void updateTradeFlags(TradeFlag[] tradeFlag);

        /**
         * Besides setTradeFlags there are two array setters, reset and update, and the
         * implementations shown apply different refresh rules to them.
         */
        void resetTradeFlags(TradeFlag[] tradeFlag);

        TradeFlag[] getTradeFlags();

        EntrustPeriod getPeriod();
    }
}
