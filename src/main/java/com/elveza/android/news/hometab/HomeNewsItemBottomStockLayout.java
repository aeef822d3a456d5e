/*
 * Bottom strip of a home news item showing one stock's market flag, name, optional price and
 * change, coloured by index 2 of the stock's values. bindData sets everything, including the name
 * width, price visibility and the click target to the stock page. bindDataWithPayload refreshes
 * only the text and colour of price and change, and should be called with the same showPrice as
 * the last bindData, because it never changes visibility.
 */
package com.elveza.android.news.hometab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.stock.StockColorHelper;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.drawable.DrawableUtils;
import com.elveza.stock.bean.StockInfo;

public class HomeNewsItemBottomStockLayout extends LinearLayout {

    protected AppCompatTextView marketFlag;
    protected AppCompatTextView stockName;
    protected AppCompatTextView stockPrice;
    protected AppCompatTextView stockChange;

    public HomeNewsItemBottomStockLayout(Context context) {
        this(context, null);
    }

    public HomeNewsItemBottomStockLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view, so its children are found directly below.
        LayoutInflater.from(context).inflate(R.layout.home_news_item_bottom_stock, this);
        marketFlag = findViewById(R.id.layout_bottom_hq_marketflag);
        stockName = findViewById(R.id.layout_bottom_hq_stockname);
        stockPrice = findViewById(R.id.layout_bottom_hq_stockprice);
        stockChange = findViewById(R.id.layout_bottom_hq_stockchg);
    }

    public void bindData(final StockInfo stockInfo, boolean showPrice) {
        // A null stock hides the strip.
        if (null == stockInfo) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            StockColorHelper.getInstance().bindMarketFlag(marketFlag, stockInfo);

            stockName.setText(stockInfo.getName());
            // The same colour is applied to price and change, so both follow index 2.
            int color = StockColorHelper.getInstance().getColor(stockInfo.getValue(2));

            // With a price shown, the name gets the first max width; without one, it gets the
            // second width and the price view is hidden.
            if (showPrice) {
                stockName.setMaxWidth((int) AppContextHolder.getContext().getResources().getDimension(R.dimen.news_item_bottom_hq_item_name_max_width_1));
                stockPrice.setVisibility(VISIBLE);
                stockPrice.setText(stockInfo.getDisplayValue(1));
                stockPrice.setTextColor(color);
            } else {
                stockName.setMaxWidth((int) AppContextHolder.getContext().getResources().getDimension(R.dimen.news_item_bottom_hq_item_name_max_width_2));
                stockPrice.setVisibility(GONE);
            }

            stockChange.setText(stockInfo.getDisplayValue(2));
            stockChange.setTextColor(color);

            setBackground(DrawableUtils.createRoundedDrawable(12, ResourceUtil.getColor(R.color.em_skin_color_507)));

            // 跳转行情界面
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking opens the quote for the stock's code with market; nothing opens
                    // when that code is not in the stock database.
                    NewsNavigator.openStockPage(v, stockInfo.getCodeWithMarket());
                }
            });
        }
    }

    /**
     * 局部刷新
     */
    public void bindDataWithPayload(StockInfo stockInfo, boolean showPrice) {
        // A null stock leaves the view unchanged.
        if (null == stockInfo) {
            return;
        }
        int color = StockColorHelper.getInstance().getColor(stockInfo.getValue(2));
        // The price text is touched only when showPrice is true; visibility stays as the last
        // bindData set it.
        if (showPrice) {
            stockPrice.setText(stockInfo.getDisplayValue(1));
            stockPrice.setTextColor(color);
        }
        stockChange.setText(stockInfo.getDisplayValue(2));
        stockChange.setTextColor(color);
    }
}
