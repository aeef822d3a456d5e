/*
 * Popup list row holding a key code with its label. isEnabled reports the flag given to the
 * constructor, and icon and padding stay zero.
 */
package com.elveza.android.common.model;

import com.elveza.emis.lib.ui.popup.PopupListWindow;

public class KeyItem implements PopupListWindow.PopupItem {

    /**
     * Every field is set only in the constructor; no method changes them.
     */
    private int code;

    private String label;

    private boolean enabled;

    public KeyItem(int code, String label, boolean enabled) {
        this.code = code;
        this.label = label;
        this.enabled = enabled;
    }

    @Override
    public String getText()
    {
        return label;
    }
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
