/*
 * Binds each CPfAdjustItem of a portfolio's adjustment list into one row showing the trade date,
 * the stock, and separate buy and sell blocks. Tapping a row reveals quick buy, quick sell and
 * quote buttons. Expanded rows are kept as adapter positions in one set: a tap toggles that row's
 * position and redraws the whole list, and clearExpanded empties the set. Call setUserId before
 * binding, because the button labels depend on comparing it with the logged-in user.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.elveza.account.AccountManager;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

/**
 * 调仓适配器
 */
public class CPfAdjustAdapter extends SimpleRecyclerAdapter {

    //选中展开的position
    private final Set<Integer> expandedPositions = new ArraySet<>();
    //用户Id
    private String userId;

    /**
     * The cast means the list must hold only CPfAdjustItem objects; any other item throws
     * ClassCastException.
     */
    @SuppressLint("")
    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        bindItem(holder, (CPfAdjustItem) item, position);
    }

    /**
     * A null userId never equals the current UID, so every row then treats the viewer as a
     * non-owner.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The set stores positions, not items, so call this whenever the data is replaced. Otherwise
     * the same positions stay expanded for the new rows.
     */
    public void clearExpanded() {
        expandedPositions.clear();
    }

    @Override
    public int onGetItemLayoutId(){
        return R.layout.cpf_item_detail_adjust_list;
    }

    /**
     * Every visibility and listener is set again on each bind because row views are recycled.
     * Leaving any branch out would show the previous row's state.
     */
    @SuppressLint("")
    public void bindItem(CommonViewHolder holder, CPfAdjustItem item, int position) {
        //调仓时间
        TextView tvTradeDate = (TextView) holder.findView(R.id.tv_trade_date);
        //证券名称
        TextView tvStockName = (TextView) holder.findView(R.id.tv_stock_name);
        //证券代码
        TextView tvStockCode = (TextView) holder.findView(R.id.tv_stock_code);

        //成交信息
        LinearLayout llTradeInfoBuy = (LinearLayout) holder.findView(R.id.ll_trade_info_buy);
        TextView tvBuyCount = (TextView) holder.findView(R.id.tv_buy_count);
        TextView tvBuyRate = (TextView) holder.findView(R.id.tv_buy_rate);
        TextView tvBuyPrice = (TextView) holder.findView(R.id.tv_buy_price);

        //显示买入和卖出信息的分隔线
        View vTradeInfoDivider = holder.findView(R.id.v_trade_info_divider);

        LinearLayout llTradeInfoSell = (LinearLayout) holder.findView(R.id.ll_trade_info_sell);
        TextView tvSellCount = (TextView) holder.findView(R.id.tv_sell_count);
        TextView tvSellRate = (TextView) holder.findView(R.id.tv_sell_rate);
        TextView tvSellPrice = (TextView) holder.findView(R.id.tv_sell_price);

        LinearLayout llOperate = (LinearLayout) holder.findView(R.id.ll_operate);
        TextView tvBuy = (TextView) holder.findView(R.id.tv_buy);
        TextView tvSell = (TextView) holder.findView(R.id.tv_sell);
        TextView tvMarkets = (TextView) holder.findView(R.id.tv_markets);

        // Owners and other viewers get different texts on the buy and sell buttons.
        boolean isOwner = AccountManager.currentUser.getUID().equals(userId);
        tvBuy.setText(isOwner ? LocaleResources.getString("", "") : LocaleResources.getString("", ""));
        tvSell.setText(isOwner ? LocaleResources.getString("", "") : LocaleResources.getString("", ""));

        //调仓时间
        String date = item.getTzrq();
        // Only an 8-character value is split: characters 0–4 go on the first line, and 4–6 plus
        // 6–8 on the second. Any other length shows the placeholder. getTzrq must not return null,
        // since length() is called on it.
        if (date.length() == 8) {
            tvTradeDate.setText(date.substring(0, 4) + "\n" + date.substring(4, 6) + "" + date.substring(6, 8));
        } else {
            tvTradeDate.setText(PriceFormatter.PLACEHOLDER);
        }
        //证券名称
        tvStockName.setText(item.getStkName());
        //证券代码
        tvStockCode.setText(StockMarketUtil.getDisplayCodeDefault(item.getStkMktCode()));

        int buyCount = NumberUtil.toInt(item.getLshj_mr());
        int sellCount = NumberUtil.toInt(item.getLshj_mc());
        // The divider appears only when both counts are non-zero, so it always sits between two
        // visible blocks and never beside a lone block.
        if (buyCount != 0 && sellCount != 0) {
            vTradeInfoDivider.setVisibility(View.VISIBLE);
        } else {
            vTradeInfoDivider.setVisibility(View.GONE);
        }
        // A zero count hides its block. For example, a buy of 300 and a sell of 0 shows only the
        // buy block, with 300 followed by a unit string, and no divider.
        if (buyCount != 0) {
            llTradeInfoBuy.setVisibility(View.VISIBLE);
            tvBuyCount.setText(buyCount + LocaleResources.getString("", ""));
            tvBuyRate.setText(item.getCwhj_mr());
            tvBuyPrice.setText(item.getCjjg_mr() + LocaleResources.getString("", ""));
        } else {
            llTradeInfoBuy.setVisibility(View.GONE);
        }

        if (sellCount != 0) {
            llTradeInfoSell.setVisibility(View.VISIBLE);
            tvSellCount.setText(sellCount + LocaleResources.getString("", ""));
            tvSellRate.setText(item.getCwhj_mc());
            tvSellPrice.setText(item.getCjjg_mc() + LocaleResources.getString("", ""));
        } else {
            llTradeInfoSell.setVisibility(View.GONE);
        }

        //是否展开
        boolean isExpand = expandedPositions.contains(position);
        // Expansion is read from the set on every bind, so the operate bar follows the toggled
        // state after notifyDataSetChanged.
        llOperate.setVisibility(isExpand ? View.VISIBLE : View.GONE);

        //快捷买入
        final Context context = holder.getItemView().getContext();
        // Each listener captures this bind's item and context. Rebinding replaces the listeners,
        // so a recycled view acts on its current item.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean picks the direction: true opens a quick buy here, and false opens a
                // quick sell below, both for the same code and name.
                PfNavigator.openQuickTradeWithLogin(context, true, item.getStkMktCode(), item.getStkName());
            }
        });

        //快捷卖出
        tvSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PfNavigator.openQuickTradeWithLogin(context,false, item.getStkMktCode(), item.getStkName());
            }
        });
        //查看行情
        tvMarkets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PfNavigator.openStockPage(context, item.getStkMktCode(), item.getStkName());
            }
        });

        //点击展开功能按钮
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is toggled. notifyDataSetChanged then rebinds
                // all rows, so the tapped row picks up its new operate-bar visibility.
                if (expandedPositions.contains(position)){
                    expandedPositions.remove(position);
                }else {
                    expandedPositions.add(position);
                }
                notifyDataSetChanged();
            }
        });
    }
}
