/*
 * Base for a US-stock entrust-period view. It inflates the subclass layout into itself and lets
 * the subclass find its controls. Once it is bound to an order panel, the subclass builds the
 * presenter that getUsaEntrustPeriodPresenter hands out.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 美股委托时段视图基类：载入子类的布局，绑定到下单面板后由子类建立时段 presenter。
 */
public abstract class AbsUsaEntrustPeriodView extends FrameLayout implements TradeFlagContract.TradeFlagView {

    protected TradeFlagContract.TradeFlagPresenter presenter;
    protected TradePriceAmountBaseSegment tradeSegment;

    public AbsUsaEntrustPeriodView(Context context) {
        this(context, null);
    }

    public AbsUsaEntrustPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initView, which looks up controls in this layout. Both run
        // inside the super constructor, before subclass field initializers, so they must not rely
        // on subclass fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    public abstract int getLayoutId();

    /** 查找布局中的控件 */
    public abstract void initView();

    /** 绑定到下单面板 */
    public void bindView(TradePriceAmountBaseSegment segment) {
        // Stored before initPresenter runs, so the presenter setup can already read tradeSegment.
        tradeSegment = segment;
        initPresenter(segment);
    }

    public TradeFlagContract.TradeFlagPresenter getUsaEntrustPeriodPresenter() {
        return presenter;
    }
}
