/*
 * Binds self-selected info items into rows with time, title and a security label, and opens a
 * detail screen on click. The constructor's type decides whether the label is prefixed by a time
 * string and which module name goes into the click's log extras. bindItem derives the time text,
 * target code and page tag from the item's info type, builds the label in one reused
 * StringBuilder, and colors the title by the read state of the target code.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.news.content.NewsViewLogger;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.TabSelfListItem;

import java.util.HashMap;
import java.util.Map;

public abstract class SelfInfoAdapter extends NewsRVBaseAdapter {

    private int type = 0;
    /**
     * Shared across binds and cleared at the start of each, so its contents are only valid within
     * a single bind.
     */
    private StringBuilder builder;

    public SelfInfoAdapter(int type) {
        this.type = type;
        builder = new StringBuilder();
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_self_news;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        bindItem(holder, (TabSelfListItem) item, position);
    }

    public void bindItem(final CommonViewHolder holder, final TabSelfListItem item, final int position) {
        TextView tvTitle = (TextView) holder.findView(R.id.listitem_title);
        TextView tvTime = (TextView) holder.findView(R.id.listitem_time);
        TextView tvLeft = (TextView) holder.findView(R.id.listitem_content_left);

        String time = TimeUtil.formatTime(item.getUpdateTime(), TimeUtil.PATTERN_DATE_TIME);

        String pageTag = "";
        final int infoType = item.getInfoType();
        String targetCode = item.getCode();
        String timeStr = LocaleResources.getString("");

        // For info types 16 and 2 the code used for read state and clicks becomes the item's info
        // code and the time is cut to its first ten characters (a 16-character value keeps 10);
        // other types keep the item code and the full time.
        switch (infoType) {
            case 16:
                pageTag = "";
                timeStr = LocaleResources.getString("");
                targetCode = item.getInfoCode();
                if (time != null && time.length() > 10) {
                    time = time.substring(0, 10);
                }
                break;
            case 2:
                if (time != null && time.length() > 10) {
                    time = time.substring(0, 10);
                }
                timeStr = LocaleResources.getString("");
                pageTag = "";
                targetCode = item.getInfoCode();
            default:
                break;
        }

        // A time starting with the current year prefix loses its first five characters, so a
        // ten-character date shrinks to five.
        if (time.startsWith(TimeUtil.getCurrentYearPrefix())) {
            time = time.substring(5);
        }

        String title = item.getTitle();
        String stockCode = item.getSecurityCode();
        String stockName = item.getSecurityName();

        builder.setLength(0);
        // Only adapters built with type 0 put the time string before the security name and code.
        if (type == 0) {
            builder.append(timeStr);
        }
        builder.append(stockName).append(" ").append(stockCode);

        tvTime.setText(time);
        tvTitle.setText(title);
        tvLeft.setText(builder.toString());

        // 去色
        if (isRead(targetCode)) {
            tvTitle.setTextColor(readColor);
        } else {
            tvTitle.setTextColor(unreadColor);
        }

        // Final copies let the click listener use the values computed in this bind.
        final String clickCode = targetCode;
        final String clickPageTag = pageTag;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String module = getPageName();
                Map<String, String> ext = new HashMap<>();
                ext.put("", module);
                ext.put("", String.valueOf(position + 1));
                // An empty target code opens and logs nothing; type 1 opens news detail, types 2
                // and 16 open a Guba post, and any other type is only logged.
                if (StringUtils.isNotEmpty(clickCode)) {
                    switch (infoType) {
                        case 1:
                            NewsNavigator.openNewsDetail(v.getContext(), v, clickCode, "", false);
                            break;
                        case 2:
                            NewsNavigator.openGubaPost(v, clickCode, "");
                            break;
                        case 16:
                            NewsNavigator.openGubaPost(v, clickCode, "");
                            break;
                        default:
                            break;
                    }
                    NewsViewLogger.logViewEvent(v, clickPageTag, clickCode, ext);
                }
            }
        });
    }

    @NonNull
    private String getPageName() {
        // Maps adapter types 0 to 3 to a module name; any other type leaves the initial value in
        // place.
        String module = "";
        switch (type) {
            case 0:
                module = "";
                break;
            case 1:
                module = "";
                break;
            case 2:
                module = "";
                break;
            case 3:
                module = "";
                break;
            default:
                break;
        }
        return module;
    }
}
