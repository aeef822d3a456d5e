/*
 * Maps each outer position into four ranges: position 0 for the refresh header when one is set,
 * then the header views, the inner items, and the footer views when shown. innerOffset() is the
 * size of the first two ranges, and every translation to or from an inner position adds or
 * subtracts it. Added views get view types counted down from fixed negative bases.
 * onCreateViewHolder maps such a type back to its stored view; other types go to the inner
 * adapter. The constructor's observer re-sends inner change notices shifted by innerOffset.
 */
package com.elveza.emis.lib.ui.ptrlayout.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter for a {@link PtrRecyclerView}: the refresh header first, then the header views,
 * the inner adapter's items, and the footer views (shown once the list has no more pages). In a
 * grid, the added views take the full row and the inner items the spans their
 * {@link SpanSizeLookup} gives.
 */
public class PtrRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The refresh header has one type. Header view i gets -20000 - i, and footer view i gets
     * -30000 - i.
     */
    private static final int TYPE_REFRESH_HEADER = -10000;
    private static final int TYPE_HEADER_BASE = -20000;
    private static final int TYPE_FOOTER_BASE = -30000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View refreshHeader;
    private boolean footersShown = true;
    private SpanSizeLookup spanSizeLookup;

    @SuppressWarnings("rawtypes")
    public PtrRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Re-sends inner changes at outer positions. With a refresh header and two header views,
        // an inner insert at 2 becomes an outer insert at 5.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + innerOffset(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + innerOffset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + innerOffset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is re-sent as a full change, not shifted.
                notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    /**
     * Package-private; PtrRecyclerView.setAdapter calls this, which makes position 0 the refresh
     * row.
     */
    void setRefreshHeader(View header) {
        refreshHeader = header;
        notifyDataSetChanged();
    }

    void setFootersShown(boolean shown) {
        // Notifies only when the value really changes.
        if (footersShown != shown) {
            footersShown = shown;
            notifyDataSetChanged();
        }
    }

    /**
     * For example, a refresh header plus two header views gives 3.
     */
    private int innerOffset() {
        return (refreshHeader != null ? 1 : 0) + headerViews.size();
    }

    /**
     * True for the refresh header, header and footer rows, that is everything before or after the
     * inner range.
     */
    private boolean isAddedView(int position) {
        return position < innerOffset() || position >= innerOffset() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // With offset 3, 10 inner items and 2 footers, the count is 15 with footers shown and 13
        // with them hidden.
        return innerOffset() + innerAdapter.getItemCount() + (footersShown ? footerViews.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (refreshHeader != null && position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        int offset = innerOffset();
        if (position < offset) {
            // offset - headerViews.size() is 1 with a refresh header and 0 without. So the first
            // header view always gets -20000 and the second -20001.
            return TYPE_HEADER_BASE - (position - (offset - headerViews.size()));
        }
        int innerCount = innerAdapter.getItemCount();
        if (position < offset + innerCount) {
            return innerAdapter.getItemViewType(position - offset);
        }
        // The first footer view gets -30000, the next -30001.
        return TYPE_FOOTER_BASE - (position - offset - innerCount);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_REFRESH_HEADER) {
            view = refreshHeader;
        } else if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - headerViews.size()) {
            view = headerViews.get(TYPE_HEADER_BASE - viewType);
        } else if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - footerViews.size()) {
            view = footerViews.get(TYPE_FOOTER_BASE - viewType);
        }
        // Any type not matched above belongs to the inner adapter.
        if (view == null) {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
        // A View may have only one parent. A stored view still held by an earlier holder is
        // detached first, for example after notifyDataSetChanged.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Added views are fixed and are never bound.
        if (!isAddedView(position)) {
            innerAdapter.onBindViewHolder(holder, position - innerOffset());
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set on the RecyclerView when this adapter attaches gets
        // the lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isAddedView(position)) {
                        // Every added view fills a whole row.
                        return grid.getSpanCount();
                    }
                    // Inner items are asked by inner position and take one span when no lookup is
                    // set.
                    return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position - innerOffset()) : 1;
                }
            });
        }
    }

    /** The number of grid spans each inner item takes, by its position in the inner adapter. */
    public interface SpanSizeLookup {

        int getSpanSize(int position);
    }
}
