/*
 * Binds a user's fortune-account articles into the selected-news row layout with its image hidden.
 * The source view shows the show time and the comment-count view shows the formatted read count.
 * The article code serves as the read-state key and as what a tap opens, and the list is rebound
 * after the tap.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.core.format.NumberFormatter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.GubaCFHListResp;

/**
 * Rows of a user's fortune-account article list: title, time and read count; a tap opens the
 * article.
 */
public abstract class GubaCFHListAdapter extends NewsRVBaseAdapter<GubaCFHListResp.DataBean.ItemsBean> {

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_news_selected;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, final GubaCFHListResp.DataBean.ItemsBean item, int position) {
        TextView tvTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvCount = (TextView) holder.findView(R.id.tv_comment_count);
        holder.findView(R.id.img_news_head).setVisibility(View.GONE);
        tvTitle.setText(item.getTitle());
        // Read state is keyed by the article code, the same value passed to markRead on tap.
        tvTitle.setTextColor(isRead(item.getCode()) ? readColor : unreadColor);
        tvSource.setText(item.getShowTime());
        tvCount.setText(NumberFormatter.formatCount(item.getReadCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsFilter.markRead(item.getCode());
                NewsNavigator.openCFHDetailFromView(v.getContext(), v, item.getCode());
                // Rebinding after markRead lets every title's read colour be recomputed.
                notifyDataSetChanged();
            }
        });
    }
}
