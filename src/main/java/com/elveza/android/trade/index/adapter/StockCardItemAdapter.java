/*
 * Binds one stock card entry: a header, one button, an index text and value pair, and one label,
 * with the button and label opening links through BrowserUtil. A list of new stocks, handed in
 * through setStocks, is shared by every entry this adapter binds. It fills a names line, and its
 * count replaces the token "num" in the subtitle, which highlightSubstring then colors and
 * resizes. setStocks does not rebind, so the list has to be set before rows are bound or rebound
 * for it to show.
 */
package com.elveza.android.trade.index.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.home.bean.TradeIndexCard;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Description: 交易首页 股票卡片详情的item Adapter
 */
public class StockCardItemAdapter extends ItemViewAdapter {
    /**
     * Stays null until setStocks is called; null selects the placeholder branch in bindStockItem.
     */
    private List<NewStocksResp.Stock> stocks;

    @Override
    public void bindData(RecyclerViewHolder holder, Object o, int position) {
        bindStockItem(holder, (TradeIndexCard.CardItem) o, position);
    }

    @Override
    public int onGetLayoutId() {
        return R.layout.td_index_card_stock_item;
    }

    public void bindStockItem(final RecyclerViewHolder holder,
                              final TradeIndexCard.CardItem item, int position) {

        holder.setText3(R.id.tv_head_title, item.getTitle())
                .setVisible(R.id.tv_head_title, !TextUtils.isEmpty(item.getTitle()))
                .setText3(R.id.tv_head_subscript, item.getSubscript())
                .setVisible(R.id.tv_head_subscript, !TextUtils.isEmpty(item.getSubscript()));
        if (item.getData() != null) {
            // The index text and value get no visibility call; only the button and the label are
            // shown or hidden by whether their text is empty.
            holder.setText3(R.id.tv_stock_button1, item.getData().getButton1())
                    .setText3(R.id.tv_stock_indexText, item.getData().getIndexText())
                    .setText3(R.id.tv_stock_indexData, item.getData().getIndexData())
                    .setText3(R.id.tv_stock_lable1, item.getData().getLabel1());
            holder.setVisible(R.id.tv_stock_button1, !TextUtils.isEmpty(item.getData().getButton1()))
                    .setVisible(R.id.tv_stock_lable1, !TextUtils.isEmpty(item.getData().getLabel1()))
            .setOnClickListener2(R.id.tv_stock_lable1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(holder.itemView.getContext(),
                            item.getData().getLabelLink1());
                }
            }) .setOnClickListener2(R.id.tv_stock_button1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(holder.itemView.getContext(),
                            item.getData().getLink1());
                }
            });
            // Names are joined in list order, with the appended separator between entries. An
            // empty list gives an empty names line and a count of "0".
            if (stocks != null) {
                StringBuilder stocks_name = new StringBuilder();
                for (int i = 0; i < stocks.size(); i++) {
                    if (i != 0) {
                        stocks_name.append("");
                    }
                    stocks_name.append(stocks.get(i).getName());
                }
                holder.setText3(R.id.tv_stock_list, stocks_name.toString());
                // Example: three stocks and the subtitle "num new today" give "3 new today", and
                // that "3" is then styled.
                String numStr = "" + stocks.size();
                if (item.getData().getSubTitle() != null) {
                    String subTitle = item.getData().getSubTitle().replace("num", numStr);
                    holder.setText3(R.id.tv_stock_subTitle, highlightSubstring(subTitle,
                            numStr, DensityUtil.sp2px(15.0F), SkinManager.getInstance().getColor(R.color.em_skin_color_117)));
                }
            } else {
                // Without a list, both the names line and the "num" token show
                // PriceFormatter.PLACEHOLDER, with no styling.
                holder.setText3(R.id.tv_stock_list, PriceFormatter.PLACEHOLDER);
                if (item.getData().getSubTitle() != null) {
                    holder.setText3(R.id.tv_stock_subTitle, item.getData().getSubTitle().replace("num", PriceFormatter.PLACEHOLDER));
                }
            }
        }

    }

    public void setStocks(List<NewStocksResp.Stock> stocks) {
        this.stocks = stocks;
    }

    /**
     * Returns null only when text or substring is null; otherwise it wraps the text and styles
     * only the first occurrence of substring, leaving the text plain when there is no match.
     * Example: text "Today 3 IPOs" with substring "3" gives indexOf 6, so both spans cover [6, 7).
     * If the same digits appear earlier in the text, that earlier spot is styled instead.
     */
    public SpannableString highlightSubstring(String text, String substring, int textsize, int color) {
        if (text == null || substring == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(substring);
        if (startIndex != -1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textsize);
            // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join the span, while text
            // added at its end does not. AbsoluteSizeSpan with an int takes a size in pixels.
            spannableString.setSpan(colorSpan, startIndex, startIndex + substring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(absoluteSizeSpan, startIndex, startIndex + substring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
