/*
 * Binds pushed news into the shared selected-news row layout with its image hidden, using the
 * source view for the show time and the comment-count view for the digest. A tap marks the news id
 * read, opens its detail page and rebinds the list.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.PushNews;

/**
 * Rows of the big-news (pushed news) list: title, digest and time; a tap opens the news.
 */
public abstract class BigNewsListAdapter extends NewsRVBaseAdapter<PushNews> {

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_news_selected;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, final PushNews item, int position) {
        TextView tvTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvCount = (TextView) holder.findView(R.id.tv_comment_count);
        holder.findView(R.id.img_news_head).setVisibility(View.GONE);
        tvTitle.setText(item.getTitle());
        // Read and unread rows differ only by title colour, keyed by the news id.
        tvTitle.setTextColor(isRead(item.getNewsid()) ? readColor : unreadColor);
        tvSource.setText(item.getShowtime());
        tvCount.setText(item.getDigest());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsFilter.markRead(item.getNewsid());
                NewsNavigator.openNewsDetail(v.getContext(), v, item.getNewsid(), "1", false);
                // Runs after markRead, so rebinding every row recomputes the title colours.
                notifyDataSetChanged();
            }
        });
    }
}
