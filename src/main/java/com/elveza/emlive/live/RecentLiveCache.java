/*
 * Keeps an in-memory list of up to 10 anchors the current user has played, most recent last, plus
 * a map keyed by anchor id that stays in step with that list. recordPlayedAnchor updates both
 * together and then calls save, which writes the map and the list to the disk cache under fixed
 * keys. clear empties only the in-memory copies and does not call save. All three methods
 * synchronize on the class, so the map and the list always change together.
 */
package com.elveza.emlive.live;

import android.text.TextUtils;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.manager.UserNameFormatter;
import com.elribex.android.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近访问主播缓存
 */
public class RecentLiveCache {

    /**
     * Serves as the membership set for recentAnchors: an id is added here when its first entry is
     * appended, with the value 0, and is removed when that entry is trimmed from the front.
     */
    private static Map<String, Integer> playCountByAnchorId = new HashMap<>();
    /**
     * Ordered oldest first, so index 0 is the first entry dropped once the list passes 10 entries.
     */
    private static List<UserSimple> recentAnchors = new ArrayList<>();

    public static synchronized void clear() {
        if (playCountByAnchorId != null) {
            playCountByAnchorId.clear();
        }
        if (recentAnchors != null) {
            recentAnchors.clear();
        }
    }

    public static synchronized void save() {
        DiskCache diskCache = DiskCache.getInstance(AppContext.getContext());
        diskCache.put("cache_live_play_map", playCountByAnchorId);
        diskCache.put("cache_live_play_list", recentAnchors);
    }

    public static synchronized void recordPlayedAnchor(Anchor anchor) {
        // Anchors without an id are not recorded, and neither is the signed-in user's own room
        // (checked below).
        if (anchor == null || TextUtils.isEmpty(anchor.getId())) {
            return;
        }
        User user = UserManager.getUser2();
        if (user != null && TextUtils.equals(user.getId(), anchor.getId())) {
            return;
        }
        UserSimple userSimple = new UserSimple();
        userSimple.setId(anchor.getId());
        userSimple.setAvatarUrl(anchor.getAvatarUrl());
        userSimple.setNickname(UserNameFormatter.getInstance().getDisplayName(anchor.getId(), anchor.getNickname()));
        userSimple.setIdentify(anchor.getIdentify());
        userSimple.setDate(System.currentTimeMillis());
        // On a repeat visit the fresh entry is appended first. The scan then stops at the older
        // entry with the same id, because it sits before the new one. Removing that older entry
        // moves the anchor to the end with updated name, avatar and time, and the list size stays
        // the same.
        if (playCountByAnchorId.containsKey(userSimple.getId())) {
            recentAnchors.add(userSimple);
            int i = 0;
            while (i < recentAnchors.size() && !userSimple.getId().equals(recentAnchors.get(i).getId())) {
                i++;
            }
            // 未找到时移除最早的记录
            if (i >= recentAnchors.size()) {
                i = 0;
            }
            recentAnchors.remove(i);
        } else {
            playCountByAnchorId.put(userSimple.getId(), 0);
            recentAnchors.add(userSimple);
            // Trims from the front and removes each dropped id from the map as well; for example,
            // an 11th distinct anchor evicts recentAnchors[0].
            while (recentAnchors.size() > 10) {
                playCountByAnchorId.remove(recentAnchors.get(0).getId());
                recentAnchors.remove(0);
            }
        }
        save();
    }
}
