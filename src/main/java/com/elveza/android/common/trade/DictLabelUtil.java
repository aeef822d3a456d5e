/*
 * Turns a market label back into its HkTradeDict value by checking the scdm_hk, scdm_ha, scdm_sa
 * and scdm_usa entries in turn; a null, empty or unmatched label comes back unchanged.
 */
package com.elveza.android.common.trade;

import android.text.TextUtils;

import com.elveza.service.hk.trade.common.HkTradeDict;

public final class DictLabelUtil {

    public static String fromLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return label;
        }
        for (HkTradeDict v : new HkTradeDict[]{HkTradeDict.scdm_hk, HkTradeDict.scdm_ha, HkTradeDict.scdm_sa, HkTradeDict.scdm_usa}) {
            if (v.getLabel().equals(label)) {
                return v.getValue();
            }
        }
        return label;
    }
}
