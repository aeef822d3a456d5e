package com.elveza.android.im.bean.proto;

/**
 * A live room's IM channel, as named in a channel notice (for example "channel closed").
 */
public final class LvbIM_Channel {

    public final Integer ChannelID;

    public LvbIM_Channel(Integer ChannelID) {
        this.ChannelID = ChannelID;
    }
}
