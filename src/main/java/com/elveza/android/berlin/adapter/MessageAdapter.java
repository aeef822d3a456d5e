/*
 * Builds each row in code as a vertical LinearLayout of four TextViews and keeps the Row holder in
 * the root's tag for reuse. getView compares a message's day with the day of the message before it
 * to decide whether to show the date header. The title is bold when HomeKeyCache knows the
 * message's third-party id, and an empty abstract hides its line.
 */
package com.elveza.android.berlin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeKeyCache;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.List;

/**
 * Rows of the service message list: a date header where the day changes (R.id.tv_time_group),
 * the title (bold while the message is still new), its abstract and its time (R.id.msg_time,
 * tagged with the day for the list's sticky date header).
 */
public class MessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<ServiceMessageReply.Item> messages;

    public MessageAdapter(Context context, List<ServiceMessageReply.Item> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ServiceMessageReply.Item getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only this adapter's roots reach here as convertView, and each carries its Row as tag, so
        // the cast holds.
        Row row = convertView == null ? new Row(context) : (Row) convertView.getTag();
        ServiceMessageReply.Item item = messages.get(position);
        String day = dayOf(item.getPushDateTime());
        // The first row always shows a header. Two rows of the same day show it only on the first,
        // because the second matches its predecessor.
        boolean newDay = position == 0 || !TextUtils.equals(day, dayOf(messages.get(position - 1).getPushDateTime()));
        // The day text is set even when the header is hidden, so a recycled row never keeps
        // another row's day.
        row.group.setText(day);
        row.group.setVisibility(newDay ? View.VISIBLE : View.GONE);
        row.title.setText(item.getTitle());
        // The typeface is set in both cases, because a recycled row may still be bold from an
        // earlier message.
        row.title.setTypeface(HomeKeyCache.isKnownKey(item.getThirdMsgID()) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        row.summary.setText(item.getAbstract());
        // An empty or null abstract removes its line from the layout instead of leaving a blank
        // gap.
        row.summary.setVisibility(TextUtils.isEmpty(item.getAbstract()) ? View.GONE : View.VISIBLE);
        row.time.setText(item.getPushDateTime());
        row.time.setTag(day);
        return row.root;
    }

    /** The day part ("yyyy-MM-dd") of a "yyyy-MM-dd HH:mm:ss" time; other text as it is. */
    private static String dayOf(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        int space = dateTime.indexOf(' ');
        return space > 0 ? dateTime.substring(0, space) : dateTime;
    }

    private static class Row {
        final LinearLayout root;
        final TextView group;
        final TextView title;
        final TextView summary;
        final TextView time;

        Row(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtil.dpToPx(context, 12);
            // Vertical padding is half the horizontal: 12dp on the sides and 6dp above and below.
            root.setPadding(padding, padding / 2, padding, padding / 2);
            group = add(context, R.id.tv_time_group);
            // An id of 0 means no id is set; only the date header and the time views carry the ids
            // that other code looks up.
            title = add(context, 0);
            summary = add(context, 0);
            time = add(context, R.id.msg_time);
            root.setTag(this);
        }

        private TextView add(Context context, int id) {
            TextView view = new TextView(context);
            if (id != 0) {
                view.setId(id);
            }
            root.addView(view);
            return view;
        }
    }
}
