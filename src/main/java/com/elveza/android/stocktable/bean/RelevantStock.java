package com.elveza.android.stocktable.bean;

import android.text.TextUtils;

import com.elveza.android.stocktable.category.PriceFormatter;

/**
 * A stock related to a fluctuation item: its name, code with market and change ratio, which the
 * live quote refreshes.
 */
public class RelevantStock {
    private String name;
    private String codeWithMarket;
    private String changeRatio;

    public String getName() {
        return name;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public String getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(String changeRatio) {
        this.changeRatio = changeRatio;
    }

    /** The change ratio as shown, or the placeholder while none is known. */
    public String getDisplayChangeRatio() {
        return TextUtils.isEmpty(changeRatio) ? PriceFormatter.PLACEHOLDER : changeRatio;
    }
}
