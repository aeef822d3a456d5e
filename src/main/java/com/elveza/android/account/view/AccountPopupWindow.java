/*
 * Builds a drop-down of earlier accounts with one padded text row per entry in AccountHistory,
 * read when the window is constructed. Each row is tagged with its index and forwards its click to
 * a single listener that can be set later. show sizes the window to the anchor's width and opens
 * it below the anchor. Being focusable and outside-touchable with a background drawable, it closes
 * on a touch outside it.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountHistory;
import com.elveza.android.account.R;
import com.elveza.android.util.ResourceUtil;

/**
 * Drop-down under the account field listing the accounts that logged in before; each row's tag
 * is its index in {@link AccountHistory}.
 */
public class AccountPopupWindow extends PopupWindow {
    private final LinearLayout list;
    /**
     * Read at click time, so a listener set after construction still reaches every row; while it
     * is null, clicks do nothing.
     */
    private View.OnClickListener itemClickListener;

    public AccountPopupWindow(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_6_3));
        // 12 dp converted to pixels for the padding of each row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        AccountHistory history = AccountHistory.getInstance();
        // The rows are fixed here, so accounts added to the history later appear only in a new
        // window.
        for (int i = 0; i < history.getCount(); i++) {
            TextView item = new TextView(context);
            item.setText(history.getAccount(i));
            item.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            item.setPadding(padding, padding, padding, padding);
            // The tag is an Integer index, so the listener reads the clicked view's tag to learn
            // which account was picked.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background (colour 0); the list paints its own colour.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows the list under anchor, as wide as it.
     */
    public void show(View anchor) {
        // Set on each show to the anchor's current width; an anchor that has not been laid out yet
        // gives a width of 0.
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
