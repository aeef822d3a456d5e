/*
 * On each bind, rebuilds a vertical list of plain TextViews under a post row, one per reply in the
 * post's reply list. The post is taken from the entry's source data. Each line joins the nickname
 * and the text as "name: text", passes it through SpannableUtil.handText, and clips it at two
 * lines.
 */
package com.elveza.android.gubainfo.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.viewholer.NormalViewHolder;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostReply;
import com.elveza.android.gubainfo.text.SpannableUtil;

import java.util.List;

/**
 * The first replies of a post, shown under the post in a list row ("name: text", one a line).
 * Hidden when the post has no replies.
 */
public class GbReplyItemView extends LinearLayout {

    private static final int MAX_REPLIES = 3;

    public GbReplyItemView(Context context) {
        this(context, null);
    }

    public GbReplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void onBindData(NormalViewHolder holder, GInfoData info, int position) {
        // Rows are recycled, so the lines of the previous post are removed first; otherwise lines
        // would pile up across binds.
        removeAllViews();
        // An entry with no source data, or with no post in it, hides the view.
        PostArticle post = info == null ? null : info.getSourceData();
        List<PostReply> replies = post == null ? null : post.getReplyList();
        if (replies == null || replies.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Shows at most MAX_REPLIES lines: a post with 5 replies shows the first 3. Null replies
        // are skipped but still count against the limit, so [null, a, b, c] shows only a and b.
        for (int i = 0; i < replies.size() && i < MAX_REPLIES; i++) {
            PostReply reply = replies.get(i);
            if (reply == null) {
                continue;
            }
            String name = reply.getReplyUser() == null ? null : reply.getReplyUser().getUserNickname();
            // Without a nickname the line is the bare text, and a null text becomes empty. A reply
            // with neither a nickname nor text still adds an empty line.
            String text = (TextUtils.isEmpty(name) ? "" : name + ": ") + (reply.getReplyText() == null ? "" : reply.getReplyText());
            TextView line = new TextView(getContext());
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            line.setTextColor(0xFF666666);
            line.setMaxLines(2);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setText(SpannableUtil.handText(text));
            addView(line);
        }
    }
}
