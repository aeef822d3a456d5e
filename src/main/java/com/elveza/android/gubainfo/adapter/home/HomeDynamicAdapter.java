/*
 * Maps each feed item to one of four row adapters by its runtime class. Every row adapter gets the
 * same share listener and one like listener, which is backed by a set of item info codes.
 * getViewType picks the type from the item, and onCreateItemViewAdapter builds the matching
 * adapter with both listeners attached. The like set lives as long as this adapter and is emptied
 * only by clearLikeClickSet.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.gubainfo.network.bean.home.DynamicGuba;
import com.elveza.android.gubainfo.network.bean.home.DynamicNews;
import com.elveza.android.gubainfo.network.bean.home.DynamicNotice;
import com.elveza.android.gubainfo.network.bean.home.DynamicReport;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicResp;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The home dynamic feed: picks the row adapter (guba post, news, notice, report) by the class of
 * each item, and remembers which items the user liked in this session so the rows show it.
 */
public class HomeDynamicAdapter extends MultiRecyclerViewAdapter<HomeDynamicResp.Item> {

    private static final int TYPE_GUBA = 0;
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_NOTICE = 2;
    private static final int TYPE_REPORT = 3;

    /**
     * Info codes of the items the user has liked in this session. A code is in the set after an
     * odd number of like clicks on it and out of it after an even number.
     */
    private final Set<String> mLikeClickSet = new HashSet<>();
    private OnShareClickListener mOnShareClickListener;

    /**
     * A single instance is handed to every row adapter, so rows of all four types read and toggle
     * the same set.
     */
    private final OnLikeClickListener mLikeClickListener = new OnLikeClickListener() {
        @Override
        public boolean isLikeClicked(String itemInfoCode) {
            return mLikeClickSet.contains(itemInfoCode);
        }

        @Override
        public void onItemLikeClick(String itemInfoCode) {
            // remove returns false when the code was absent, so one call toggles the like. The
            // first click on "A" adds it, and a second click on "A" removes it.
            if (!mLikeClickSet.remove(itemInfoCode)) {
                mLikeClickSet.add(itemInfoCode);
            }
        }
    };

    /**
     * Only row adapters created after this call get the listener, because onCreateItemViewAdapter
     * copies the field's current value into each adapter it builds. Set it before any rows are
     * created.
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        mOnShareClickListener = listener;
    }

    /**
     * Forgets the likes of this session, e.g. after a refresh brings the new counts.
     */
    public void clearLikeClickSet() {
        // Only the set changes here. Rows that are already bound keep showing their old like state
        // until they are bound again.
        mLikeClickSet.clear();
    }

    @Override
    public int getViewType(HomeDynamicResp.Item data, int position) {
        // The checks run in the order guba, news, notice, report, and the first class the item is
        // an instance of decides its type.
        if (data instanceof DynamicGuba) {
            return TYPE_GUBA;
        } else if (data instanceof DynamicNews) {
            return TYPE_NEWS;
        } else if (data instanceof DynamicNotice) {
            return TYPE_NOTICE;
        } else if (data instanceof DynamicReport) {
            return TYPE_REPORT;
        }
        return NO_TYPE;
    }

    @Override
    public ItemViewAdapter<? extends HomeDynamicResp.Item> onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_GUBA: {
                HomeDynamicGubaAdapter adapter = new HomeDynamicGubaAdapter();
                adapter.setItemShareClickListener(mOnShareClickListener);
                adapter.setLikeClickListener(mLikeClickListener);
                return adapter;
            }
            case TYPE_NEWS: {
                HomeDynamicNewsAdapter adapter = new HomeDynamicNewsAdapter();
                adapter.setItemShareClickListener(mOnShareClickListener);
                adapter.setLikeClickListener(mLikeClickListener);
                return adapter;
            }
            case TYPE_NOTICE: {
                HomeDynamicNoticeAdapter adapter = new HomeDynamicNoticeAdapter();
                adapter.setItemShareClickListener(mOnShareClickListener);
                adapter.setLikeClickListener(mLikeClickListener);
                return adapter;
            }
            case TYPE_REPORT: {
                HomeDynamicReportAdapter adapter = new HomeDynamicReportAdapter();
                adapter.setItemShareClickListener(mOnShareClickListener);
                adapter.setLikeClickListener(mLikeClickListener);
                return adapter;
            }
            // Any view type other than the four above gets a row that takes no room, so the item
            // stays in the list without being drawn.
            default:
                return new EmptyItemAdapter();
        }
    }

    /**
     * Kinds of items this feed has no row for take no room.
     */
    private static class EmptyItemAdapter extends ItemViewAdapter<HomeDynamicResp.Item> {
        @Override
        public View onCreateView(ViewGroup parent) {
            View view = new View(parent.getContext());
            // Full width but zero height, so the row takes no visible space.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return view;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, HomeDynamicResp.Item data, int position) {
        }

        @Override
        protected int onGetLayoutId() {
            return 0;
        }
    }

    /**
     * Called when the share button of a row is clicked.
     */
    public interface OnShareClickListener {
        void onShare(HomeDynamicResp.Item item);
    }

    /**
     * Keeps the like state of the rows.
     */
    public interface OnLikeClickListener {
        boolean isLikeClicked(String itemInfoCode);

        void onItemLikeClick(String itemInfoCode);
    }
}
