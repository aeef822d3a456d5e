package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row that slides its content left by the action width to uncover the action behind it (the
 * delete button of the group manager), and slides back when the action closes.
 */
public class SwipeLayout extends FrameLayout {
    private int actionWidth;
    private boolean open;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width the action takes when open; 0 means the row has no action. */
    public void setActionWidth(int actionWidth) {
        this.actionWidth = Math.max(0, actionWidth);
        setOpenAction(open);
    }

    public void setOpenAction(boolean open) {
        this.open = open && actionWidth > 0;
        scrollTo(this.open ? actionWidth : 0, 0);
    }

    public boolean isActionOpen() {
        return open;
    }
}
