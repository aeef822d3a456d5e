package com.elveza.home.bean;

import android.view.Gravity;

/**
 * An entry of the home page's "+" menu: title, icon and link, with the name its clicks are
 * logged under. The title sits at the start, centred vertically beside the icon.
 */
public class PlusPopWindowConfigItem extends BaseIconConfigItem {
    private String logeventStr;

    public String getLogeventStr() {
        return logeventStr;
    }

    public int getTextViewGrivaty() {
        return Gravity.START | Gravity.CENTER_VERTICAL;
    }
}
