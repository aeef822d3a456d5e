/*
 * Keeps static IM state: the current play id, a running count of network-trouble checks, and the
 * play ids that have already been granted a network toast, so shouldShowNetworkToast grants a
 * toast at most once per play id. reset() returns all three to their starting values.
 * MillionConfigManager calls the three im path methods when its config fetch succeeds, finds no im
 * path, or gives up after retries; the two failure callbacks clear imPathLoading, while the
 * success callback only logs.
 */
package com.elveza.mars.im;

import com.elveza.cache.DiskCache;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MarsImManager {

    private static final String LOG_TAG = MarsImManager.class.getSimpleName();

    private static DiskCache netClient = DiskCache.getInstance(AppContext.getContext());

    private static boolean imPathLoading;
    private static int currentPlayId;
    private static int networkToastCount;
    /**
     * Play ids that have already received a true answer from shouldShowNetworkToast; only reset()
     * empties it.
     */
    private static List<Integer> shownToastIds = new ArrayList<>();

    public static void setCurrentPlayId(int playId) {
        LogUtil.debug(LOG_TAG, "mars_im setCurrentPlayId:" + playId);
        currentPlayId = playId;
    }

    public static void reset() {
        currentPlayId = -1;
        networkToastCount = 0;
        shownToastIds.clear();
    }

    public static boolean shouldShowNetworkToast() {
        LogUtil.debug(LOG_TAG, "mars_im showNetworkToast current play id:" + currentPlayId);
        // The id is 0 before setCurrentPlayId is ever called and -1 after reset(), so neither
        // state produces a toast.
        if (currentPlayId <= 0) return false;
        if (shownToastIds.contains(currentPlayId)) {
            LogUtil.debug(LOG_TAG, "mars_im showNetworkToast contains");
            return false;
        } else {
            // The count is not tied to a play id and only reset() clears it: if play 5 got its
            // toast at count 2, the first call for play 7 raises the count to 3 and returns true
            // at once.
            networkToastCount++;

            // 出现2次后提示用户网络不给力
            if (networkToastCount >= 2) {
                LogUtil.debug(LOG_TAG, "mars_im showNetworkToast true");
                shownToastIds.add(currentPlayId);
                return true;
            }
            return false;
        }
    }

    public static void onImPathSuccess(String imPath) {
        LogUtil.debug(LOG_TAG, "mars_im onGetImPathSuccess, imPath: " + imPath);
        ImLog.debug(LOG_TAG, "mars_im onGetImPathSuccess, imPath: " + imPath);
    }

    public static void onImPathFailed() {
        LogUtil.debug(LOG_TAG, "mars_im onGetImPathFailed");
        ImLog.debug(LOG_TAG, "mars_im onGetImPathFailed");

        imPathLoading = false;
    }

    public static void onImPathNetworkError() {
        LogUtil.debug(LOG_TAG, "mars_im onGetImPathNetworkError");
        ImLog.debug(LOG_TAG, "mars_im onGetImPathNetworkError");

        imPathLoading = false;
    }

}
