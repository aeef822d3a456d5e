/*
 * A Toast that shows a custom inflated layout centered vertically, with setMessage writing into
 * its text view.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trade.R;

/**
 * 交易自定义toast
 */
public class TradeToast extends Toast {
    private TextView contentView;

    public TradeToast(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        contentView = (TextView) v.findViewById(R.id.content_tv);
        // Zero offsets keep the toast at the vertical center, and setView replaces the default
        // toast view.
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        setView(v);
    }

    public void setMessage(String message){
        contentView.setText(message);
    }
}
