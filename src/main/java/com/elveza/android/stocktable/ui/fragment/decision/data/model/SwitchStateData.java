package com.elveza.android.stocktable.ui.fragment.decision.data.model;

/**
 * The user's fluctuation push setting: "1" when pushes are on.
 */
public class SwitchStateData {
    private String switchStatus;

    public String getSwitchStatus() {
        return switchStatus;
    }
}
