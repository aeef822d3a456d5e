/*
 * Copies prompt texts and close-channel tip texts from a user record into a disk cache under fixed
 * keys, and readCached reads them back by key. Each cache method scans its list for the first
 * entry whose name or type matches and whose content is non-empty. It stores that content and
 * stops. When no entry qualifies, or the list is null, the key is left untouched and any earlier
 * value stays.
 */
package com.elveza.android.im.prompt;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.im.ImUserState;
import com.elveza.emlive.sdk.im.model.CloseChannelTip;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.Prompt;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.List;

public final class PromptCache {

    private static final String tag = "c";

    private PromptCache() {
        // Thrown so the utility class cannot be instantiated, even through reflection.
        throw new AssertionError();
    }

    public static void cachePrompt(String name, String cacheKey, List<Prompt> list, DiskCache cache) {
        if(list==null) return;
        for (Prompt p : list) {
            // name is the receiver here, so it must not be null. A prompt whose own name is null
            // just fails to match.
            if (name.equals(p.getName())) {
                String content = p.getContent();
                if (!TextUtils.isEmpty(content)) {
                    cache.put(cacheKey, content);
                    LogUtil.log(tag, "em_im save " + content + " with key " + cacheKey);
                    return;
                }
            }
        }
    }

    public static String readCached(String key, @NonNull DiskCache cache){
        return cache.get(key);
    }

    public static void cacheCloseTip(int type, String cacheKey, List<CloseChannelTip> list, DiskCache cache){
        if(list==null) return;
        for(CloseChannelTip tip: list){
            if(tip.getType()==type){
                String content = tip.getContent();
                if(!TextUtils.isEmpty(content)){
                    cache.put(cacheKey, content);
                    LogUtil.log(tag, "em_im save " + content + " with key " + cacheKey);
                    return;
                }
            }
        }
    }

    public static void cacheUserTips(IntegratedUser user, @NonNull DiskCache cache) {
        // The gag flag is set before any caching, so it is updated even if a later step throws.
        ImUserState.setGaged(user.isGaged());
        List<Prompt> systemPromptList = user.getSystemPrompt();
        cachePrompt("SystemMsg", "cached_live_sys_msg", systemPromptList, cache);
        cachePrompt("RemoteLogin", "cached_user_remote_login_msg", systemPromptList, cache);
        //cache close tips for every user, type 0 for general
        List<CloseChannelTip> closeChannelTips = user.getCloseChannelTips();
        // Types 0 to 3 each write to their own cache key. A null tip list leaves all four keys
        // unchanged.
        cacheCloseTip(0, "close_channel_common", closeChannelTips, cache);
        cacheCloseTip(1, "close_channel_logout", closeChannelTips, cache);
        cacheCloseTip(2, "close_channel_logout_enter_other", closeChannelTips, cache);
        cacheCloseTip(3, "close_channel_by_manager", closeChannelTips, cache);
        cachePrompt("NetState", "cached_socket_disconnect_msg", user.getUserPrompt(), cache);
    }
}
