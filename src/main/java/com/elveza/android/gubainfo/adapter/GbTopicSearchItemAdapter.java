/*
 * Fills one topic search row with the topic name wrapped in # marks and its post count. Row taps
 * go to a click handler that the hosting screen places in the holder's context map.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.GbTopicSearchActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.service.guba.bean.Topic;

/**
 * 类描述：topic的item类
 */

public class GbTopicSearchItemAdapter extends ItemViewAdapter<Topic> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gubainfo_topic_item;
    }

    @Override
    public void bindData(final RecyclerViewHolder recyclerViewHolder, final Topic topic, final int i) {
        RelativeLayout rlTopic = (RelativeLayout) recyclerViewHolder.findView(R.id.rl_topic);
        TextView tvName = (TextView) recyclerViewHolder.findView(R.id.tv_topic_name);
        TextView tvCount = (TextView) recyclerViewHolder.findView(R.id.tv_topic_count);
        // Read from the shared context map on every bind. It is captured by the listener below
        // together with the row's topic and bind position.
        final GbTopicSearchActivity.topicClick topicClick = recyclerViewHolder.getContextMap().get(GbTopicSearchActivity.$topicClick);
        // An empty nickname shows as a dash placeholder inside the # marks.
        tvName.setText("#"+(StringUtils.isEmpty(topic.getNickname())?"--------":topic.getNickname())+"#");
        // The post count is followed by a localized suffix looked up by key.
        tvCount.setText(topic.getPostNumber()+ LocaleResources.getString("ujulad"));
        rlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicClick.onTopicItemClicked(v,topic,i);
            }
        });
    }
}
