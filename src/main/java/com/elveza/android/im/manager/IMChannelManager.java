/*
 * Tracks the channels one screen has joined and relays its text messages within the process.
 * sendMessage builds a channel message from the signed-in account, hands it to each other manager
 * that the hub lists as being in the same channel, then reports success to its own listener. The
 * channel set has its own lock because another manager's send reads it through isInChannel.
 * Joining needs the hub started by IMManagerFactory.init, and after release the hub no longer
 * lists this manager, so it stops receiving.
 */
package com.elveza.android.im.manager;

import com.elveza.account.AccountManager;
import com.elveza.android.im.IMLogger;
import com.elveza.android.im.IMManagerFactory;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One screen's connection to the IM hub: it joins channels and sends text into them; every
 * other manager in the channel receives it (code 100), the sender is told it succeeded.
 */
public class IMChannelManager {

    /**
     * Passed as the code argument of onReceiveMessage when channel text is delivered.
     */
    public static final int MESSAGE_CHANNEL = 100;
    public static final int CHANNEL_CLOSED = 33;

    /**
     * Shared by every manager, so each message gets a distinct, increasing id starting at 1, even
     * when several threads send at once.
     */
    private static final AtomicLong MESSAGE_IDS = new AtomicLong(1);

    private final IMEventListener listener;
    /**
     * Guarded by synchronizing on the set itself, since other managers' sends read it while this
     * one may be joining or leaving.
     */
    private final Set<Integer> channels = new HashSet<>();

    public IMChannelManager(IMEventListener listener) {
        this.listener = listener;
    }

    /**
     * Before the hub starts, nothing is joined and only onIMNotStarted fires. A successful join
     * has no callback, and joining twice keeps a single entry.
     */
    public void joinChannel(int channelId) {
        if (!IMManagerFactory.isConnected()) {
            listener.onIMNotStarted();
            return;
        }
        synchronized (channels) {
            channels.add(channelId);
        }
        IMLogger.log("join channel " + channelId);
    }

    /**
     * Does not check the hub, so leaving works even before init. Leaving a channel that was never
     * joined reports onLeaveChannelFailed.
     */
    public void leaveChannel(int channelId) {
        boolean left;
        synchronized (channels) {
            left = channels.remove(channelId);
        }
        if (left) {
            listener.onLeaveChannelSucceed();
        } else {
            listener.onLeaveChannelFailed("not in channel " + channelId);
        }
    }

    public boolean isInChannel(int channelId) {
        synchronized (channels) {
            return channels.contains(channelId);
        }
    }

    /**
     * Example: A and B are in channel 5 and C is in 7. When A sends to 5, only B receives code
     * 100, then A gets onSendMessageSucceed.
     */
    public void sendMessage(int channelId, String msg) {
        if (!IMManagerFactory.isConnected() || !isInChannel(channelId)) {
            listener.onSendMessageFailed(msg);
            return;
        }
        // Assumes a signed-in account is set in AccountManager.currentUser.
        LvbIM_UserInfo sender = new LvbIM_UserInfo(AccountManager.currentUser.getUID(), AccountManager.currentUser.getNickName(),
                0, 0, 0, 0, null, null);
        LvbIM_ChannelMessage message = new LvbIM_ChannelMessage(MESSAGE_IDS.getAndIncrement(), channelId, msg, sender, null);
        // managers() returns a copy, so a listener that creates or removes managers during
        // delivery does not disturb this loop.
        for (IMChannelManager other : IMManagerFactory.managers()) {
            if (other != this && other.isInChannel(channelId)) {
                other.listener.onReceiveMessage(MESSAGE_CHANNEL, message);
            }
        }
        listener.onSendMessageSucceed(msg);
    }

    /**
     * Clears the channels before leaving the hub, so a send already iterating a copy skips this
     * manager.
     */
    public void release() {
        synchronized (channels) {
            channels.clear();
        }
        IMManagerFactory.remove(this);
    }
}
