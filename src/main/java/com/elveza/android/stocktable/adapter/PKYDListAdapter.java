/*
 * Shows quote rows followed by one extra footer row that reflects the loading status. getItemCount
 * always reports the data size plus one, and getItemViewType, bindItem and setFooterStatus all
 * treat the last position as the footer, so with no data the list holds only the footer. setItems,
 * prependItems and appendItems never notify the RecyclerView, so callers must call a notify method
 * after them; only setFooterStatus refreshes the footer itself. Tapping a quote row opens the
 * stock screen for that quote.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PKYD明细列表Adapter，列表末尾带加载状态footer
 *
 */

public class PKYDListAdapter extends RecyclerView.Adapter {

    /**
     * Integer.MIN_VALUE keeps the footer type apart from the default type 0 that data rows get
     * from super.getItemViewType.
     */
    private final int footerType = Integer.MIN_VALUE;
    private final List<PKYDQuoteData> items;
    private LayoutInflater inflater;

    private boolean hasMore;
    private FooterStatus footerStatus;

    public PKYDListAdapter() {
        // Each single call on this list is synchronized, but iterating it still needs the caller
        // to lock on the list, which getItems hands out directly.
        items = Collections.synchronizedList(new ArrayList<PKYDQuoteData>());
        hasMore = false;
        footerStatus = FooterStatus.LOADING;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setFooterStatus(FooterStatus status) {
        // An unchanged status returns early, so the footer is not rebound for nothing.
        if (status == footerStatus) {
            return;
        }

        footerStatus = status;
        // The footer is always the last position: with 20 items it sits at index 20.
        notifyItemChanged(getItemCount() - 1);
    }

    public FooterStatus getFooterStatus() {
        return footerStatus;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setItems(List<PKYDQuoteData> list) {
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
    }

    public void prependItems(List<PKYDQuoteData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Inserted at index 0, so existing rows move down by list.size() positions.
        items.addAll(0, list);
    }

    public void appendItems(List<PKYDQuoteData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        items.addAll(list);
    }

    public List<PKYDQuoteData> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Position count minus one is the footer even with no data, where it is position 0.
        if (position == getItemCount() - 1) {
            return footerType;
        }
        return super.getItemViewType(position);
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = null;
        // Views are inflated without attaching to the parent because RecyclerView attaches item
        // views itself.
        if (viewType == footerType) {
            itemView = inflater.inflate(R.layout.ptr_default_footer, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.list_item_pkyd_detail_list, parent, false);
        }
        return new CommonViewHolder(itemView);
    }

    public void bindItem(CommonViewHolder holder, int position) {
        if (position == getItemCount() - 1) {
            bindFooter(holder);
            return;
        }

        final PKYDQuoteData quote = getItem(position);
        // getItem returns null only for positions outside 0 to items.size() minus 1.
        if (quote == null) {
            return;
        }

        TextView col1 = (TextView) holder.findView(R.id.tv_column1);
        TextView col2 = (TextView) holder.findView(R.id.tv_column2);
        TextView col3 = (TextView) holder.findView(R.id.tv_column3);
        TextView col4 = (TextView) holder.findView(R.id.tv_column4);
        // Only the first column is checked; a layout without it leaves the whole row unbound.
        if (col1 == null) {
            return;
        }
        col1.setText(quote.getTimeStr());
        col2.setText(quote.getName());
        col3.setText(quote.getMsg());
        col4.setText(quote.getMsgContent());

        // The name column has its own color, while the other three columns share the quote's
        // color.
        col1.setTextColor(quote.getColor());
        col2.setTextColor(quote.getNameColor());
        col3.setTextColor(quote.getColor());
        col4.setTextColor(quote.getColor());
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The stock screen is targeted by class name and receives a Stock built from
                // getCodeWithMarket() and the name, plus a fromGuba flag set to true.
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.activity.StockActivity");
                Stock stock = new Stock(quote.getCodeWithMarket(), quote.getName());
                intent.putExtra("stock", stock);
                intent.putExtra("fromGuba", true);
                context.startActivity(intent);
            }
        });
    }

    private void bindFooter(CommonViewHolder holder) {
        View progressBar = holder.findView(R.id.default_footer_progressbar);
        Button btnLoadMore = (Button) holder.findView(R.id.default_footer_btn);

        // Recycled footer views keep their earlier state, so each branch sets the visibility of
        // both views; the button is never made clickable here.
        switch (this.footerStatus) {
            case NO_MORE:
                progressBar.setVisibility(View.INVISIBLE);
                btnLoadMore.setVisibility(View.VISIBLE);
                btnLoadMore.setText(LocaleResources.getString("bhlyhx"));
                btnLoadMore.setClickable(false);
                break;
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                btnLoadMore.setVisibility(View.INVISIBLE);
                btnLoadMore.setClickable(false);
                break;
            case EMPTY:
                progressBar.setVisibility(View.INVISIBLE);
                btnLoadMore.setVisibility(View.VISIBLE);
                btnLoadMore.setText(LocaleResources.getString("ztupar"));
                btnLoadMore.setClickable(false);
                break;
            default:
                break;
        }
    }

    public PKYDQuoteData getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    public enum FooterStatus {
        LOADING, // 正在检查更多
        NO_MORE, // 没有更多了
        EMPTY, // 没有数据
    }

}
