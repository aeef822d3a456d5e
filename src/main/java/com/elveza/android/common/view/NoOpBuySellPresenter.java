/*
 * Buy/sell presenter that ignores confirm and message requests; loadData is inherited unchanged,
 * so trade info still refreshes from the segment.
 */
package com.elveza.android.common.view;

/**
 * 不执行任何操作的买卖委托 Presenter
 */
public class NoOpBuySellPresenter extends BuySellPresenter {
  public NoOpBuySellPresenter(TradeBuySellBaseSegment segment) {
    super(segment);
  }

  @Override
  public void showConfirm() {
    // No-op
  }

  @Override
  public void showMessage() {
    // No-op
  }
}
