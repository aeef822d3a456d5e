/*
 * A bar offering margin trading for a stock. bindStock shows it only when the margin feature flag
 * is on and the margin target manager has an entry for the stock's market-qualified code. It then
 * fills the leverage text. Tapping the content row opens a trade link with the stock's display
 * code, name and market prefix through CustomURL.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elveza.android.stock.R;
import com.elveza.android.util.CustomURL;
import com.elveza.config.HKQuotaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.util.StockMarketUtil;

public class HKMarginTradeBar extends FrameLayout implements View.OnClickListener {
    private Stock stock;
    private TextView ratioView;

    //region constructors

    public HKMarginTradeBar(@NonNull Context context) {
        this(context, null);
    }

    public HKMarginTradeBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HKMarginTradeBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //endregion

    //region initViews

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.hk_margin_trade_bar, this, true);
        View contentView = root.findViewById(R.id.ll_margin_trade);
        ratioView = root.findViewById(R.id.tv_margin_ratio);

        contentView.setOnClickListener(this);
    }

    //endregion
    @UiThread
    public void bindStock(Stock stock) {
        // A null stock hides the bar but keeps the previously bound stock in the field.
        if (stock == null) {
            setVisibility(GONE);
            return;
        }
        this.stock = stock;
        if (HKQuotaConfig.hkMarginTradeOn.get()) {
            HKMarginTradeTargetManager.Margin margin = HKMarginTradeTargetManager.getInstance()
                    .getMargin(stock.getStockCodeWithMarket());
            if (margin == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // An empty leverage leaves the text that was already in the view.
                if (!TextUtils.isEmpty(margin.getLever())) {
                    ratioView.setText(String.format(LocaleResources.getString(""),
                            margin.getLever()));
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 立即交易
        if (id == R.id.ll_margin_trade && stock != null && !TextUtils.isEmpty(stock.getStockName())) {
            String marketPrefixWithSep = StockMarketUtil.getMarketPrefixWithSep(stock.getStockCodeWithMarket());
            // tab_position and islogin are fixed. The code is the display form and the market is
            // the prefix with separator, both derived from the market-qualified code.
            String url = String.format("dfcft://hktrade?tab_position=0&islogin=1&stock_code=%s&stock_name=%s&stock_market=%s",
                    StockMarketUtil.getDisplayCodeDefault(stock.getStockCodeWithMarket()),
                    stock.getStockName(),
                    marketPrefixWithSep);
            CustomURL.handle(url);
        }
    }
}
