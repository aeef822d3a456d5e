package com.elveza.android.news.adapter.stock;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.util.ColorConstants;

/**
 * Colours and market tags of the stocks shown under news items: rise and fall colours of the
 * current skin, and a small tag with the stock's market.
 */
public final class StockColorHelper {

    private static final StockColorHelper INSTANCE = new StockColorHelper();

    private StockColorHelper() {
    }

    public static StockColorHelper getInstance() {
        return INSTANCE;
    }

    /** The up colour for a positive change, the down colour for a negative one, else neutral. */
    public int getColor(double change) {
        if (change > 0) {
            return ResourceUtil.getColor(ColorConstants.skinColorPair.getUpColor());
        }
        if (change < 0) {
            return ResourceUtil.getColor(ColorConstants.skinColorPair.getDownColor());
        }
        return ResourceUtil.getColor(R.color.em_skin_color_60);
    }

    /** Shows the stock's market in the tag, or hides the tag when the market is unknown. */
    public void bindMarketFlag(TextView flagView, StockInfo stockInfo) {
        if (flagView == null) {
            return;
        }
        String market = stockInfo == null ? null : stockInfo.getMarket();
        if (TextUtils.isEmpty(market)) {
            flagView.setVisibility(View.GONE);
        } else {
            flagView.setVisibility(View.VISIBLE);
            flagView.setText(market);
        }
    }
}
