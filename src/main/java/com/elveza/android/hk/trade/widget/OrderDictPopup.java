/*
 * Holds two public static HkTradeDict arrays, six order instructions in orderDicts and one further
 * entry in apxDicts, in a subclass of BaseTradeDictWidget that adds no methods.
 */
package com.elveza.android.hk.trade.widget;

import com.elveza.service.hk.trade.common.HkTradeDict;

public class OrderDictPopup extends BaseTradeDictWidget {

    /**
     * 下单指令
     */
    public static HkTradeDict[] orderDicts = new HkTradeDict[]{
            HkTradeDict.wtsx_zqxjp,
            HkTradeDict.wtsx_tbxjp,
            HkTradeDict.wtsx_jjxjp,
            HkTradeDict.wtsx_jjsjp,
            HkTradeDict.wtsx_xjp,
            HkTradeDict.wtsx_sgd
    };

    /**
     * 其他下单指令
     */
    public static HkTradeDict[] apxDicts = new HkTradeDict[]{
            HkTradeDict.wtsx_apxjp,
    };

}
