/*
 * Shows stock search results as rows of code, display name and pinyin, tinting the first match of
 * the current keyword in each of the three text fields. RecyclerView's create and bind calls are
 * forwarded to public helpers that inflate a CommonViewHolder and fill it, and a row tap hands the
 * tapped view and its record to the ViewBinder.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.ViewBinder;
import com.elveza.android.berlin.ui.home.privider.CommonViewHolder;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

import skin.lib.SkinManager;

public class RecommendSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * getItemCount treats null as an empty list, while binding indexes into the list directly.
     */
    private List<StockDataBaseHelper.StockRecord> items;
    private ViewBinder<StockDataBaseHelper.StockRecord> itemClickListener;
    /**
     * A null or empty keyword turns highlighting off, leaving the plain text.
     */
    private String keyword;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recommend_setting_search, parent, false);
        return new CommonViewHolder(view);
    }

    public void bindItemViewHolder(CommonViewHolder holder, int position) {
        final StockDataBaseHelper.StockRecord item = items.get(position);
        holder.setText(R.id.code, item.code)
                .setText(R.id.name, item.searchDisplayName)
                .setText(R.id.camel_letter, item.pinyin);

        // Highlighting has to run after setText because it reads the text back from each TextView.
        highlightKeyword((TextView) holder.getView(R.id.code), keyword);
        highlightKeyword((TextView) holder.getView(R.id.name), keyword);
        highlightKeyword((TextView) holder.getView(R.id.camel_letter), keyword);

        // A new listener is set on every bind, so a recycled row reports the record of its current
        // position rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.bind(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void highlightKeyword(TextView tv, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String text = tv.getText().toString();
        // The match is case-sensitive and only the first occurrence is tinted: text 600519 with
        // keyword 005 gives index 2 and end 5, so characters 2 to 4 are coloured.
        int index = text.indexOf(keyword);
        if (index != -1) {
            int end = index + keyword.length();
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            sp.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20)),
                    index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(sp);
        }
    }
}
