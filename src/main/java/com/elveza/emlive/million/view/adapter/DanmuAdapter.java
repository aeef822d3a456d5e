/*
 * Renders each chat message as one line in item_comment. The sender's nickname becomes a yellow
 * name span and the content becomes a white content span. Both are joined in one builder and set
 * on tvMessage. The list starts empty and is filled through the base adapter's data methods.
 */
package com.elveza.emlive.million.view.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.ArrayList;

public class DanmuAdapter extends BaseQuickAdapter<ChatMessageItem, BaseViewHolder> {
    private FragmentManager fragmentManager;

    public DanmuAdapter(FragmentManager fragmentManager) {
        super(R.layout.item_comment, new ArrayList<ChatMessageItem>());
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatMessageItem item) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();

        SpannableString userName = SpannableUtil.createNameSpan(item.getNickName(), "#f3c806");
        // The leading space separates name from content, because the two spans are appended with
        // nothing between them.
        SpannableString userMsg = SpannableUtil.createContentSpan(" " + item.getContent(), "#ffffff");

        spanStr.append(userName);
        spanStr.append(userMsg);
        holder.setText(R.id.tvMessage, spanStr);
    }
}
