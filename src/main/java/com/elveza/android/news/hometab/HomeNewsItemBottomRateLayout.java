/*
 * Bottom strip of a home news item showing a rating: the source, an investment rating in a colour
 * chosen by its value, the stock name and a target price. It is hidden when no stock is given and,
 * unlike the stock strips, has no click handler.
 */
package com.elveza.android.news.hometab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.news.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.drawable.DrawableUtils;
import com.elveza.stock.bean.StockInfo;

public class HomeNewsItemBottomRateLayout extends LinearLayout {

    protected AppCompatTextView tagView;
    protected AppCompatTextView sourceView;
    protected AppCompatTextView rateView;
    protected AppCompatTextView stockName;
    protected AppCompatTextView stockPrice;

    public HomeNewsItemBottomRateLayout(Context context) {
        this(context, null);
    }

    public HomeNewsItemBottomRateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this layout makes the children found below its own.
        LayoutInflater.from(context).inflate(R.layout.home_news_item_bottom_rate, this);
        tagView = findViewById(R.id.tag);
        sourceView = findViewById(R.id.source);
        rateView = findViewById(R.id.rate);
        stockName = findViewById(R.id.stockname);
        stockPrice = findViewById(R.id.stockprice);
    }

    /**
     * 绑定数据
     *
     * @param source:信息来源
     * @param rate：投资评级
     * @param stockInfo:股票信息
     * @param goal:目标价
     */
    public void bindData(String source, String rate, StockInfo stockInfo, String goal) {
        // Without a stock the whole strip is hidden, even if source and rating are given.
        if (null == stockInfo) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            tagView.setBackground(DrawableUtils.createCornerDrawable(2, 6, 2, 2, ResourceUtil.getColor(R.color.em_skin_color_83)));
            sourceView.setText(source);
            rateView.setText(rate);
            // The rating colour is chosen from the rating text; see getRateColor.
            rateView.setTextColor(getRateColor(rate));

            stockName.setText(stockInfo.getName());
            // The price view shows the goal argument, not a live quote from stockInfo.
            stockPrice.setText(goal);

            this.setBackground(DrawableUtils.createRoundedDrawable(12, ResourceUtil.getColor(R.color.em_skin_color_79)));
        }
    }

    /**
     * Compares rate with literal values in order, and the first match wins. A null rate or any
     * unmatched value falls through to em_skin_color_142, the same colour as the third match.
     */
    private int getRateColor(String rate) {
        if ("".equals(rate)) {
            return ResourceUtil.getColor(R.color.em_skin_color_90);
        }

        if ("".equals(rate)) {
            return ResourceUtil.getColor(R.color.em_skin_color_80);
        }

        if ("".equals(rate)) {
            return ResourceUtil.getColor(R.color.em_skin_color_142);
        }

        if ("".equals(rate)) {
            return ResourceUtil.getColor(R.color.em_skin_color_80);
        }

        if ("".equals(rate)) {
            return ResourceUtil.getColor(R.color.em_skin_color_90);
        }

        return ResourceUtil.getColor(R.color.em_skin_color_142);
    }
}
