/*
 * Binds self-selected message items: the stock name is the title, the message text is the content,
 * a slice of the show time is the time, and an icon comes from the item type. Read state is keyed
 * by the item key joined with the stock bar id, and the click handler marks that same key read
 * after navigating. Price alerts open a stock screen built from a comma-separated stock code;
 * other types open a post screen by the stock bar id.
 */
package com.elveza.android.news.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItem;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgValue;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 自选消息
 */
public abstract class SelfSelectedMsgAdapter extends NewsRVBaseAdapter {
    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_self_selected_msg_list;
    }

    @Override
    public void onFillItemView(CommonViewHolder itemHolder, Object item, int position) {
        bindItem(itemHolder, (SelfMsgItem) item, position);
    }

    public void bindItem(final CommonViewHolder holder, final SelfMsgItem item, final int position) {
        TextView tvTitle = (TextView) holder.findView(R.id.item_title);
        TextView tvTime = (TextView) holder.findView(R.id.item_time);
        TextView tvContent = (TextView) holder.findView(R.id.item_content);
        View imgTag = holder.findView(R.id.item_img);
        SelfMsgValue msgValue = item.getValue();
        String createTime = msgValue.getShowTime();

        tvTitle.setText(msgValue.getStockName());

        // 去色
        if (isRead(item.getKey() + msgValue.getStockBarId())) {
            tvTitle.setTextColor(readColor);
        } else {
            tvTitle.setTextColor(unreadColor);
        }

        tvContent.setText(msgValue.getContent());
        String timeStr = "";
        // Takes characters 11 to 15, e.g. "hh:mm" from a "YYYY-MM-DD hh:mm:ss" value; a shorter or
        // null time is caught and leaves the time text empty.
        try {
            timeStr = createTime.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTime.setText(timeStr);

        String type = item.getType();
        if ("notice".equals(type)) {
            imgTag.setBackgroundResource(R.drawable.call_center_gg);
        } else if ("report".equals(type)) {
            imgTag.setBackgroundResource(R.drawable.call_center_yb);
        } else {
            // Resource 0 removes any icon left from the row's previous item.
            imgTag.setBackgroundResource(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfMsgValue msgValue = item.getValue();
                String postId = msgValue.getStockBarId();
                // Without a stock bar id a click opens nothing and marks nothing read.
                if (TextUtils.isEmpty(postId)) {
                    return;
                }

                if ("price_alert".equals(item.getType())) {
                    try {
                        EMLogEvent.w(v, "");
                        Intent intent = new Intent();
                        intent.setClassName(holder.itemView.getContext(),
                                "com.elveza.android.activity.StockActivity");
                        // The stock code is read as "market,code": the first part goes through
                        // getCodeForType and the second is the code; a failure here is caught, so
                        // no activity is started.
                        String codes[] = msgValue.getStockCode().split(",");
                        String code = StockMarketUtil.joinMarketAndCode(StockMarketUtil
                                .getCodeForType(codes[0]), codes[1]);
                        Stock stock = new Stock(code, msgValue.getStockName());
                        intent.putExtra("stock", stock);
                        holder.itemView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if ("notice".equals(item.getType())) {
                        EMLogEvent.w(v, "");
                    } else {
                        EMLogEvent.w(v, "");
                    }

                    Intent intent = new Intent();
                    intent.setClassName(holder.itemView.getContext(),
                            "com.elveza.android.gubainfo.activity.GubaContentActivity");
                    intent.putExtra("mainpostid", msgValue.getStockBarId());
                    holder.itemView.getContext().startActivity(intent);
                }
                // Runs after either branch, including when the price-alert branch caught an
                // exception.
                NewsFilter.markRead(item.getKey() + postId);
            }
        });
    }
}
