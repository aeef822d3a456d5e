/*
 * Lists stock search results below a fixed header row. The part of each code, name, abbreviation
 * and market name that matches the current keyword is colored. Position 0 is always the header, so
 * counts and lookups shift results by one. Two view types keep recycled result rows away from the
 * header. Callers set the items and keyword and then refresh the list themselves, since neither
 * setter notifies.
 */
package com.elveza.android.porfolio.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment.StockSearchItem;
import com.elveza.android.util.ViewHolderUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;

public class HighlightStockAdapter extends BaseAdapter {

    private ArrayList<StockSearchItem> items = new ArrayList<>();
    private String keyword;


    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show; null
     * leaves only the header.
     */
    public void setItems(ArrayList<StockSearchItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ArrayList<StockSearchItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so an empty result set still counts 1.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no item; the result at position n is items[n - 1].
        if (position == 0) {
            return null;
        } else {
            return items.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root;
        // The header is inflated fresh on every call, and any offered convertView is ignored for
        // it.
        if (position == 0) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpf_item_stock_query_header, parent, false);
        } else {
            if (convertView == null) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpf_item_stock_query, parent, false);
            } else {
                root = convertView;
            }

            StockSearchItem item = items.get(position - 1);

            TextView tvCode = (TextView) ViewHolderUtil.get(root, R.id.tv_stock_code);
            TextView tvName = (TextView) ViewHolderUtil.get(root, R.id.tv_stock_name);
            TextView tvAbbr = (TextView) ViewHolderUtil.get(root, R.id.tv_stock_abbr);
            TextView tvType = (TextView) ViewHolderUtil.get(root, R.id.tv_stock_type);

            tvCode.setText(highlightKeyword(item.code));
            tvName.setText(highlightKeyword(item.name));
            tvAbbr.setText(highlightKeyword(item.stockId));

            tvType.setText(highlightKeyword(item.marketName));
        }
        return root;
    }

    /**
     * Colors only the first match, trying a case-sensitive lookup first and then the keyword in
     * upper case. For keyword "ab" and content "XAB12", the first search gives -1, the second
     * gives 1, and the span covers indices 1 to 3. Empty content or a null keyword returns the
     * text unstyled.
     */
    private SpannableStringBuilder highlightKeyword(String content) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        if (!TextUtils.isEmpty(content) && keyword != null) {
            int start = content.indexOf(keyword);
            if (start == -1) {
                start = content.indexOf(keyword.toUpperCase());
            }

            if (start != -1) {
                int end = start + keyword.length();
                stringBuilder.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return stringBuilder;
    }
}
