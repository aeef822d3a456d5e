/*
 * Buy/sell presenter that hands each action to its TradeBuySellBaseSegment: a confirmation dialog
 * whose click goes on to onEntrustConfirmed, an error dialog with localized texts, and a trade
 * info refresh built from the segment's page data.
 */
package com.elveza.android.common.view;

import android.content.DialogInterface;

import com.elveza.core.intl.text.LocaleResources;

/**
 * 买卖委托 Presenter
 */
public class BuySellPresenter implements BuySellActions {
  protected TradeBuySellBaseSegment segment;

  public BuySellPresenter(TradeBuySellBaseSegment segment) {
    this.segment = segment;
  }

  @Override
  public void showConfirm() {
    segment.showMessageDialog("", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        segment.onEntrustConfirmed();
      }
    });
  }

  @Override
  public void showMessage() {
    segment.showErrorDialog(
      LocaleResources.getString("", ""),
      LocaleResources.getString("", "")
    );
  }

  @Override
  public void loadData() {
    // Needs non-null page data from segment.getPresenter(), because its getters are called
    // directly; the market code, stock name and account number go to refreshTradeInfo.
    TradePageContract.TradePageData tradePageData = segment.getPresenter();
    segment.refreshTradeInfo(tradePageData.getMarketCode(), tradePageData.getStockName(), tradePageData.getAccountNo());
  }
}
