/*
 * Shows a post's last reply time in a single TextView that is hidden when the time is null or
 * empty, while the slice itself is always made visible when bound.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.display.slice.ItemViewSlice;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

public class LastReplyTimeItemViewSlice extends ItemViewSlice<GInfoData> {

    public LastReplyTimeItemViewSlice(Context context) {
        this(context, null);
    }

    public LastReplyTimeItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastReplyTimeItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_last_reply_time;
    }

    @Override
    protected void onBindData(RecyclerViewHolder viewHolder, final GInfoData data, int Position) {
        TextView view = (TextView) viewHolder.findView(R.id.txt_last_reply_time);

        // A non-empty time is shown with two trailing spaces, for example "10:30" becomes "10:30
        // ".
        if(StringUtils.isEmpty(data.getLastReplyTime())){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
            view.setText(data.getLastReplyTime() + "  ");
        }

        // The slice itself is set VISIBLE on every bind, even when its text view is hidden, which
        // undoes any GONE set on it from outside before this bind.
        setVisibility(VISIBLE);
    }
}
