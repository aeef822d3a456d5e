/*
 * Lists buy and sell adjustment records of a virtual portfolio in a single-type recycler list.
 * Tapping a row toggles its position in expandedPositions and calls notifyDataSetChanged directly,
 * which rebinds the action bar. The two action buttons route through startTrade. For the user's
 * own portfolio it opens the portfolio trade screen with the id and name from setPortfolioInfo, so
 * that method must be called before those buttons are tapped. For other portfolios it opens quick
 * trade.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.elveza.account.AccountManager;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

/**
 * 调仓Adapter
 *
 */
public class VPfAdjustAdapter extends SimpleRecyclerAdapter {
    /**
     * Used only by startTrade for the user's own portfolio, to open its trade screen on the buy or
     * sell tab.
     */
    private String portfolioId;
    private String portfolioName;
    private String userUid;

    public void setPortfolioInfo(String portfolioId, String portfolioName, String uid) {
        this.portfolioId = portfolioId;
        this.portfolioName = portfolioName;
        userUid = uid;
    }

    /**
     * Adapter positions of expanded rows. Entries become wrong if the data changes, so call
     * clearExpandedPositions when the data is replaced.
     */
    private final Set<Integer> expandedPositions = new ArraySet<>();

    public void clearExpandedPositions() {
        expandedPositions.clear();
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.pf_item_adjust_list;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        bindItem(holder, (PfAdjustItem) item, position);
    }

    public void bindItem(CommonViewHolder holder, final PfAdjustItem item, final int position) {
        View viewDivider = holder.findView(R.id.v_divider);
        TextView buyIconView = (TextView) holder.findView(R.id.tv_buy_icon);
        TextView stockNameView = (TextView) holder.findView(R.id.tv_stock_name);
        TextView stockCodeView = (TextView) holder.findView(R.id.tv_stock_code);
        TextView priceView = (TextView) holder.findView(R.id.tv_price);
        TextView timeView = (TextView) holder.findView(R.id.tv_time);
        TextView holdView1 = (TextView) holder.findView(R.id.tv_hold1);
        TextView holdView2 = (TextView) holder.findView(R.id.tv_hold2);
        LinearLayout operateView = (LinearLayout) holder.findView(R.id.ll_operate);
        TextView tvPushSet = (TextView) holder.findView(R.id.tv_push_set);
        TextView tvCancelFollow = (TextView) holder.findView(R.id.tv_cancel_follow);
        TextView tvMarkets = (TextView) holder.findView(R.id.tv_markets);

        // The divider is always hidden, whatever the position.
        viewDivider.setVisibility(View.GONE);

        //数据设置

        int colorRed = PriceColorHelper.getRiseColor();
        int colorBlue = PriceColorHelper.getFallColor();
        final Context context = holder.getItemView().getContext();
        // Computed at bind time and captured by both action listeners, so the branch taken in
        // startTrade matches the labels shown.
        final boolean isOwnPortfolio = AccountManager.currentUser.getUID().equals(userUid);
        tvPushSet.setText(isOwnPortfolio ? LocaleResources.getString("", "") : LocaleResources.getString("", ""));
        tvCancelFollow.setText(LocaleResources.getString(
                isOwnPortfolio ? "" : "", ""));


        // The icon background must be a GradientDrawable, or this cast throws. Its fill colour and
        // both hold texts take the rise colour for one mmbz group and the fall colour for the
        // other.
        GradientDrawable gradientDrawable = (GradientDrawable) buyIconView.getBackground();
        if ("".equals(item.getMmbz()) || "".equals(item.getMmbz())) {
            //买入
            buyIconView.setText(LocaleResources.getString("", ""));
            gradientDrawable.setColor(colorRed);
            holdView1.setTextColor(colorRed);
            holdView2.setTextColor(colorRed);
        } else if ("".equals(item.getMmbz()) || "".equals(item.getMmbz())) {
            //卖出
            buyIconView.setText(LocaleResources.getString("", ""));
            gradientDrawable.setColor(colorBlue);
            holdView1.setTextColor(colorBlue);
            holdView2.setTextColor(colorBlue);
        }

        stockNameView.setText(item.getStkName());
        holdView1.setText(String.format("", item.getHold1()));
        holdView2.setText(String.format("", item.getHold2()));
        priceView.setText(String.format(LocaleResources.getString("", ""), item.getCjjg()));

        // Builds month and day from tzrq characters 4-8 and hour and minute from tzsj characters
        // 0-4. A null or too-short value, for example a three-character tzsj failing at
        // substring(2, 4), throws and shows the placeholder.
        try {
            String tzsj = item.getTzsj();
            String tzrq = item.getTzrq();
            timeView.setText(tzrq.substring(4, 6) + "" + tzrq.substring(6, 8) +
                    "  " + tzsj.substring(0, 2) + "" + tzsj.substring(2, 4));
        } catch (Exception e) {
            timeView.setText(PriceFormatter.PLACEHOLDER);
        }


        // If formatting the market code fails, the placeholder is shown instead of breaking the
        // bind.
        try {
            stockCodeView.setText(StockMarketUtil.getDisplayCodeDefault(item.getStkMktCode()));
        } catch (Exception e) {
            stockCodeView.setText(PriceFormatter.PLACEHOLDER);
        }


        // The action bar shows only for positions stored in expandedPositions.
        if (expandedPositions.contains(position)) {
            operateView.setVisibility(View.VISIBLE);
        } else {
            operateView.setVisibility(View.GONE);
        }
        tvMarkets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openStockPage(context, item.getStkMktCode(), item.getStkName());
            }
        });
        // The first action button is the buy path and the second is the sell path. Which screen
        // opens depends on isOwnPortfolio through startTrade.
        tvPushSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrade(context, isOwnPortfolio, true, item.getStkMktCode(), item.getStkName());
            }
        });
        tvCancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrade(context, isOwnPortfolio, false, item.getStkMktCode(), item.getStkName());
            }
        });

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this row's bind-time position. notifyDataSetChanged then rebinds every
                // row, so the action bar opens or closes at once.
                if (expandedPositions.contains(position)) {
                    expandedPositions.remove(position);
                } else {
                    expandedPositions.add(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Own portfolio opens the portfolio trade screen on TAB_BUY or TAB_SELL using the stored
     * portfolio id and name. Otherwise it opens quick trade, which carries the login step in its
     * name, with the same stock code and name.
     */
    private void startTrade(Context context, boolean isOwnPortfolio, boolean isBuy,
                            String stkMktCode, String stkName) {
        if (isOwnPortfolio) {
            PfNavigator.openVPfTrade(context, portfolioName, portfolioId,
                    stkMktCode, isBuy ? VPfTradeActivity.TAB_BUY : VPfTradeActivity.TAB_SELL);
        } else {
            PfNavigator.openQuickTradeWithLogin(context, isBuy, stkMktCode, stkName);
        }
    }
}
