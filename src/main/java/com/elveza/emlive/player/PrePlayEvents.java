package com.elveza.emlive.player;

import android.os.Bundle;

import com.elveza.emlive.player.core.BasePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PrePlayEvents {

    private BasePlayer player;
    // Nothing stores missed events yet; the empty list keeps a replay from throwing.
    private List<MissedEvent> missedEvents = new ArrayList<>();

    public void replayMissedEvents(PlayEventListener listener) {
        // Events are replayed in stored order.
        if (missedEvents.size() > 0) {
            for (MissedEvent me : missedEvents) {
                listener.onPlayEvent(me.code, me.extras);
                LogUtil.logWithTag("PrePlayer", "call miss event " + me.code);
            }
            // Cleared after replay, so a second call sends nothing.
            missedEvents.clear();
        }
    }

    public BasePlayer getPlayer() {
        return player;
    }

    private static class MissedEvent {
        public int code;
        public Bundle extras;
    }
}
