/*
 * A clickable span for a stock reference in message text. It draws the link in a skin colour
 * without an underline, and a tap opens the stock activity for the stored code and market.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.elveza.android.trade.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class StockClickSpan extends ClickableSpan {

    private String code;
    private String suffix;
    private String market;

    public StockClickSpan(String code, String suffix, String market) {
        this.code = code;
        this.suffix = suffix;
        this.market = market;
    }

    @Override public void updateDrawState(@NonNull TextPaint ds) {
        try {
            // Any failure here is swallowed, so the paint may be left only partly styled.
            ds.setColor(ResourceUtil.getColor(R.color.em_skin_color_70));
            ds.setUnderlineText(false);
        } catch (Exception e) {
        }
    }

    @Override public void onClick(@NonNull View widget) {
        // The market prefix is put in front of the code to form the full stock code. It is wrapped
        // in a Stock and passed to the activity, named by class string, together with fromGuba set
        // to true.
        String prefix = StockMarketUtil.getMarketPrefixByCode(market, true);
        String stockCode = prefix.concat(code);

        Stock stock = new Stock(stockCode, "");
        Intent launchIntent = new Intent().setClassName(widget.getContext(), "com.elveza.android.activity.StockActivity")
                .putExtra("stock", stock)
                .putExtra("fromGuba", true);
        widget.getContext().startActivity(launchIntent);
    }
}
