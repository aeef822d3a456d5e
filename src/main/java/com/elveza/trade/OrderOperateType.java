/*
 * Two order operations, cancel and change, each pairing a locale resource key for its display
 * label with a code value taken from HkTradeDict.
 */
package com.elveza.trade;

import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * @Description: 委托操作类型
 *
 */
public enum OrderOperateType {

    /**
     * 撤单
     */
    CANCEL_ORDER("", HkTradeDict.wtlx_revoke.getValue()),
    /**
     * 改单
     */
    CHANGE_ORDER("atavsl", HkTradeDict.wtlx_change_order.getValue());

    private String mLabelResKey;
    private String value;

    OrderOperateType(String key, String value) {
        mLabelResKey = key;
        this.value = value;

    }

    public String getValue() {
        return value;
    }

    /**
     * Resolves the label at call time, so it follows the current locale resources.
     */
    public String getLabel() {
        return LocaleResources.getString(mLabelResKey);
    }
}
