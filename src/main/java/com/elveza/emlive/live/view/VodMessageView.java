package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.List;

/**
 * The replay page, as its message presenter sees it: whether the chat record of the replay could
 * be loaded, the messages that fall due as the replay plays, a cleared chat after a seek, and the
 * IM events of the room.
 */
public interface VodMessageView {

    void onGetMessageListSucceed(boolean isVodSdkCallback);

    void onGetMessageListFailed(boolean isVodSdkCallback);

    void onGetMessages(List<ChatMessageItem> messageItems);

    void onClearMessages();

    void onImEvent(int type, Object data);
}
