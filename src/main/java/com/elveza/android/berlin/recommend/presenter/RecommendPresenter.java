/*
 * Drives a recommendation feed. refresh sends a request through HomeRequestManager and keeps its
 * id. onEvent, run on the main thread by EventBus, handles responses by type and ignores any 603
 * response whose id matches neither the pull id nor the load-more id. A successful feed response
 * updates the view, the fixed-item binder and the cache, and records the refresh time that
 * getRequestType uses to pick the next request type. It also feeds a one-minute counter that
 * checkPortraitDialog checks, while types 613 to 615 toggle the refresh indicator, reset the
 * filter and retry, or show a server message.
 */
package com.elveza.android.berlin.recommend.presenter;

import com.elveza.account.AccountManager;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.berlin.recommend.view.RecommendView;
import com.elveza.android.berlin.support.FixedItemsBinder;
import com.elveza.android.berlin.support.RecommendFlowCache;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.request.HomeRequestManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐Presenter
 */
public class RecommendPresenter {
    private static final String TAG = "";

    private RecommendView view;

    /**
     * Reset to 0 on each pulled page and increased by one on each appended page.
     */
    private int pageIndex;

    private boolean hasFixedItems;

    // 是否可以使用缓存的数据
    private boolean cacheEnabled;

    // 是否从缓存上获取数据
    private boolean fromCache;
    /**
     * Holds the deleted ids from the latest successful response; deleteRemovedItems reads it.
     */
    private List<String> deletedItemIds;

    // 向服务器下发的筛选条件
    private String condition;

    // 上次完成推荐刷新的时间
    private long lastRefreshTime;

    private RecommendFlowCache cache;
    private FixedItemsBinder fixedItemsBinder;

    /**
     * Id of the latest pull request from refresh; a 603 event with this id is handled as a pull,
     * and loadMoreRequestId is matched the same way for appended pages. When an id matches both,
     * the pull path wins because the later branches test isPullData first.
     */
    private int requestId = 0;
    private int loadMoreRequestId = 0;

    // 立即刷新
    public void refresh() {
        // The type sent is computed from the state before this call, and the filter condition from
        // the last successful response goes along; the returned id replaces any earlier one, so a
        // late answer to an older pull is ignored.
        requestId = HomeRequestManager.getInstance().requestRecommend(AccountManager.currentUser.getUID(), getRequestType(), condition, AdUtils.buildFlowAdArgs()).requestId;
        Logger.log(TAG, "refresh id :" + requestId);
    }

    // 获取请求type（刷新or刷出新内容）
    public int getRequestType() {
        // Data shown from the cache, or no successful response yet, always asks for type 20.
        if (fromCache || lastRefreshTime <= 0) {
            return 20;
        }
        // Elapsed time in hours: 5,400,000 ms gives 1.5 and returns 10; 36,000,000 ms gives 10 and
        // returns 20; 90,000,000 ms gives 25 and returns 30.
        float elapsed = (System.currentTimeMillis() - lastRefreshTime) * 1.0f / (3600 * 1000);
        if (elapsed <= 3) {
            return 10;
        }
        if (elapsed <= 24) {
            return 20;
        } else if (elapsed > 24) { // 超过24小时
            int requestType = 30;
            return requestType;
        }
        return 10;
    }

    // 校验本地缓存是否有效 - 判断依据: 数据条数
    private void checkCacheValid(int count) {
        // Clears the cache only when caching is disabled, the shown data came from the cache and
        // count is at least 10; in every other case it returns without change.
        if (cacheEnabled || !fromCache) {
            return;
        }
        if (count < 10) {
            return;
        }
        Logger.log(TAG, "cache invalid and delete");
        cache.clearCache();
    }

    // 接收到推荐信息后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final HomeHttpClient event) {
        switch (event.type) {
            case 603: // 推荐流数据
                boolean isPullData = false;
                boolean isLoadMore = false;
                if (requestId == event.requestId) {
                    isPullData = true; // 下拉
                }
                if (loadMoreRequestId == event.requestId){
                    isLoadMore = true; // 上拉
                }
                Logger.log(TAG, "request recommendList isPullData : " + isPullData +"  isLoadMore: " + isLoadMore);
                if (!isPullData && !isLoadMore) {
                    Logger.log(TAG, "request recommendList return");
                    return;
                }

                // Called for every matched feed response, success or not, before the result is
                // inspected.
                view.showNoMore();
                final FlowResult result = (FlowResult) event.data;
                // A failed request or missing payload only reports the result to the view; no
                // presenter state changes, fromCache included.
                if (!event.success || result == null) { // 请求不成功
                    view.showLoadMoreResult(isPullData);
                } else {
                    // Recorded for pulls and load-more alike, so getRequestType measures from the
                    // latest successful page.
                    lastRefreshTime = System.currentTimeMillis();
                    deletedItemIds = result.getDeletedInfoList();
                    if (!CollectionUtils.isEmpty(deletedItemIds)) {
                        deleteRemovedItems();
                    }

                    // Three outcomes: no feed items and no fixed items gives the empty state; an
                    // empty data list that does not replace fixed data just reports the result;
                    // otherwise fixed items are rebound and the returned condition is kept for the
                    // next request.
                    if (result.getCount() == 0 && result.getFixedItemCount() == 0) {
                        view.showEmptyState(isPullData);
                    } else if (CollectionUtils.isEmpty(result.data) && !result.isReplaceFixedOldData()) {
                        view.showLoadMoreResult(isPullData);
                    } else {
                        fixedItemsBinder.bind(result.getFixItems(), result.getOriginFixItems(), result.isReplaceFixedOldData());
                        condition = result.getCondition();
                        hasFixedItems = true;
                        if (CollectionUtils.isEmpty(result.data)) {
                            view.showNoData(isPullData);
                        } else {
                            if (isPullData) {
                                pageIndex = 0;
                                // The flag is true only when the previous content came from the
                                // cache with caching disabled; it must be read here, before
                                // fromCache is cleared below.
                                view.showItems(result.data, fromCache && !cacheEnabled);
                            } else {
                                pageIndex += 1;
                                view.appendItems(result.data);
                            }
                            // Only a non-empty page reaches the cache, together with its raw
                            // response and whether it was a pull.
                            cache.addCache(result.getCount(), result.getOriginResponse(), isPullData);
                        }
                    }

                    // After any successful response the next request type depends on elapsed time,
                    // not on the cache.
                    fromCache = false;

                    updatePortraitCount(result.isHasPortrait());
                    checkPortraitDialog();
                }
                // A null result counts as zero items here.
                checkCacheValid(result != null ? result.getCount() : 0);
                break;
            case 613:
                if (event.success && event.data != null) {
                    try {
                        // The payload is a JSON string; a code of 0 turns the refresh indicator
                        // on, while any other code or a parse error changes nothing beyond a
                        // printed stack trace.
                        JSONObject object = new JSONObject((String) event.data);
                        int code = object.optInt("code", -1);
                        if (code == 0) {
                            view.showRefreshing();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 614: // 筛选条件给清除了的处理
                // 结构清除
                condition = "";
                // Passing nulls with replace set clears the bound fixed items before the failure
                // panel and the immediate retry, which then goes out with an empty condition.
                fixedItemsBinder.bind(null, null, true);
                // 显示异常面板
                view.showLoadFailed();
                // 直接重新刷新一次
                refresh();
                break;
            case 615:
                if (event.data != null) {
                    view.showMessage((String) event.data);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Counts responses within a rolling one-minute window; checkPortraitDialog acts once it
     * reaches 3.
     */
    private int portraitCheckCount; // 画像信息满足推荐条件, 且出现次数计数
    private long portraitCheckTime;
    private boolean portraitShown;  // 是否已经显示过弹窗

    private void updatePortraitCount(boolean hasPortrait) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (hasPortrait && !HomeConfig.testRecommendConfig.get()) {
            return;
        }

        // A gap of more than 60,000 ms since the last counted response restarts the count from
        // zero.
        if (System.currentTimeMillis() - portraitCheckTime > 1 * 60 * 1000) {
            portraitCheckCount = 0;
        }
        // 对于没有出现弹出, 且没有画像的用户才统计
        if(!portraitShown && !hasPortrait || HomeConfig.testRecommendConfig.get()) {
            // The condition above reads as (not yet shown and no portrait) or test config on,
            // since && binds tighter than ||; with the test config on, every logged-in response
            // counts.
            portraitCheckCount += 1;
            portraitCheckTime = System.currentTimeMillis();
        }
    }

    private void checkPortraitDialog() {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        // 当前没有出现过此弹窗, 且达到次数显示弹出
        if (portraitShown && !HomeConfig.testRecommendConfig.get()) {
            return;
        }

        // At the third counted response it marks the prompt as shown, persists that flag, hides
        // the refresh indicator and resets the count; with the test config on this can repeat.
        if (portraitCheckCount < 3) {
            return;
        }

        portraitShown = true;
        PreferenceUtil.putBoolean("portrait_set_dialog", true);
        view.hideRefreshing();
        portraitCheckCount = 0;
    }

    // 服务器返回的已删除项目进行删除处理
    private void deleteRemovedItems() {
        List<String> localDeletedItems = deletedItemIds;
        // Hands the server's deleted ids to the cache; only called when that list is non-empty.
        cache.invalidateOnInfoCodes(localDeletedItems);
    }
}
