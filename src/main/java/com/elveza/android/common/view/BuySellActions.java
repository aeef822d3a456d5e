/*
 * Actions a buy/sell entry screen supports: confirmation, message, data load.
 */
package com.elveza.android.common.view;

/**
 * 买卖委托接口
 */
public interface BuySellActions {
  /**
   * 显示确认弹窗
   */
  void showConfirm();

  /**
   * 显示消息通知
   */
  void showMessage();

  void loadData();
}
