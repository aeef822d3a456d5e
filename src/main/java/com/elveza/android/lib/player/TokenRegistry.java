/*
 * Process-wide registry that maps generated token strings to a live player session and its
 * callback. register creates an Entry, stores it under its token and hands back an EMMediaToken;
 * remove detaches an entry, and release also stops the session. All three methods synchronize on
 * the single instance, so the map is only touched under that lock.
 */
package com.elveza.android.lib.player;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 令牌注册器（单例）。<br/>
 * 以生成的令牌字符串为 key，记录 LivePlayerImpl 及其对应的回调（弱引用）。
 */
class TokenRegistry {

    // 单个令牌对应的播放实例与回调
    static class Entry {
        final String token;
        final LivePlayerImpl session;
        /**
         * Weak so the registry does not keep the callback alive; get() may return null once it is
         * collected, while the session is held strongly.
         */
        final WeakReference<Player.Callback> callback;

        Entry(LivePlayerImpl session, Player.Callback callback) {
            // Combines this entry's identity hash with the boot-relative clock, e.g.
            // "@12345_987654"; put replaces any earlier entry under an equal string.
            this.token = "@" + System.identityHashCode(this) + "_" + SystemClock.elapsedRealtime();
            this.session = session;
            this.callback = new WeakReference<Player.Callback>(callback);
        }
    }

    private final Map<String, Entry> entries;

    private TokenRegistry() {
        this.entries = new HashMap<>();
    }

    private static final TokenRegistry instance = new TokenRegistry();

    static TokenRegistry getInstance() {
        return instance;
    }

    synchronized EMMediaToken register(LivePlayerImpl session, Player.Callback callback) {

        final Entry entry = new Entry(session, callback);
        entries.put(entry.token, entry);

        return new EMMediaToken(entry.token, session.getDataSource());
    }

    synchronized Entry remove(String token) {
        return entries.remove(token);
    }

    /**
     * 移除令牌并停止对应的播放实例。
     */
    synchronized void release(String token) {
        // Calls the synchronized remove while already holding the same lock, which Java's
        // reentrant monitors allow; an unknown token does nothing.
        final Entry entry = remove(token);
        if (entry != null) {
            entry.session.stop();
        }
    }
}
