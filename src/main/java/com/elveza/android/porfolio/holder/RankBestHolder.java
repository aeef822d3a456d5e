/*
 * A home-screen card that shows three ranked stock lists (best bought, best sold and best held)
 * and opens the matching full chart list when a section is tapped. initViews looks up the three
 * row containers and the three clickable section layouts. bindData then fills each container from
 * the matching PfHome array through fillStockList, which reuses rows inflated by earlier binds.
 */
package com.elveza.android.porfolio.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.porfolio.holder.base.BaseViewHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * Home card with the best bought, sold and held stock charts.
 */
public class RankBestHolder extends BaseViewHolder<PfHome> implements View.OnClickListener {

  /**
   * Containers are kept across binds so that their child rows can be reused, with one row per
   * stock.
   */
  private LinearLayout buyContainer;
  private LinearLayout sellContainer;
  private LinearLayout holdContainer;

  public RankBestHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void initViews() {
    LinearLayout llBuy = (LinearLayout) findView(R.id.ll_rank_buy);
    LinearLayout llSell = (LinearLayout) findView(R.id.ll_rank_sell);
    LinearLayout llHold = (LinearLayout) findView(R.id.ll_rank_hold);

    buyContainer = (LinearLayout) findView(R.id.ll_rank_buy_container);
    sellContainer = (LinearLayout) findView(R.id.ll_rank_sell_container);
    holdContainer = (LinearLayout) findView(R.id.ll_rank_hold_container);

    llBuy.setOnClickListener(this);
    llSell.setOnClickListener(this);
    llHold.setOnClickListener(this);
  }

  public void bindData(PfHome data) {
    fillStockList(data.getStkBuyBest(), buyContainer);
    fillStockList(data.getStkSellBest(), sellContainer);
    fillStockList(data.getStkHoldBest(), holdContainer);
  }

  /**
   * Reuses existing rows, inflates missing ones and hides the surplus.
   */
  private void fillStockList(PfHome.StockInfo[] infos, ViewGroup container) {
    // Example: with 2 existing rows and 3 stocks, rows 0 and 1 are reused and one row is inflated;
    // with 5 rows and 3 stocks, rows 3 and 4 are hidden by the loop below.
    int childCount = container.getChildCount();
    // infos.length is read directly, so each array passed in must be non-null.
    int length = infos.length;
    for (int i = 0; i < length; i++) {
      View child;
      PfHome.StockInfo info = infos[i];
      if (i < childCount) {
        child = container.getChildAt(i);
        // Visibility is restored because an earlier bind with fewer stocks may have hidden this
        // row.
        child.setVisibility(View.VISIBLE);
      } else {
        // The row is inflated without being attached, so the container's layout params are used,
        // and then appended, which keeps the child index equal to i.
        child = LayoutInflater.from(getContext())
            .inflate(R.layout.pf_item_home_charts, container, false);
        container.addView(child);
      }
      TextView tvName = child.findViewById(R.id.tv_stock_name);
      TextView tvRate = child.findViewById(R.id.tv_stock_increase_rate);
      TextView tvAmount = child.findViewById(R.id.tv_stock_buy_count);

      // The rank prefix is 1-based, so the first stock shows as "1 " followed by its name.
      String name = (i + 1) + " " + info.getStkName();

      String amount = NumberUtil.formatCount(info.getZhCount())
          + LocaleResources.getString("",
              "");
      tvName.setText(name);
      // The rate is passed to PriceColorHelper.setPercentText instead of being set as plain text.
      PriceColorHelper.setPercentText(tvRate, info.getYkRate());
      tvAmount.setText(amount);
    }

    for (int i = length; i < childCount; i++) {
      container.getChildAt(i).setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // Each section tap logs an event and opens the chart list for the matching rank type: hourly
    // buy, hourly sell or hold.
    if (v.getId() == R.id.ll_rank_buy) {
      EMLogEvent.w(v, "");
      PfNavigator.openChartsList(v.getContext(), PfRankType.CHARTS_HOUR_BUY);
    } else if (v.getId() == R.id.ll_rank_sell) {
      EMLogEvent.w(v, "");
      PfNavigator.openChartsList(v.getContext(), PfRankType.CHARTS_HOUR_SELL);
    } else if (v.getId() == R.id.ll_rank_hold) {
      EMLogEvent.w(v, "");
      PfNavigator.openChartsList(v.getContext(), PfRankType.CHARTS_HOLD);
    }
  }
}
