/*
 * Binds theme search-history rows that show a category name, an optional parent tag and a follow
 * toggle, and opens the theme's detail screen through StockPickNavigator when a row is tapped. The
 * bound RptThemeSearch is stored as the tag of both the row view and the follow view. The shared
 * click and follow callbacks read it back from those tags, so one handler instance serves all
 * rows. Follow changes are reported to OnFollowChangeListener by category code, and a Boolean
 * payload refreshes only the toggle. If no listener is set, neither navigation nor follow
 * reporting happens.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.RptThemeSearch;

public class SearchRecordAdapter extends SimpleRecyclerAdapter implements View.OnClickListener, FollowOrCancelView.FollowOrCancelListener {

    private OnFollowChangeListener listener;


    @Override
    public int onGetItemLayoutId() {
        return R.layout.stkpick_item_theme_search;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        this.bindSearchItem(holder, (RptThemeSearch) item, position);

    }

    /**
     * A Boolean payload updates only the follow toggle and leaves the text and tags alone. Null
     * and other payload types do nothing.
     */
    @Override
    public void onUpdateItemView(CommonViewHolder holder, int position, Object payload) {
        if (payload == null) {
            return;
        }

        if (payload instanceof Boolean) { //因关注心的变化而触发的刷新
            boolean isFollowed = (boolean) payload;
            FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findView(R.id.v_follow_or_cancel);
            followOrCancelView.setIsFollowed(isFollowed);
        }
    }


    public void bindSearchItem(CommonViewHolder holder, RptThemeSearch rptThemeSearch, int position) {
        SimpleScaleTextView themeTitleView = (SimpleScaleTextView) holder.findView(R.id.tv_topic_name);

        SimpleScaleTextView tagView = (SimpleScaleTextView) holder.findView(R.id.tv_tag);
        String tag = rptThemeSearch.getParentName();

        themeTitleView.setText(rptThemeSearch.getCategoryName());
        // GONE frees the tag's space, so the title can take it.
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag);
        }

        FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findView(R.id.v_follow_or_cancel);
        followOrCancelView.setIsFollowed(rptThemeSearch.isFollow());
        // onFollowChanged finds the category code through this tag. It is set again on each bind
        // because holders are recycled between items.
        followOrCancelView.setTag(rptThemeSearch);
        followOrCancelView.setOnFollowOrCancelListener(this);

        // onClick gets the theme back from this tag.
        holder.getItemView().setTag(rptThemeSearch);
        holder.getItemView().setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Navigation is gated on the listener, although the listener itself is not called here, so
        // taps do nothing until setOnFollowChangeListener has been called.
        if (listener == null) {
            return;
        }

        // The type check skips views whose tag was not set by bindSearchItem.
        if (v.getTag() != null && v.getTag() instanceof RptThemeSearch) {

            RptThemeSearch themeSearch = (RptThemeSearch) v.getTag();

            StockPickNavigator.openThemeDetail(v.getContext(), themeSearch.isTopTheme(), themeSearch.getCategoryCode(), themeSearch.getCategoryName(), themeSearch.getParentName());

        }
    }

    @Override
    public void onFollowChanged(View v, boolean isChoose) {
        if (listener == null) {
            return;
        }

        // Passes on the new state and the tagged item's category code. Neither the stored
        // RptThemeSearch nor the row display is changed here.
        if (v.getTag() != null && v.getTag() instanceof RptThemeSearch) {
            RptThemeSearch rptThemeSearch = (RptThemeSearch) v.getTag();
            listener.onFollowChanged(isChoose, rptThemeSearch.getCategoryCode());
        }
    }

    public void setOnFollowChangeListener(OnFollowChangeListener l) {
        this.listener = l;
    }

    public interface OnFollowChangeListener {
        void onFollowChanged(boolean isChoose, String categoryCode);
    }

}
