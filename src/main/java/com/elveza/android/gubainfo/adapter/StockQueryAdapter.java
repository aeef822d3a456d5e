/*
 * Backs a list of stock search results, showing each stock's display name (or its stock name when
 * there is none), its code and a type tag whose background is picked from name type, stock type
 * and code prefix. When mType is 0, each row shows one of two buttons, chosen by whether
 * SelfStockManager already holds the stock and whether the user is logged in. Taps call
 * addSingleStock on one shared StockGroupAdder, passing false as the fourth argument for held
 * stocks and true for others. That adder's handler reports back through setStockAddState, which
 * redraws the list so getView reads membership again. An optional listener receives row clicks and
 * notice of most button taps.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ViewUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.ui.AddSelfStockToastDialog;
import com.elveza.stock.ui.SelfStockToast;
import com.elveza.stock.ui.StockDialogs;
import com.elveza.stock.ui.StockGroupAdder;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票搜索结果
 */
public class StockQueryAdapter extends BaseAdapter {

    /**
     * Private list owned by the adapter: the constructor and setDatas copy the caller's entries
     * into it, so later changes to the caller's list do not show here, and a null list leaves it
     * empty.
     */
    private final List<Stock> mlist; // 搜索结果列表
    private Activity mActivity;
    private final LayoutInflater mInflater;

    /**
     * Shared by every row; the Handler built in the constructor receives a Bundle after each
     * operation and passes the code and flag it holds to setStockAddState.
     */
    private StockGroupAdder addOrDelSelfStockDialog;

    /**
     * Holds only the most recent group-choice dialog; dismiss() closes it and clears this field.
     */
    private AlertDialog alertDialog;
    /** 为 0 时显示自选股操作按钮 */
    private int mType;

    /**
     * One instance shared by all rows; each tap on the add button replaces its click listener
     * before showing it, so the toast always acts on the stock last tapped.
     */
    private AddSelfStockToastDialog addSelfStockToastDialog;

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * fragmentManager is used only to build the toast dialog; the activity is kept for the
     * group-choice dialog and the inflater.
     */
    public StockQueryAdapter(Activity activity, FragmentManager fragmentManager, List<Stock> list) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mlist = new ArrayList<>();
        if (list != null) {
            mlist.addAll(list);
        }
        // 初始化删除编辑自选股的对话框
        addOrDelSelfStockDialog = new StockGroupAdder(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 发送消息后，设置对应股票为已添加或未添加状态
                Bundle data = (Bundle) msg.obj;
                // msg.obj is cast to Bundle, so messages must carry a Bundle or null; a null obj
                // is skipped and the message still goes to the superclass handler.
                if (data != null) {
                    String stockCode = data.getString("");
                    boolean isAdd = data.getBoolean("", false);
                    setStockAddState(stockCode, isAdd);
                }
                super.handleMessage(msg);
            }
        });
        addSelfStockToastDialog = new AddSelfStockToastDialog(fragmentManager);
    }

    public void setDatas(List<Stock> list) {
        // Clearing and refilling happen together while mlist is locked; notifyDataSetChanged is
        // called only after the lock is released.
        synchronized (mlist) {
            mlist.clear();
            if (list != null) {
                mlist.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Stock getItem(int position) {
        // Out-of-range positions give null here; getView reads mlist directly and does not use
        // this check.
        if (position >= 0 && position < getCount()) {
            return mlist.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled views keep the visibility and listeners of the row they showed before, which is
        // why the branches below set both buttons' visibility and listeners explicitly.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_query_stock, parent, false);
        }

        TextView stockTypeView = (TextView) ViewUtils.findView(view, R.id.tv_stock_type);
        TextView stockNameView = (TextView) ViewUtils.findView(view, R.id.tv_stock_name);
        TextView stockCodeView = (TextView) ViewUtils.findView(view, R.id.tv_stock_code);
        ImageView addStockView = (ImageView) ViewUtils.findView(view, R.id.iv_add_stock);
        ImageView setStockView = (ImageView) ViewUtils.findView(view, R.id.iv_set_stock);

        final Stock stock = mlist.get(position);
        // 没有搜索显示名时使用股票名称
        String stockName = stock.getSearchDisplayName();
        if (stockName == null) {
            stockName = stock.getStockName();
        }
        final String stockCodeWithMarket = stock.getStockCodeWithMarket();
        // Membership is read again on every bind; this is what lets setStockAddState refresh rows
        // with notifyDataSetChanged alone.
        final boolean isSelfStock = SelfStockManager.getInstance().hasStock(stockCodeWithMarket,true);
        // Final copy of the chosen name so the anonymous listeners below can capture it.
        final String finalStockName = stockName;
        stockNameView.setText(stockName);
        stockCodeView.setText(stock.getCode());

        // Any value other than 0 hides the add button.
        if (mType == 0) {
            // 添加自选股
            if (AccountManager.isLoggedIn()) {
                // 已登录
                if (isSelfStock) {
                    // Logged in and already held: show addStockView, hide setStockView and drop
                    // setStockView's listener further down.
                    addStockView.setVisibility(View.VISIBLE);
                    setStockView.setVisibility(View.GONE);
                    addStockView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.logClick(v, "", stock.getStockCodeWithMarket());
                            if (onStockQueryItemClickListener != null) {
                                onStockQueryItemClickListener.onAddStock();
                            }
                            // A stock in a single group is handled at once with last argument true
                            // and a toast; otherwise a two-button dialog lets the user choose, and
                            // both buttons pass false as the last argument, differing only in the
                            // fourth (false or true).
                            if (SelfStockManager.getInstance().isSingleGroupStock(stockCodeWithMarket)) {
                                addOrDelSelfStockDialog.addSingleStock(stockCodeWithMarket, stock.getStockType(), finalStockName, false, true);
                                SelfStockToast.showToast(LocaleResources.getString(""));
                            } else {
                                alertDialog = StockDialogs.showMessageDialog(mActivity,
                                        false, 
                                        LocaleResources.getString(""), 
                                        LocaleResources.getString(""),
                                        LocaleResources.getString(""), 
                                        LocaleResources.getString(""), 
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Closes and clears the dialog before the adder
                                                // runs, so alertDialog never points at a dialog that
                                                // is already gone.
                                                StockQueryAdapter.this.dismiss();
                                                addOrDelSelfStockDialog.addSingleStock(stockCodeWithMarket,
                                                        stock.getStockType(), finalStockName, false, false);
                                            }
                                        }, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                StockQueryAdapter.this.dismiss();
                                                addOrDelSelfStockDialog.addSingleStock(stockCodeWithMarket,
                                                        stock.getStockType(), finalStockName, true, false);
                                            }
                                        });
                            }
                        }
                    });
                    setStockView.setOnClickListener(null);
                } else {
                    addStockView.setVisibility(View.GONE);
                    setStockView.setVisibility(View.VISIBLE);
                    addStockView.setOnClickListener(null);
                    setStockView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.logClick(v, "", stock.getStockCodeWithMarket());
                            if (onStockQueryItemClickListener != null) {
                                onStockQueryItemClickListener.onAddStock();
                            }
                            // The adder runs at once with last argument true; the toast then
                            // offers a second call with the same stock and last argument false.
                            addOrDelSelfStockDialog.addSingleStock(stockCodeWithMarket, stock.getStockType(), finalStockName, true, true);
                            // Replaced on every tap so the shared toast captures this row's stock,
                            // name and type.
                            addSelfStockToastDialog.setClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addOrDelSelfStockDialog.addSingleStock(stockCodeWithMarket,
                                            stock.getStockType(), finalStockName, true, false);
                                }
                            });
                            addSelfStockToastDialog.showToast("");
                        }
                    }); 
                }
            } else {
                // Logged out and already held: the adder runs directly with no dialog, and unlike
                // the other branches there is no click log and no onAddStock callback.
                if (isSelfStock) {
                    setStockView.setVisibility(View.GONE);
                    addStockView.setVisibility(View.VISIBLE);
                    setStockView.setOnClickListener(null);
                    addStockView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addOrDelSelfStockDialog.addSingleStock(stockCodeWithMarket, stock.getStockType(), finalStockName, false, true);
                            SelfStockToast.showToast(LocaleResources.getString(""));                                
                        }
                    });
                } else {
                    setStockView.setVisibility(View.VISIBLE);
                    addStockView.setVisibility(View.GONE);
                    // Logged out and not held: the same calls as the logged-in case, but an icon
                    // toast replaces the toast that offers a second call.
                    setStockView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMLogEvent.logClick(v, "", stock.getStockCodeWithMarket());
                            if (onStockQueryItemClickListener != null) {
                                onStockQueryItemClickListener.onAddStock();
                            }
                            addOrDelSelfStockDialog.addSingleStock(stockCodeWithMarket, stock.getStockType(), finalStockName, true, true);
                            SelfStockToast.showIconToast();
                            
                        }
                    });
                    addStockView.setOnClickListener(null);
                }
            }
        } else {
            addStockView.setVisibility(View.GONE);
        }

        // The label is derived from market value, stock type and name type.
        stockTypeView.setText(StockMarketUtil.getTypeLabel(stock.getMarketValue(), stock.getStockType(),
                stock.getNameType()));
        // Name type 0 or stock type 250 wins before any code-prefix check. Otherwise the order is
        // a W prefix, then isEitherCode, then the default tag. Each drawable is resolved through
        // SkinManager so the current skin's version is used.
        if (stock.getNameType() == 0 || stock.getStockType() == 250) {
            stockTypeView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.bg_stock_tag_used));
        } else {
            if (StockMarketUtil.isPrefixW(stock.getStockCodeWithMarket())) {
                stockTypeView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.bg_stock_tag_hk));
            } else if (StockMarketUtil.isEitherCode(stock.getStockCodeWithMarket())) {
                stockTypeView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.bg_stock_tag_sh));
            } else {
                stockTypeView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.bg_stock_tag_default));
            }
        }

        // The click listener is set on every bind because a recycled view may now stand for a
        // different position.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onStockQueryItemClickListener != null) {
                    onStockQueryItemClickListener.onItemClick(position, StockQueryAdapter.this);
                }
            }
        });
        return view;
    }

    /**
     * 当完成添加/删除/编辑自选股操作时，设置对应stockCode的添加状态
     */
    private void setStockAddState(String stockCode, boolean isAdd) {
        // 股票代码非空且为添加时才刷新列表
        if (StringUtils.isEmpty(stockCode)) {
            return;
        }
        if (isAdd) {
            if (mlist != null) {
                // getView 中会重新读取自选股状态，所以只需要notify重绘就好
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Calling this with no open dialog does nothing except clear the field.
     */
    private void dismiss() {
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    /**
     * onItemClick fires on a row tap with its position and this adapter. onAddStock fires before
     * the adder runs on every button tap except the logged-out, already-held one.
     */
    public interface OnStockQueryItemClickListener {
        public void onItemClick(int position, StockQueryAdapter stockQueryAdapter);

        public void onAddStock();
    }

    /**
     * May be null; every call site checks it before use.
     */
    private OnStockQueryItemClickListener onStockQueryItemClickListener;

    public void setOnStockQueryItemClickListener(OnStockQueryItemClickListener onStockQueryItemClickListener) {
        this.onStockQueryItemClickListener = onStockQueryItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id points to a different stock after setDatas
        // replaces the list.
        return position;
    }
}
