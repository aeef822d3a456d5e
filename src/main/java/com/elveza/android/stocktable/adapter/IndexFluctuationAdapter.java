/*
 * Draws a vertical timeline of index movement events, one row per FluctuationItem. Each row has a
 * time, a title that can fold or unfold its details, an optional chart image, a link, a
 * description and a grid of related stocks. setGroups replaces the data and flattens all related
 * stocks into relevantStocks, so updateChangeRatio can patch them by code. bindHolder uses each
 * group's folded state, the row's place in the list (first, last or middle) to draw the timeline
 * line segments, and expandedPosition to highlight one row. Title taps flip the folded flag and
 * rebind that row.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.Link;
import com.elveza.android.stocktable.bean.RelevantStock;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexFluctuationAdapter extends RecyclerView.Adapter {
    private final List<FluctuationItem> groups;
    private final List<RelevantStock> relevantStocks;
    private LayoutInflater inflater;
    /**
     * Timeline positions for the first row, the last row and any row between. They are used only
     * to choose which halves of the dot line are shown.
     */
    private final int typeHeader = 0;
    private final int typeFooter = 1;
    private final int typeItem = 2;
    /**
     * Index of the highlighted row. It keeps its previous value if setGroups finds no item with a
     * focus tag.
     */
    private int expandedPosition = 0;

    public IndexFluctuationAdapter() {
        groups = new ArrayList<FluctuationItem>();
        relevantStocks = new ArrayList<RelevantStock>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setGroups(List<FluctuationItem> groups) {
        // A null list is ignored and leaves the current data in place, while an empty list clears
        // it.
        if (groups == null) {
            return;
        }
        this.groups.clear();
        this.groups.addAll(groups);
        this.relevantStocks.clear();
        // relevantStocks holds the same RelevantStock objects as the groups, so changes made
        // through it show up when the groups are rebound.
        for (FluctuationItem item : this.groups) {
            this.relevantStocks.addAll(item.getRelevantStocks());
        }
        // Only the first item is forced open. The loop then stops at the first item with a
        // non-empty focus tag and highlights it; for tags empty, set, set, expandedPosition
        // becomes 1.
        for (int i = 0; i < this.groups.size(); i++) {
            FluctuationItem item = this.groups.get(i);
            if (i == 0) {
                item.setFolded(false);
            }
            if (!TextUtils.isEmpty(item.getFocusTag())) {
                this.expandedPosition = i;
                break;
            }
        }
    }

    public List<FluctuationItem> getGroups() {
        return groups;
    }

    public void updateChangeRatio(String stockCode, String changeRatio) {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        if (this.relevantStocks.isEmpty()) {
            return;
        }
        // Every stock whose market-qualified code matches is updated. Nothing is redrawn here, so
        // the caller must notify the adapter for the new ratio to show.
        for (RelevantStock relevantStock : this.relevantStocks) {
            String code = relevantStock.getCodeWithMarket();
            if (stockCode.equals(code)) {
                relevantStock.setChangeRatio(changeRatio);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked first, so with a single group position 0 is a header, not a footer.
        if (position == 0) {
            return typeHeader;
        }
        if (position == this.groups.size() - 1) {
            return typeFooter;
        }
        return typeItem;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView titleText;
        /**
         * 点在时间轴上的图形上半部
         */
        View dotAbove;
        /**
         * 点在时间轴上的图形下半部
         */
        View dotBelow;
        /**
         * 圆点
         */
        View dot;
        /**
         * 异动详情
         */
        View detailLayout;
        /*折线图*/
        ImageView trendImage;
        /*链接*/
        TextView linkText;
        /*描述*/
        TextView descText;
        /*相关标的*/
        GridView stockGrid;

        Holder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            dotAbove = view.findViewById(R.id.time_line_dot_above);
            dotBelow = view.findViewById(R.id.time_line_dot_below);
            dot = view.findViewById(R.id.time_line_dot);
            detailLayout = view.findViewById(R.id.ll_fluctuation_detail);
            trendImage = (ImageView) view.findViewById(R.id.iv_trend);
            linkText = (TextView) view.findViewById(R.id.tv_link);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            stockGrid = (GridView) view.findViewById(R.id.gv_stock);
            // Each holder owns its own grid adapter, which bindHolder later fills.
            RelevantStockAdapter stockAdapter = new RelevantStockAdapter();
            stockGrid.setAdapter(stockAdapter);
        }
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        // All view types share one layout. The type only changes the timeline dots at bind time.
        View view = this.inflater.inflate(R.layout.list_item_index_fluctuation, parent, false);
        final Holder holder = new Holder(view);
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the right-hand drawable. bindHolder clears it when folding is
                // disabled, so such rows ignore title taps.
                if (holder.titleText.getCompoundDrawables()[2] == null) {
                    return;
                }
                // A visible detail panel means the row is open, so the tap folds it, and vice
                // versa.
                boolean fold = holder.detailLayout.getVisibility() == View.VISIBLE;
                // The position is read at click time, so the tap acts on the row's current
                // position. getGroup returns null for NO_POSITION (-1).
                int pos = holder.getAdapterPosition();
                FluctuationItem group = getGroup(pos);
                if (group == null) {
                    return;
                }
                group.setFolded(fold);
                notifyItemChanged(pos);
            }
        });
        return holder;
    }

    public void bindHolder(Holder holder, final int pos) {
        final FluctuationItem group = getGroup(pos);
        if (group == null) {
            return;
        }
        String time = group.getTime();
        String title = group.getTitle();
        final List<String> images = group.getImages();
        final List<Link> links = group.getLinks();
        String desc = group.getDesc();
        final List<RelevantStock> stocks = group.getRelevantStocks();

        // Rows with folding disabled always show their details and have no fold icon.
        if (group.isFoldDisabled()) {
            holder.titleText.setCompoundDrawables(null, null, null, null);
            holder.detailLayout.setVisibility(View.VISIBLE);
        } else {
            boolean fold = group.isFolded();
            Drawable rightDrawable = ResourceUtil.getDrawable(fold ? R.drawable.ic_unfold_group : R.drawable.ic_fold_group);
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            holder.detailLayout.setVisibility(fold ? View.GONE : View.VISIBLE);
        }
        if (!TextUtils.isEmpty(time)) {
            holder.timeText.setText(time);
        }
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
        }
        // Only the first image is shown. Tapping it opens the image viewer activity by class name
        // with that single URL at index 0.
        if (images.isEmpty()) {
            holder.trendImage.setVisibility(View.GONE);
        } else {
            holder.trendImage.setVisibility(View.VISIBLE);
            ImageLoader.load(images.get(0).trim(), holder.trendImage);
            holder.trendImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inflater supplies the context used to start the activity, and it is set in
                    // createHolder.
                    if (inflater == null) {
                        return;
                    }
                    String[] imageUrls = {images.get(0).trim()};
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", imageUrls);
                    intent.putExtra("pos", 0);
                    intent.setClassName(AppContextHolder.getContext(), "com.elveza.android.news.activity.NewsImageViewerActivity");
                    inflater.getContext().startActivity(intent);
                }
            });
        }
        // Only the first link is used. Its trimmed URL is opened in the h5 module with zoom
        // enabled.
        if (links.isEmpty()) {
            holder.linkText.setVisibility(View.GONE);
        } else {
            holder.linkText.setVisibility(View.VISIBLE);
            holder.linkText.setText(links.get(0).getText());
            holder.linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inflater == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    String url = links.get(0).getLink().trim();
                    String h5realurl = url;
                    bundle.putString("url", h5realurl);
                    bundle.putBoolean("supportzoom", true);
                    ModuleRouter.open(inflater.getContext(), ModuleNames.h5Module, bundle);
                }
            });
        }
        if (TextUtils.isEmpty(desc)) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(desc);
        }
        if (stocks.isEmpty()) {
            holder.stockGrid.setVisibility(View.GONE);
        } else {
            holder.stockGrid.setVisibility(View.VISIBLE);
            // Reuses the grid adapter made in the Holder constructor, and requestLayout makes the
            // grid re-measure for the new number of stocks.
            ListAdapter sa = holder.stockGrid.getAdapter();
            if (sa instanceof RelevantStockAdapter) {
                RelevantStockAdapter stockAdapter = (RelevantStockAdapter) sa;
                stockAdapter.setStocks(stocks);
                stockAdapter.notifyDataSetChanged();
                holder.stockGrid.requestLayout();
            }
        }
        int type = getItemViewType(pos);
        // The first row hides the upper line half and the last row hides the lower half, so the
        // timeline starts and ends at their dots.
        if (type == typeHeader) {
            holder.dotAbove.setVisibility(View.INVISIBLE);
            holder.dotBelow.setVisibility(View.VISIBLE);
        } else if (type == typeFooter) {
            holder.dotAbove.setVisibility(View.VISIBLE);
            holder.dotBelow.setVisibility(View.INVISIBLE);
        } else {
            holder.dotAbove.setVisibility(View.VISIBLE);
            holder.dotBelow.setVisibility(View.VISIBLE);
        }
        // Highlighting is independent of folding and only changes the time text style and the dot
        // background.
        applyStyle(holder, expandedPosition == pos);
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    public FluctuationItem getGroup(int pos) {
        if (pos >= 0 && pos < this.groups.size()) {
            return this.groups.get(pos);
        }
        return null;
    }

    private void applyStyle(Holder holder, boolean isFocus) {
        if (isFocus) {
            holder.timeText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_12_1));
            holder.timeText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.timeline_text_bg));
            holder.dot.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.timeline_dot_bg_select));
        } else {
            holder.timeText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_12));
            holder.timeText.setBackgroundDrawable(ResourceUtil.getDrawable(R.color.transparent));
            holder.dot.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.timeline_dot_bg_normal));
        }
    }

    /**
     * 设置高亮显示的position，越界时返回false
     */
    public boolean setExpandedPosition(int pos) {
        // Example with 5 groups: 4 is accepted, while 5 or -1 return false and change nothing.
        if (pos < 0 || pos >= this.getItemCount()) {
            return false;
        }
        int oldPos = this.expandedPosition;
        this.expandedPosition = pos;
        // Both the old and the new row are rebound, so the old highlight is removed and the new
        // one is drawn.
        notifyItemChanged(oldPos);
        notifyItemChanged(this.expandedPosition);
        return true;
    }
}
