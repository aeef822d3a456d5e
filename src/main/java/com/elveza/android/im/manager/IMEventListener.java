package com.elveza.android.im.manager;

/**
 * What a live room hears from its IM channel. Message code 100 carries a
 * {@link com.elveza.android.im.bean.proto.LvbIM_ChannelMessage}; code 33 a closed
 * {@link com.elveza.android.im.bean.proto.LvbIM_Channel}.
 */
public interface IMEventListener {

    void onReceiveMessage(int who, Object what);

    void onSendMessageSucceed(String msg);

    void onSendMessageFailed(String msg);

    void onLeaveChannelSucceed();

    void onLeaveChannelFailed(String msg);

    void onIMConnected(boolean reconnectSuccess, boolean open);

    void onSocketNotStable(int code);

    void onIMNotStarted();
}
