/*
 * Binds theme search-result rows with the same layout and field binding as the search-history
 * list, plus an optional row background colour. The bound RptThemeSearch is kept as the tag of the
 * row and of its follow toggle, and the shared click and follow callbacks read it back from there.
 * A tap first reports the selection to OnThemeSearchListener and then opens the theme detail
 * screen. Follow toggles are reported by category code, and a Boolean payload refreshes only the
 * toggle. Without a listener, taps and follow changes have no effect.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.RptThemeSearch;

public class SearchResultAdapter extends SimpleRecyclerAdapter implements View.OnClickListener, FollowOrCancelView.FollowOrCancelListener {


    private OnThemeSearchListener listener;
    /**
     * Read only in onFillItemView, so it reaches rows only through a full bind. That is why the
     * setter calls notifyDataSetChanged.
     */
    private int backgroundColorRes;

    /** The colour resource of the rows' background (0 keeps the layout's). */
    public void setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        notifyDataSetChanged();
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.stkpick_item_theme_search;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        this.bindSearchItem(holder, (RptThemeSearch) item, position);
        // Applied after bindSearchItem and directly on the item view, so it overrides the
        // background the layout gave the row.
        if (backgroundColorRes != 0) {
            holder.itemView.setBackgroundColor(ResourceUtil.getColor(backgroundColorRes));
        }

    }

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
        // GONE frees the tag's space for the title.
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag);
        }

        FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findView(R.id.v_follow_or_cancel);
        followOrCancelView.setIsFollowed(rptThemeSearch.isFollow());
        // onFollowChanged reads the category code from this tag. It is reset on each bind because
        // holders are recycled.
        followOrCancelView.setTag(rptThemeSearch);
        followOrCancelView.setOnFollowOrCancelListener(this);

        // onClick gets the item back from the row's tag.
        holder.getItemView().setTag(rptThemeSearch);
        holder.getItemView().setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored entirely while no listener is set, and that includes navigation.
        if (listener == null) {
            return;
        }

        if (v.getTag() != null && v.getTag() instanceof RptThemeSearch) {

            RptThemeSearch themeSearch = (RptThemeSearch) v.getTag();
            // The listener is told first. Navigation then uses the same RptThemeSearch from the
            // row tag.
            listener.onThemeSelected(themeSearch);

            StockPickNavigator.openThemeDetail(v.getContext(), themeSearch.isTopTheme(), themeSearch.getCategoryCode(), themeSearch.getCategoryName(), themeSearch.getParentName());

        }
    }

    @Override
    public void onFollowChanged(View v, boolean isChoose) {
        if (listener == null) {
            return;
        }

        // Passes on the toggle's new state and the tagged item's category code. The stored item is
        // not updated here.
        if (v.getTag() != null && v.getTag() instanceof RptThemeSearch) {
            RptThemeSearch rptThemeSearch = (RptThemeSearch) v.getTag();
            listener.onFollowChanged(isChoose, rptThemeSearch.getCategoryCode());
        }
    }

    public void setOnThemeSearchListener(OnThemeSearchListener l) {
        this.listener = l;
    }

    /**
     * onThemeSelected fires on each row tap just before navigation. onFollowChanged carries the
     * toggle's new state and the row's category code.
     */
    public interface OnThemeSearchListener {
        void onThemeSelected(RptThemeSearch themeSearch);

        void onFollowChanged(boolean isChoose, String categoryCode);
    }

}
