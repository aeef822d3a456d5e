/*
 * Shows the newest stock fluctuation entry in a one-line bar of time, stock name and message,
 * followed by a close icon. The bar observes a shared store only while it is attached to a window.
 * Each update picks the first list element on the notifying thread and posts it, so the views
 * change on the UI thread. The last entry shown is kept, so a tap on the name can open that stock.
 * Taps on the message and the close icon go to the listener, which decides what happens, including
 * whether to hide the bar.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.category.PkydQuoteStore;
import com.elveza.stock.bean.Stock;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 个股页底部的盘口异动条：显示最新一条异动（时间、股票、异动类型与数值），随{@link PkydQuoteStore}的刷新更新。
 * 点股票名打开该股，点异动内容打开异动列表，点关闭按钮交给监听者决定是否关闭。
 */
public class StockFluctuationBar extends LinearLayout implements Observer {

    private final TextView timeView;
    private final TextView nameView;
    private final TextView contentView;
    private OnBarClickListener onBarClickListener;
    private PKYDQuoteData latest;

    public StockFluctuationBar(Context context) {
        this(context, null);
    }

    public StockFluctuationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        // Pads 10 dp left and right and 6 dp top and bottom, truncated to pixels.
        setPadding(pad, (int) (6 * density), pad, (int) (6 * density));

        timeView = text(12);
        nameView = text(14);
        contentView = text(14);
        // Keeps the message to one line, cut with an ellipsis, so long text never pushes the close
        // icon out.
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = pad;
        addView(nameView, nameParams);
        // Width 0 with weight 1 gives the message all the width left after the time, the name and
        // the icon.
        LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        contentParams.leftMargin = pad;
        addView(contentView, contentParams);

        // The close icon is a fixed 20 dp square at the end of the row.
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * density);
        addView(closeView, new LayoutParams(size, size));

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap until an entry has been shown, since there is no stock to open
                // before that.
                if (onBarClickListener != null && latest != null) {
                    onBarClickListener.onStockClick(v, new Stock(latest.getCodeWithMarket(), latest.getName()));
                }
            }
        });
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBarClickListener != null) {
                    onBarClickListener.onFluctuationClick(v);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBarClickListener != null) {
                    // Passes the whole bar rather than the icon, so the listener can hide or
                    // remove it.
                    onBarClickListener.onBarClick(StockFluctuationBar.this);
                }
            }
        });
    }

    private TextView text(float sizeSp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return tv;
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.onBarClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on attach and unregisters on detach, so the store holds this view only while
        // it is on screen. Updates sent while detached are missed, so after reattaching the bar
        // changes only with the next update.
        PkydQuoteStore.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        PkydQuoteStore.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * 异动数据更新（在任意线程），显示最新一条；没有异动时清空。
     */
    @Override
    public void update(Observable observable, Object data) {
        // Any data other than a non-empty list starting with a PKYDQuoteData yields null, which
        // clears the bar.
        final PKYDQuoteData first = data instanceof List && !((List<?>) data).isEmpty()
                && ((List<?>) data).get(0) instanceof PKYDQuoteData ? (PKYDQuoteData) ((List<?>) data).get(0) : null;
        // Only the extracted entry crosses to the UI thread, not the list.
        post(new Runnable() {
            @Override
            public void run() {
                show(first);
            }
        });
    }

    private void show(PKYDQuoteData item) {
        // Kept for the name click handler; both run on the UI thread.
        latest = item;
        if (item == null) {
            // Clearing leaves the last text colors in place; the next entry sets them again.
            timeView.setText("");
            nameView.setText("");
            contentView.setText("");
            return;
        }
        timeView.setText(item.getTimeStr());
        nameView.setText(item.getName());
        nameView.setTextColor(item.getNameColor());
        // Joins the message type and its value with one space.
        contentView.setText(item.getMsg() + " " + item.getMsgContent());
        contentView.setTextColor(item.getColor());
    }

    /**
     * 异动条上的点击。
     */
    public interface OnBarClickListener {

        /** 点击关闭按钮。 */
        void onBarClick(View barView);

        /**
         * Receives a stock built from the shown entry's code with market and its name.
         */
        void onStockClick(View stockView, Stock stock);

        void onFluctuationClick(View fluctuationView);
    }
}
