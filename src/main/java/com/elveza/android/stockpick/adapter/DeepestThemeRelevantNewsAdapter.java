/*
 * Lists news items about a theme, one row each with the title and a year-month-day display date,
 * and sends a row tap to the NewsClickListener with the item's code.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.InvestNewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 最深主题相关资讯列表适配器
 */
public class DeepestThemeRelevantNewsAdapter extends SimpleRecyclerAdapter {
    private NewsClickListener clickListener;

    @Override
    public void onFillItemView(CommonViewHolder itemHolder, Object data, int position) {
        // Assumes every data item is an InvestNewsItem.
        bindNewsItem(itemHolder, (InvestNewsItem) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_deepest_theme_relevant_news;
    }

    public void bindNewsItem(CommonViewHolder holder, final InvestNewsItem data, int position) {
        TextView tv_title = holder.findView(R.id.tv_title);
        TextView tv_date = holder.findView(R.id.tv_date);
        tv_title.setText(data.getTitle());
        tv_date.setText(formatDate(data.getShowDateTime()));

        //点击事件
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set after rows are bound. With
                // none set, a tap does nothing.
                if (clickListener != null) {
                    clickListener.onNewsClick(data.getCode());
                }
            }
        });
    }

    public void setClickListener(NewsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reads time as milliseconds since the epoch and formats it in the device's default time zone
     * and locale, so 0 gives 1970-01-01 under UTC. A new formatter is built on each call, so no
     * instance is shared between calls.
     */
    private static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(date);
    }

    public interface NewsClickListener {
        void onNewsClick(String newsCode);
    }
}
