/*
 * Serves the rows of a guba list from two parallel lists: mSourceList holds the raw items, and
 * mInfoList holds their display data at the same index. getItemViewType inspects each raw item and
 * picks one of five row kinds. getView then hands the position, the lists and the recycled view to
 * the matching view holder. Normal rows and selected-post rows get a NormalViewHolder.Builder that
 * carries the listeners and flags set through the setters; builder() reads those fields on every
 * bind, so a change takes effect on the next bind. setChangedPosition makes one row be inflated
 * anew instead of recycled.
 */
package com.elveza.android.gubainfo.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elveza.android.gubainfo.list.viewholer.ItemAdViewHolder;
import com.elveza.android.gubainfo.list.viewholer.NormalViewHolder;
import com.elveza.android.gubainfo.list.viewholer.RelativeTopicViewHolder;
import com.elveza.android.gubainfo.list.viewholer.SelectPostViewHolder;
import com.elveza.android.gubainfo.list.viewholer.TopPostViewHolder;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.SelectPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a guba list (posts, replies, likes): picks for each source item the row kind (normal
 * post, pinned post in its short form, selected post, related topic, advertisement) and binds it
 * from its display data.
 */
public class GListAdapter extends BaseAdapter {

    /**
     * Row kind codes must stay within 0 to getViewTypeCount() - 1, that is 0 to 4, because
     * ListView indexes its recycled views by them.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_TOP_SIMPLE = 1;
    private static final int TYPE_SELECT_POST = 2;
    private static final int TYPE_RELATIVE_TOPIC = 3;
    private static final int TYPE_AD = 4;

    /**
     * Told which part of a row was tapped: position, the view, and the kind of part (2 forward,
     * 4 click count, 5 top mark, 6 fake post tip, 7 like / look all, 8 reply count, 13 ad close).
     */
    public interface OnItemContentClickListener {
        void onClick(int position, View view, int postItemClick);
    }

    /**
     * A click listener for one part of a row; it tags the view with the row's item before it
     * reports the click.
     */
    public static class OnContentClickListener implements View.OnClickListener {
        private final int position;
        private final OnItemContentClickListener listener;
        private final int postItemClick;
        private final Object item;

        public OnContentClickListener(int position, OnItemContentClickListener listener, int postItemClick, Object item) {
            this.position = position;
            this.listener = listener;
            this.postItemClick = postItemClick;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (listener == null || v == null) {
                return;
            }
            // The item is stored on the view under the row layout's id as the tag key, before the
            // listener is called, so the listener can read it back with getTag of that key.
            v.setTag(com.elveza.android.gubalib.R.layout.item_gubainfo_listview, item);
            listener.onClick(position, v, postItemClick);
        }
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<GInfoData> mInfoList;
    private final List mSourceList;

    private OnItemContentClickListener itemContentClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener imageProfileClickListener;
    private boolean reweetedLineShow;
    private boolean hideRightUpButton;
    private boolean canShowTopSimpleView;
    private int listType;
    private int styleType;
    /**
     * -1 means no row is waiting to be rebuilt. Positions start at 0, so -1 never matches one.
     */
    private int changedPosition = -1;

    public GListAdapter(Context context, ArrayList<GInfoData> infoList, List sourceList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInfoList = infoList;
        mSourceList = sourceList;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        itemContentClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnImageProfileClickListener(View.OnClickListener listener) {
        imageProfileClickListener = listener;
    }

    public void setReweetedLineShow(boolean show) {
        reweetedLineShow = show;
    }

    public void setHideRightUpButton(boolean hide) {
        hideRightUpButton = hide;
    }

    public void setCanShowTopSimpleView(boolean canShow) {
        canShowTopSimpleView = canShow;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    /**
     * The row at this position is built afresh on its next bind.
     */
    public void setChangedPosition(int position) {
        changedPosition = position;
    }

    @Override
    public int getCount() {
        // Both lists must be set. The count is the shorter of the two sizes, so extra items in
        // either list are not shown: 10 source items and 8 display entries give 8 rows.
        if (mInfoList == null || mSourceList == null) {
            return 0;
        }
        return Math.min(mInfoList.size(), mSourceList.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw source item, not its display data.
        return mSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants.
        return 5;
    }

    /** Number of pinned posts at the head of the list. */
    private int topCount() {
        // Counts the leading PostArticle items whose isTopic() is true and stops at the first that
        // is not. [top, top, normal, top] gives 2. The scan starts from the head on every call,
        // and both getItemViewType and getView call it.
        int count = 0;
        while (count < getCount() && mSourceList.get(count) instanceof PostArticle
                && ((PostArticle) mSourceList.get(count)).isTopic()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. A SelectPost always gets its own kind. For a PostArticle, an
        // attached select topic wins over an ad, and an ad wins over the pinned short form.
        // Everything else falls to the normal row.
        Object item = mSourceList.get(position);
        if (item instanceof SelectPost) {
            return TYPE_SELECT_POST;
        }
        if (item instanceof PostArticle) {
            PostArticle article = (PostArticle) item;
            if (article.getSelectTopic() != null) {
                return TYPE_RELATIVE_TOPIC;
            }
            if (article.getItemAd() != null) {
                return TYPE_AD;
            }
            // topCount() - 1 is the index of the last pinned post, or -1 when there is none.
            // TopPostViewHolder decides which pinned positions use the short form.
            if (canShowTopSimpleView && TopPostViewHolder.isTopSimpleView(position, mSourceList, topCount() - 1)) {
                return TYPE_TOP_SIMPLE;
            }
        }
        return TYPE_NORMAL;
    }

    /**
     * A new builder is made on each call, so it carries the adapter's current settings. The bottom
     * line is always on.
     */
    private NormalViewHolder.Builder builder() {
        return new NormalViewHolder.Builder()
                .inflater(mInflater)
                .context(mContext)
                .imageProfileClickListener(imageProfileClickListener)
                .isReweetedLineShow(reweetedLineShow)
                .hideRightUpBotton(hideRightUpButton)
                .itemContentClickListener(itemContentClickListener)
                .itemClickListener(itemClickListener)
                .mStyleType(styleType)
                .mListType(listType)
                .isBottomLine(true)
                .canShowTopSimpleView(canShowTopSimpleView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dropping convertView makes the holder inflate a new row instead of reusing the old one.
        // Resetting the field to -1 limits this to the next bind of that position only.
        if (position == changedPosition) {
            convertView = null;
            changedPosition = -1;
        }
        // Related-topic, ad and pinned short rows get no builder. They receive only what is passed
        // here, and the ad row is the only one of them that gets the content click listener.
        switch (getItemViewType(position)) {
            case TYPE_SELECT_POST:
                return SelectPostViewHolder.getView(builder(), position, mSourceList, mInfoList, convertView, parent);
            case TYPE_RELATIVE_TOPIC:
                return RelativeTopicViewHolder.getView(mInflater, position, mSourceList, convertView, parent);
            case TYPE_AD:
                return ItemAdViewHolder.getView(mInflater, position, mSourceList, convertView, itemContentClickListener);
            case TYPE_TOP_SIMPLE:
                return TopPostViewHolder.getViewTopSimple(mInflater, position, topCount() - 1, mSourceList, convertView, parent);
            default:
                return builder().buildView(position, mSourceList, mInfoList, convertView, parent);
        }
    }
}
