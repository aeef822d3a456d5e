package com.elveza.emlive.live.presenter;

/**
 * Enters and leaves the channel of a live room for its page.
 */
public interface LiveController {

    void enterChannel(int channelId);

    void leaveChannel(int channelId);
}
