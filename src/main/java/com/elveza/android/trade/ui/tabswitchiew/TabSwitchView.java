/*
 * A LinearLayout that fakes a tap on one tab by calling performClick on that tab's view, which it
 * finds through two static fields that other code has to set first.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class TabSwitchView extends LinearLayout {
    public TabSwitchView(Context context) {
        super(context);
    }

    public TabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPerformClickPosition(int Position) {
        if (SharedTabState.tabList == null || SharedTabState.instance == null) {
            return;
        }

        List<TabItem> mTabList = SharedTabState.tabList.getTabs();

        if (mTabList != null && mTabList.size() > 0) {
            // Position must be a valid index into the tab list, or get throws; a null or empty
            // list makes the call do nothing.
            mTabList.get(Position).getView(SharedTabState.instance.getViewParam()).performClick();
        }

    }

    /**
     * Holds state shared by every instance; while either field is null, setPerformClickPosition
     * returns without doing anything.
     */
    public static class SharedTabState {

        public static TabHolder tabList;

        public static TabSwitchParams instance;
    }
}
