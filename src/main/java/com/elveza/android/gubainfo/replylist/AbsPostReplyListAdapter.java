/*
 * Renders reply rows for a post, one ItemCommentViewHolder per recycled row view, with subclasses
 * supplying the holder through createViewHolder. init must run before the list is attached,
 * because getCount and getView read the stored list directly. getView binds each row in a fixed
 * order: sort label, comment and forward counts, row data with the divide position, the optional
 * author badge, then content width and quoted-reply content, then listeners. The sort label and
 * both counts are adapter-wide state. The count setters redraw the list, while setSortText only
 * affects rows bound later.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;

import java.util.ArrayList;

public abstract class AbsPostReplyListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<PostReplyPoint> mList;

    /**
     * Passed unchanged to every holder together with the row position, so each row can tell which
     * side of the boundary it is on.
     */
    private int mDividePosition;

    private String mCommentCount, mForwardCount;
    private ItemCommentViewHolder.OnItemViewClickListener mOnItemViewClickListener;
    private PostReplyList mPostReplyList;

    /**
     * Keeps references, not copies, so the caller's later edits to the list show up on the next
     * notifyDataSetChanged.
     */
    public final void init(Context context, ArrayList<PostReplyPoint> data, int mDividePosition, PostReplyList mPostReplyList, String mCommentCount, String mForwardCount) {
        mContext = context;
        mList = data;
        this.mDividePosition = mDividePosition;
        this.mPostReplyList = mPostReplyList;
        this.mCommentCount = mCommentCount;
        this.mForwardCount = mForwardCount;
    }

    public void setOnViewClickListener(ItemCommentViewHolder.OnItemViewClickListener listener) {
        mOnItemViewClickListener = listener;
    }

    public void setDividePosition(int position) {
        mDividePosition = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemCommentViewHolder holder;
        // The click listener is attached only when a holder is first created, so a listener set
        // later reaches only rows created after that.
        if (convertView == null) {
            holder = createViewHolder(mContext, parent);
            holder.setOnViewClickListener(mOnItemViewClickListener);
            view = holder.getRootView();
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemCommentViewHolder) view.getTag();
        }

        // An empty sort text leaves the holder's label as it was, so a recycled row keeps the
        // label it already showed.
        if (!sortText.isEmpty()) {
            holder.setSortName(sortText);
        }
        holder.setCommentText(mCommentCount);
        holder.setForwardText(mForwardCount);
        PostReplyPoint item = mList.get(position);
        holder.setView(item, mDividePosition, position);

        // The badge is set only when a subclass enables it and the post author's id matches this
        // row's user id.
        if (canShowManager() && mPostReplyList != null
                && mPostReplyList.getPostInfo() != null && !TextUtils.isEmpty(mPostReplyList.getPostInfo().getUserId())) {
            //显示吧主小标记
            holder.setUserTitle(mPostReplyList.getPostInfo().getUserId().equals(mList.get(position).getUserId()));
        }

        int contentWidth;

        // Screen width is the fallback when there is no parent.
        contentWidth = DensityUtil.getScreenWidth(mContext);

        if (parent != null) {
            // With a parent, the width is its inner width minus 24dp. For example, a 1080px parent
            // with no padding at density 3 gives 1080 - 72 = 1008px.
            contentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - DensityUtil.dpToPx(24.0F);
        }
        holder.setContent(item ,contentWidth);

        // A non-empty source id other than "0" marks a quoted reply. Its inner content is 20dp
        // narrower, so 1008 becomes 948 at density 3.
        if (StringUtils.isNotEmpty(item.getSource_reply_id()) && !"0".equals(item.getSource_reply_id())) {
            contentWidth -= DensityUtil.dpToPx(20.0F);
            holder.setInnerContent(mContext, item,contentWidth);
        }

        holder.initListeners(mContext, item, position);

        return view;
    }

    /**
     * The returned holder's root view becomes the row view and carries the holder as its tag.
     */
    protected abstract ItemCommentViewHolder createViewHolder(Context context, ViewGroup parent);

    /**
     * 排序监听
     */
    private String sortText = "";

    /**
     * Updates the holder tagged on the given view at once, then remembers the text for rows bound
     * later. A view with no tag is skipped, but a tag of another type fails the cast.
     */
    public void onSetSortText(View view, String text) {
        ItemCommentViewHolder holder = (ItemCommentViewHolder) view.getTag();
        if (holder != null) {
            holder.setSortName(text);
        }
        setSortText(text);
    }

    public void setSortText(String text) {
        sortText = text;
    }

    public void onSetSortArrow(View view, boolean up) {
        ItemCommentViewHolder holder = (ItemCommentViewHolder) view.getTag();
        if (holder != null) {
            holder.setSortArrow(up);
        }
    }

    /**
     * Redraws every row, because each getView call re-applies the count.
     */
    public void setCommentText(String commentText) {
        mCommentCount = commentText;
        notifyDataSetChanged();
    }

    public void setForwardText(String forwardText) {
        mForwardCount = forwardText;
        notifyDataSetChanged();
    }

    protected boolean canShowManager() {
        return false;
    }

}
