package com.elveza.android.hk.trade.widget;

/**
 * 委托类型（交易字典）选择控件的基类：子类列出各场景可选的委托类型。
 */
public abstract class BaseTradeDictWidget {
}
