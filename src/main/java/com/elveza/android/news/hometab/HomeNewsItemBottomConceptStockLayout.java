/*
 * Bottom strip of a home news item pairing a concept label with one stock. bindData fills every
 * field, colours price and change together, paints the concept text with a gradient and opens the
 * stock page on click. bindDataWithPayload refreshes only price and change, so bindData has to run
 * first to set the rest.
 */
package com.elveza.android.news.hometab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.stock.StockColorHelper;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.drawable.DrawableUtils;
import com.elveza.stock.bean.StockInfo;

public class HomeNewsItemBottomConceptStockLayout extends LinearLayout {

    protected AppCompatTextView conceptText;
    protected AppCompatTextView marketFlag;
    protected AppCompatTextView stockName;
    protected AppCompatTextView stockPrice;
    protected AppCompatTextView stockChange;

    public HomeNewsItemBottomConceptStockLayout(Context context) {
        this(context, null);
    }

    public HomeNewsItemBottomConceptStockLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The inflated children become this layout's own children, which lets the field lookups
        // below work.
        LayoutInflater.from(context).inflate(R.layout.home_news_item_bottom_concept_stock, this);
        conceptText = findViewById(R.id.concept);
        marketFlag = findViewById(R.id.marketflag);
        stockName = findViewById(R.id.stockname);
        stockPrice = findViewById(R.id.stockprice);
        stockChange = findViewById(R.id.stockchg);
    }

    public void bindData(String concept, final StockInfo stockInfo) {
        // A null stock hides the whole strip.
        if (null == stockInfo) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            StockColorHelper.getInstance().bindMarketFlag(marketFlag, stockInfo);

            conceptText.setText(concept);
            // Has to follow setText, because the gradient width is derived from the text length.
            setTextViewStyles(conceptText);
            stockName.setText(stockInfo.getName());

            // One colour, chosen from value index 2, is used for both price and change, so they
            // always share a colour.
            int color = StockColorHelper.getInstance().getColor(stockInfo.getValue(2));
            stockPrice.setText(stockInfo.getDisplayValue(1));
            stockPrice.setTextColor(color);
            stockChange.setText(stockInfo.getDisplayValue(2));
            stockChange.setTextColor(color);

            setBackground(DrawableUtils.createRoundedDrawable(12, ResourceUtil.getColor(R.color.em_skin_color_400)));

            // 跳转行情界面
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the quote for the stock's code with market;
                    // NewsNavigator.openStockPage opens nothing when the code is not in the stock
                    // database.
                    NewsNavigator.openStockPage(v, stockInfo.getCodeWithMarket());
                }
            });
        }
    }

    /**
     * 局部刷新
     */
    public void bindDataWithPayload(StockInfo stockInfo) {
        // A null stock leaves the view unchanged. Concept, name, market flag and click target are
        // left as the last bindData set them.
        if (null == stockInfo) {
            return;
        }
        int color = StockColorHelper.getInstance().getColor(stockInfo.getValue(2));
        stockPrice.setText(stockInfo.getDisplayValue(1));
        stockPrice.setTextColor(color);
        stockChange.setText(stockInfo.getDisplayValue(2));
        stockChange.setTextColor(color);
    }

    private void setTextViewStyles(TextView conceptTextView) {
        //设置渐变色
        LinearGradient linearGradient = new LinearGradient(0, 0,
                conceptTextView.getPaint().getTextSize() * (conceptTextView.getText().length()), 0,
                Color.parseColor(""),
                Color.parseColor(""),
                Shader.TileMode.CLAMP);
        // Setting the shader on the paint needs invalidate so the text is redrawn with it.
        conceptTextView.getPaint().setShader(linearGradient);
        conceptTextView.invalidate();
    }
}
