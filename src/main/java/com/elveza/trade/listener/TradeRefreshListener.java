package com.elveza.trade.listener;

/**
 * 交易刷新监听
 *
 */
public interface TradeRefreshListener {
    /**
     * 通知刷新数据
     */
    void refreshBlocked();
}
