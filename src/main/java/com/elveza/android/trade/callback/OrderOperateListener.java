package com.elveza.android.trade.callback;

import com.elveza.trade.OrderOperateType;

/**
 * Callbacks around one order operation; each is given the operation type. A successful operation
 * means the order list needs a refresh, a failed one leaves it as it is.
 */
public interface OrderOperateListener {
    void onRefreshNeeded(OrderOperateType type);

    void onRefreshNotNeeded(OrderOperateType type);

    default void onSuccess(OrderOperateType type) {
        onRefreshNeeded(type);
    }

    default void onFailure(OrderOperateType type) {
        onRefreshNotNeeded(type);
    }

    default void onOperateFailed(OrderOperateType type) {
        onFailure(type);
    }
}
