/*
 * Shows early-trend topic rows with an optional parent-topic tag, topic name, date, reason text
 * and a follow toggle. A full bind goes through onFillItemView into bindItem; when payloads are
 * supplied, onBindViewHolder updates only the follow view, so a follow change can be shown without
 * rebinding the whole row. Follow toggles and row clicks are passed to the
 * PrematureIncubationListener, keyed by the topic's category code.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.PrematureIncubation;

import java.util.List;

/**
 * 早期动向类adapter
 *
 */
public class PrematureIncubationAdapter extends SimpleRecyclerAdapter<PrematureIncubation> {

    /**
     * Set through setListener and may be null; each callback checks for null before calling it.
     */
    private PrematureIncubationListener listener;

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the first payload is read and
        // any others are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //根据payload做部分更新
            Object payload = payloads.get(0);
            if (payload == null) {
                return;
            }
            // A Boolean payload is the new follow state; a payload of any other type leaves the
            // row unchanged.
            if (payload instanceof Boolean) {
                boolean isFollow = (boolean) payload;
                ((FollowOrCancelView)holder.findView(R.id.v_follow_or_cancel)).setIsFollowed(isFollow);
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_advance_lurk;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, final PrematureIncubation data, final int position) {
        bindItem(holder, data, position);
    }

    public void bindItem(CommonViewHolder holder, final PrematureIncubation item, final int position) {
        final TextView tagTextView = holder.findView(R.id.tv_tag);//标签，展示二级话题名，为空则隐藏
        SimpleScaleTextView topicTextView = holder.findView(R.id.tv_topic_name);//题材话题名
        TextView dateTextView = holder.findView(R.id.tv_date);//更新日期
        TextView detailTextView = holder.findView(R.id.tv_detail);//话题内容
        FollowOrCancelView followView = holder.findView(R.id.v_follow_or_cancel);//关注取关

        String parentName = item.getParentName();//二级话题名
        if (TextUtils.isEmpty(parentName)){
            // INVISIBLE rather than GONE keeps the tag's space in the layout, so the other views
            // do not shift when there is no parent name.
            tagTextView.setVisibility(View.INVISIBLE);
        }else {
            tagTextView.setVisibility(View.VISIBLE);
            tagTextView.setText(parentName);
        }
        topicTextView.setText(item.getCategoryName());//话题名
        dateTextView.setText(item.getDate());//日期
        detailTextView.setText(item.getReason());//内容
        followView.setIsFollowed(item.isFollow());//是否关注

        //关注取关
        followView.setOnFollowOrCancelListener(new FollowOrCancelView.FollowOrCancelListener() {
            @Override
            public void onFollowChanged(View v, boolean isFollow) {
                if (listener != null) {
                    // Only the new state and category code are passed on; this adapter does not
                    // change the item's follow flag itself.
                    listener.onFollowChanged(isFollow, item.getCategoryCode());
                }
            }
        });

        //条目点击
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isTopTheme is passed as the isThematic argument, together with the topic's
                    // code, name and parent name.
                    listener.onTopicClick(item.isTopTheme(), item.getCategoryCode(),
                            item.getCategoryName(), item.getParentName());
                }
            }
        });
    }

    /**
     * 设置点击事件监听器
     */
    public void setListener(PrematureIncubationListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for follow changes and topic clicks, both keyed by the topic's category code.
     */
    public interface PrematureIncubationListener {

        /**
         * 关注取关状态变化
         */
        void onFollowChanged(boolean isFollow, String code);

        /**
         * 点击话题
         */
        void onTopicClick(boolean isThematic, String categoryCode, String categoryName, String parentName);

    }


}
