/*
 * Adapts an HkTradeDict to a popup list row. The row shows the dict's label, or empty text when
 * the dict is null, is always enabled and has no icon or padding.
 */
package com.elveza.android.common.model;

import com.elveza.emis.lib.ui.popup.PopupListWindow;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class DictLabelItem implements PopupListWindow.PopupItem {
    HkTradeDict dict;

    public DictLabelItem(HkTradeDict dict) {
        this.dict = dict;
    }

    @Override
    public String getText()
    {
        return dict != null ? dict.getLabel() : "";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public HkTradeDict getDict() {
        return dict;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getPadding() {
        return 0;
    }
}
