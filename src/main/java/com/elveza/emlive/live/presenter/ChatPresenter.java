/*
 * Appends chat messages to a list, tells the adapter exactly which rows were added, then scrolls
 * the message layout to the last one; the channel id is passed on to the adapter, while the anchor
 * id is only held.
 */
package com.elveza.emlive.live.presenter;

import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.live.ui.LiveMessageLayout;

import java.util.List;

/**
 * The chat of a room page: keeps the messages of the channel shown in the page's message layout
 * and scrolls to the newest one.
 */
public class ChatPresenter {

    private final LiveMessageLayout chatView;
    private final List<ChatMessageItem> items;
    private final ChatMsgAdapter adapter;
    private int channelId;
    private String anchorId;

    public ChatPresenter(LiveMessageLayout chatView, List<ChatMessageItem> items, ChatMsgAdapter adapter) {
        this.chatView = chatView;
        // Changed in place by this class, so it has to be the list the adapter shows.
        this.items = items;
        this.adapter = adapter;
        chatView.getRecyclerView().setAdapter(adapter);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
        adapter.setChannelId(channelId);
    }

    public int getChannelId() {
        return channelId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void addMessage(ChatMessageItem item) {
        items.add(item);
        adapter.notifyItemInserted(items.size() - 1);
        chatView.smoothScrollToPosition(items.size() - 1);
    }

    public void addMessages(List<ChatMessageItem> messages) {
        // An empty batch returns early, with no notification and no scroll.
        if (messages.isEmpty()) {
            return;
        }
        // The start is the old size: with 10 messages and 3 new ones the adapter hears of rows 10
        // to 12, and the view scrolls to 12.
        int start = items.size();
        items.addAll(messages);
        adapter.notifyItemRangeInserted(start, messages.size());
        chatView.smoothScrollToPosition(items.size() - 1);
    }
}
