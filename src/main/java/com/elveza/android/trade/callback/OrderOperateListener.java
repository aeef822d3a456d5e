package com.elveza.android.trade.callback;

import com.elveza.trade.OrderOperateType;

/**
 * Callbacks around one order operation; each is given the operation type. A successful operation
 * means the order list needs a refresh, a failed one leaves it as it is.
 */
public interface OrderOperateListener {
    void onSuccess(OrderOperateType type);

    void onFailure(OrderOperateType type);
}
