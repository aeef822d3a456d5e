package com.elveza.android.gubainfo.ui.quicklySelectBar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index of a list with a search box on top: its first entry goes back to the top.
 */
public class SideBarSearch extends SideBar {

    public SideBarSearch(Context context) {
        this(context, null);
    }

    public SideBarSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] withTop = new String[entries.length + 1];
        withTop[0] = "\u2191";
        System.arraycopy(entries, 0, withTop, 1, entries.length);
        entries = withTop;
    }

    @Override
    protected void onEntryTouched(int index) {
        if (index == 0) {
            scrollListToTop();
            return;
        }
        super.onEntryTouched(index);
    }
}
