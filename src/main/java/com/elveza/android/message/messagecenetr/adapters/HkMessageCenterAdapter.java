/*
 * Feeds a fixed-length category list for the HK message center. Row count, titles, icons, default
 * labels and type ids come from MessageCenterHelper's base tables. The message at the same index
 * in the supplied list adds summary, time and unread count on top of those defaults.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.skip.MessageCenterHolder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * 交易系统 —— 消息中心 —— 消息推送列表
 */
public class HkMessageCenterAdapter extends BaseAdapter {

    private Context context;
    private List<Message> messages;

    public HkMessageCenterAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * The number of rows comes from the helper's type-id table and not from the message list.
     * Categories with no message still show their default label.
     */
    @Override
    public int getCount() {
        //与MessageCenterAdapter区别
        return MessageCenterHelper.emptyResIds.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object or id is exposed. Each row identifies itself through holder.id instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCenterHolder holder;

        // Standard holder reuse: the views are found once on inflation and read back from the tag
        // on recycled views.
        if (convertView == null) {
            holder = new MessageCenterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message_center, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.extraView = (MessageIconView) convertView.findViewById(R.id.text_extra);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (MessageCenterHolder) convertView.getTag();
        }
        //与MessageCenterAdapter区别
        holder.titleView.setText(MessageCenterHelper.titles[position]);
        // Defaults are written first on every bind, so a recycled view shows this row's category
        // before any message data replaces them.
        holder.iconView.setImageResource(MessageCenterHelper.iconResIds[position]);
        holder.contentView.setText(MessageCenterHelper.labels[position]);
        // Stores the row's type id on the holder kept in the view's tag.
        holder.id = MessageCenterHelper.emptyResIds[position];
        //以上单独设置


        if (position < messages.size()) {
            // Message i belongs to row i, so the list is assumed to follow the order of the helper
            // tables. An empty summary keeps the default label.
            String contentSummury = messages.get(position).getmCsummury();
            if (!TextUtils.isEmpty(contentSummury)) {
                holder.contentView.setText(contentSummury);
            }
            holder.timeView.setText(messages.get(position).getmTime());
            int unReadCount = messages.get(position).getmUnReadNum();
            // The badge is shown only for a positive unread count. Zero or a negative value hides
            // it.
            if (unReadCount > 0) {
                holder.extraView.setMessageCount(unReadCount);
                holder.extraView.setVisibility(View.VISIBLE);
            } else {
                holder.extraView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
