/*
 * Remembers playback positions by URI for a bounded number of sources and seeks back to them when
 * the same source is opened again. bind attaches a ResumeTracker to a player; the tracker follows
 * open, progress, completion and close callbacks, and every tracker writes to the one LRU map of
 * this cache. Live streams and calls with soon set to true are ignored for saving and seeking.
 */
package com.elveza.android.lib.player.cache;

import android.util.LruCache;

import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.Player;
import com.elveza.android.lib.player.PlayerListener;

/**
 * 指定一个最大容量，记录最大容量内的数据源的播放进度
 */
public class ResumeCache {

    private class ResumeTracker extends PlayerListener.Adapter {

        private final Player player;
        private EMMediaDataSource dataSource;
        private int lastPosition;

        ResumeTracker(Player player) {
            this.player = player;
        }

        @Override
        public void open(EMMediaDataSource dataSource, boolean soon) {
            // Opening a new source without an earlier close saves the previous source's position
            // first.
            if (this.dataSource != null && soon == false) {
                close(false);
            }
            this.dataSource = dataSource;

            if (soon == false && dataSource != null && dataSource.isLiveStream() == false) {
                Integer value = positions.get(dataSource.uri);
                if (value != null) {
                    player.seek(value);
                }
            }
        }

        @Override
        public void onProgressChanged(int progress, int secondProgress) {
            // Kept as the latest reported position, to be stored when the source is closed.
            lastPosition = progress;
        }

        @Override
        public void onCompletion() {
            // Resetting on completion means a finished source is dropped from the cache at close.
            lastPosition = 0;
        }

        @Override
        public void close(boolean soon) {
            if (soon == false) {
                // Fields are cleared before the map update, so a second close(false) has nothing
                // to save.
                int position = lastPosition;
                EMMediaDataSource dataSource = this.dataSource;

                lastPosition = 0;
                this.dataSource = null;

                if (dataSource != null && dataSource.isLiveStream() == false &&
                        dataSource.uri != null && dataSource.uri.length() != 0) {

                    // Saves only past 1000 and not completed: progress 45000 is stored under the
                    // URI and the next open seeks to 45000, while 800 removes any saved entry.
                    if (player.isCompleted() == false && position > 1000) {
                        positions.put(dataSource.uri, position);
                    } else {
                        positions.remove(dataSource.uri);
                    }
                }
            }
        }
    }

    private final LruCache<String, Integer> positions;

    public ResumeCache(int maxEntries) {
        // LruCache evicts the least recently used URI once maxEntries is exceeded; maxEntries must
        // be positive or LruCache throws.
        positions = new LruCache<>(maxEntries);
    }

    public void bind(Player player) {
        if (player != null) {
            player.addCallbacks(new ResumeTracker(player));
        }
    }
}
