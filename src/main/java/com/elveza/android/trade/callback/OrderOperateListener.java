package com.elveza.android.trade.callback;

import com.elveza.trade.OrderOperateType;

/**
 * Callbacks around one order operation; each is given the operation type.
 */
public interface OrderOperateListener {
    void onStart(OrderOperateType type);

    void onFinish(OrderOperateType type);
}
