package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.ui.DividerBar;

/**
 * A section header of the quote pages that opens the section's full list when tapped.
 */
public class QuoteDividerBar extends DividerBar {

    public QuoteDividerBar(Context context) {
        super(context);
    }

    public QuoteDividerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDividerClickListener(final OnDividerClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDividerClick(v);
            }
        });
    }

    /** Callback for a tap on the header. */
    public interface OnDividerClickListener {
        void onDividerClick(View v);
    }
}
