/*
 * Keeps the warning-notice items taken from the app's common config in the "WarnAD" cache, tracks
 * which ones the user closed, and posts the currently visible items over EventBus as an AdEvent.
 * loadWarnAD is the entry point. Its first call registers a config-change listener and forces that
 * request into mode 1, and every call starts a WarnADRequestJob. The job branches on the mode:
 * mode 2 marks the chosen cached items closed, and mode 1 rebuilds the item list from config while
 * keeping earlier closed flags, then filters, saves and posts. Any other mode filters the cached
 * items and saves and posts only when the visible set differs from the items the request carries.
 * WarnADDialog holds UI helpers for a scrolling list dialog and a height animation.
 */
package com.elveza.android.advertisement;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.adapter.WarnADDialogListAdapter;
import com.elveza.android.advertisement.bean.AdEvent;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.WarnADMarketCode;
import com.elveza.android.advertisement.bean.net.WarnADRequest;
import com.elveza.android.advertisement.bean.net.WarnADResponse;
import com.elveza.android.base.R;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AllAppConfig;
import com.elveza.config.base.ConfigChangeListener;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.library.cache.db.CacheDatabase;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WarnAD 的数据管理类
 */
public class WarnADManager {
    /**
     * On a change to the common config, reloads items with a fresh mode-1 request so new notices
     * replace the cached list.
     */
    private static final ConfigChangeListener<LocaleItem> localeChangeListener = new ConfigChangeListener<LocaleItem>() {
        @Override
        public void onConfigChanged(LocaleItem oldValue, LocaleItem newValue) {
            Logger.d("WarnADManager", "[onConfigChanged]");
            loadWarnAD(new WarnADRequestTypes.WarnADConfigRequest());
        }
    };
    /**
     * compareAndSet makes the listener registration happen once, even if several threads call
     * loadWarnAD together.
     */
    private static final AtomicBoolean listenerRegistered = new AtomicBoolean(false);
    /**
     * Filled once in the static block from every WarnADMarketCode value; if two values share a
     * config string, the later one wins.
     */
    private static final SimpleArrayMap<String, WarnADMarketCode> marketCodeMap;

    static {
        marketCodeMap = new SimpleArrayMap<>();

        WarnADMarketCode[] marketCodes = WarnADMarketCode.values();
        for (WarnADMarketCode code : marketCodes) {
            marketCodeMap.put(code.getMarketCodeInConfig(), code);
        }
    }

    /**
     * 根据 WarnADRequest 未加载数据
     */
    public static void loadWarnAD(WarnADRequest request) {
        if (request == null) {
            return;
        }

        // The very first request, whatever its type, runs as mode 1 so the cache is seeded from
        // config. A first WarnADSelectedRequest, for example, runs the config branch instead of
        // marking items closed.
        if (listenerRegistered.compareAndSet(false, true)) {
            AllAppConfig.commonConfig.setOnConfigChangedListener(localeChangeListener); // 配置发生改变时回调接口
            request.setMode(1);
        }
        // The job does the cache work, so this method returns before any event is posted.
        new WarnADRequestJob(request).start();
    }

    /**
     * Gives null both for a null code and for a code with no matching enum value.
     */
    public static WarnADMarketCode getMarketCode(String codeInConfig) {
        if (codeInConfig != null) {
            return marketCodeMap.get(codeInConfig);
        } else {
            return null;
        }
    }

    /**
     * 根据用户选取的items存入数据库
     */
    public static long processSelectedItems(List<WarnADItem> selectedItems) {
        // The returned serial id is the one later copied into any AdEvent this request posts, so
        // callers can match the event to their call.
        WarnADRequestTypes.WarnADSelectedRequest request = new WarnADRequestTypes.WarnADSelectedRequest(selectedItems);
        loadWarnAD(request);
        return request.getSerialId();
    }

    /**
     * Takes the locale-specific text of the common config, parses it as JSON and reads the
     * "StockNotice" value as text, then parses that into items. A null config, a missing key or
     * bad JSON all give null, because the exception is swallowed.
     */
    private static List<WarnADItem> loadConfigItems() {
        try {
            String configStr = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
            if (configStr != null) {
                JSONObject configObj = new JSONObject(configStr);
                String items = configObj.getString("StockNotice");
                return JsonUtil.fromJson(items, new TypeToken<List<WarnADItem>>() {
                });
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static class WarnADRequestJob extends Job {
        private WarnADRequest request;

        WarnADRequestJob(WarnADRequest request) {
            super("WarnADManager_RequestJob");
            setTag("WarnADRequestJob");
            this.request = request;
        }

        @Override
        protected State onExecute() {
            try {
                // Null when nothing has been stored under this request's cache key yet.
                WarnADResponse response = CacheDatabase.with("WarnAD").key(request.getCacheKey()).get(WarnADResponse.class);
                int requestMode = request.getMode();
                if (requestMode == 2) {//根据用户选定的结构更新缓存数据中的关闭状态
                    List<WarnADItem> selectedItems = new ArrayList<>();
                    if (request instanceof WarnADRequestTypes.WarnADSelectedRequest) {
                        WarnADRequestTypes.WarnADSelectedRequest selectedRequest = (WarnADRequestTypes.WarnADSelectedRequest) request;
                        // Only items whose id was chosen are closed, and of those only ones the
                        // parent filter does not match; matches() returning true excludes an item
                        // here and in the display branch.
                        HashSet<Long> selectedIds = selectedRequest.getSelectedIds();
                        //非空判断
                        if (!selectedIds.isEmpty() &&
                                response.data != null && response.data.items != null) {
                            WarnADRequest.WarnADFilter requestFilter = request.getParent();
                            for (WarnADItem item : response.data.items) {
                                if (selectedIds.contains(item.getId())) {
                                    if (requestFilter != null) {
                                        if (!requestFilter.matches(item)) {
                                            Logger.d("WarnADManager", String.format("Select item(%s,%s)", item.getId(), item.getDigest()));
                                            selectedItems.add(item);
                                        }
                                    } else {
                                        Logger.d("WarnADManager", String.format("Select item(%s,%s)", item.getId(), item.getDigest()));
                                        selectedItems.add(item);
                                    }
                                }
                            }
                        }
                    }
                    //更新所有关闭的Item的状态
                    for (WarnADItem item : selectedItems) {
                        //更新关闭状态
                        item.setClosed(true);
                        // The close time is kept in seconds; isClosedLongAgo receives it times
                        // 1000.
                        item.setClosedTime(System.currentTimeMillis() / 1000);
                    }
                    // The items were changed in place inside response, so writing response stores
                    // the closed flags; no event is posted for this mode.
                    CacheDatabase.with("WarnAD").key(request.getCacheKey()).put(response);
                } else {//页面刷新时选取items
                    if (requestMode == 1) {//配置更新时
                        // Config is the source of items in mode 1; the cached list only supplies
                        // closed state.
                        WarnADResponse.Data data = new WarnADResponse.Data();
                        data.items = loadConfigItems();
                        Logger.d("WarnADManager", "update the state of data whick from config.");
                        if (response != null) {//如果缓存中数据更新已关闭状态
                            if (response.data != null && response.data.items != null) {
                                // Cached items that are closed, indexed by id.
                                HashMap<Long, WarnADItem> itemMap = new HashMap<>();
                                for (WarnADItem item : response.data.items) {
                                    if (item.isClosed()) {
                                        itemMap.put(item.getId(), item);
                                    }
                                }
                                if (itemMap.size() > 0 && data.items != null) {
                                    for (WarnADItem itemInData : data.items) {
                                        // If cached id 7 was closed at time t, the new config item
                                        // with id 7 comes back closed at t; ids not seen before
                                        // start open.
                                        WarnADItem closedItem = itemMap.get(itemInData.getId());
                                        if (closedItem != null) {//更新关闭状态
                                            itemInData.setClosed(true);
                                            itemInData.setClosedTime(closedItem.getClosedTime());
                                        }
                                    }
                                }
                            }
                        } else {
                            // A cache miss starts from an empty response, which the config data
                            // then fills.
                            response = new WarnADResponse();
                        }
                        //更新response中的中值
                        response.data = data;
                    }
                    // Builds the list the user should see now, from either the cached or the
                    // rebuilt data.
                    List<WarnADItem> selectedItems = new ArrayList<>();
                    if (response.data != null && response.data.items != null) {
                        WarnADRequest.WarnADFilter requestFilter = request.getParent();
                        for (WarnADItem item : response.data.items) {
                            //被关闭的Item不在显示
                            if (item.isClosed() && !isClosedLongAgo(item.getClosedTime() * 1000)) {
                                continue;
                            }
                            //处于有效期内
                            if (item.isTimeValid()) {
                                if (requestFilter != null) {
                                    if (!requestFilter.matches(item)) {
                                        Logger.d("WarnADManager", String.format("Select item(%s,%s)", item.getId(), item.getDigest()));
                                        selectedItems.add(item);
                                    }
                                } else {
                                    Logger.d("WarnADManager", String.format("Select item(%s,%s)", item.getId(), item.getDigest()));
                                    selectedItems.add(item);
                                }
                            }
                        }
                    }
                    Logger.i("WarnADManager", "Select item size : " + selectedItems.size());
                    //更新数据
                    if (requestMode == 1) {
                        // Mode 1 always saves and posts, with type 1000, even when the list is
                        // empty.
                        CacheDatabase.with("WarnAD").key(request.getCacheKey()).put(response);
                        AdEvent eventCallback = new AdEvent();
                        eventCallback.type = 1000;
                        eventCallback.serialId = request.getSerialId();
                        eventCallback.data = selectedItems;
                        postEvent(eventCallback);
                    } else {//页面刷新时
                        //其中一条有效数据与request中无序列表数据中的ID和startTime，endTime不一致时，需要刷新
                        boolean isSame = isSameResponse(request.getItems(), selectedItems);
                        // Only a changed visible set is saved and posted. This event leaves
                        // type unset.
                        if (!isSame) {
                            // Saving only here means a refresh with an unchanged set leaves the
                            // stored entry untouched.
                            CacheDatabase.with("WarnAD").key(request.getCacheKey()).put(response);
                            AdEvent eventCallback = new AdEvent();
                            eventCallback.serialId = request.getSerialId();
                            eventCallback.data = selectedItems;
                            postEvent(eventCallback);
                        } else {
                            Logger.d("WarnADManager", "Response is the same as the LastResponse");
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("WarnADManager", e.getMessage(), e);
            }
            return State.success();
        }

        /**
         * Order matters, and only id, start time and end time are compared. A null list on either
         * side counts as different, so a request without items always saves and posts.
         */
        private boolean isSameResponse(List<WarnADItem> oldList, List<WarnADItem> newList) {
            if (oldList == null || newList == null) {
                return false;
            }

            if (oldList.size() != newList.size()) {
                return false;
            }

            for (int i = 0; i < oldList.size(); i++) {
                WarnADItem oldItem = oldList.get(i);
                WarnADItem newItem = newList.get(i);
                // Other fields, such as closed state or digest, do not affect the result.
                if ((oldItem.getId() != newItem.getId()) ||
                        (oldItem.getStartTime() != newItem.getStartTime()) ||
                        (oldItem.getEndTime() != newItem.getEndTime())
                        ) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Sent on the default EventBus, so any subscriber for AdEvent receives it.
         */
        private void postEvent(AdEvent event) {
            if (event != null) {
                EventBus.getDefault().post(event);
            }
        }

        /**
         * Both millisecond times are shifted by the current local offset and floor-divided into
         * days, so the result counts midnight crossings, not 24-hour periods. Closed at 23:00 on
         * day 10 and checked at 00:30 on day 13 gives 3, which is true.
         */
        private boolean isClosedLongAgo(long closedTime) {
            long currentTime = System.currentTimeMillis();
            GregorianCalendar calendar = new GregorianCalendar();
            TimeZone zone = calendar.getTimeZone();
            long offset = zone.getOffset(System.currentTimeMillis());
            currentTime += offset;
            closedTime += offset;
            // Divides by 86,400,000 ms per day.
            int diffDays = (int) (currentTime / (1000 * 60 * 60 * 24) - closedTime / (1000 * 60 * 60 * 24));
            //关闭超过两天后再次显示
            return diffDays > 2;
        }
    }

    /**
     * DialogUtil
     */
    public static class WarnADDialog {
        /**
         * 415 dp converted to pixels once, when the class loads.
         */
        private static final int dialogMaxHeight = DensityUtil.dpToPx(415.0F);

        /**
         * Shows nothing for a null or empty list; each string becomes one row of the dialog's
         * list.
         */
        public static void showDialog(List<String> itemList) {
            if (itemList == null || itemList.size() <= 0)
                return;

            DialogUtil.show(R.layout.dialog_warnad, new DialogUtil.DialogCallback<Activity>() {
                @Override
                public void onDialogShow(final View view, final Activity activity) {
                    if (view == null) {
                        return;
                    }

                    // close button
                    view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The button finishes the activity passed to the callback, not
                                // only the dialog view.
                                activity.finish(); // finish current activity
                            } catch (Exception e) {
                                Logger.e("WarnADManager", "When dialog close", e);
                            }
                        }
                    });

                    // recyclerView list
                    final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.content_list);
                    recyclerView.setAdapter(new WarnADDialogListAdapter(activity, itemList));
                    LinearLayoutItemDecoration divider = new LinearLayoutItemDecoration(LinearLayout.VERTICAL);
                    divider.setDividerSize(DensityUtil.dpToPx(28.0F));
                    divider.setDividerColor(R.color.transparent);
                    divider.setShowFirstDivider(false);
                    divider.setShowLastDivider(false);
                    recyclerView.addItemDecoration(divider);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setHasFixedSize(true);
                    // After the first layout, a view that reached the maximum height is held at
                    // it, so long lists scroll inside the dialog. The listener then removes itself
                    // so this runs only once.
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (view.getHeight() >= dialogMaxHeight) {
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                layoutParams.height = dialogMaxHeight;
                                view.setLayoutParams(layoutParams);
                            }
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }
            });
        }

        /**
         * Returns an animator that has not been started; the caller starts it. Expanding goes from
         * start to the warnad_container_height dimension, and collapsing goes to 0, linearly over
         * 200 ms. A view Animation already running on the view is cancelled first.
         */
        public static ValueAnimator createHeightAnimator(Context context, final View view, final int start, boolean isExpand) {
            if (context == null || view == null)
                return null;

            Animation animation = view.getAnimation();
            if (animation != null) {
                animation.cancel();
            }

            int end;
            ValueAnimator heightAnimator;
            if (isExpand) {
                end = (int) context.getResources().getDimension(R.dimen.warnad_container_height);
                heightAnimator = ValueAnimator.ofInt(start, end);
            } else {
                end = 0;
                heightAnimator = ValueAnimator.ofInt(start, end);
            }

            // set listener
            heightAnimator.setInterpolator(new LinearInterpolator());
            heightAnimator.setRepeatCount(0);
            heightAnimator.setDuration(200);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // Each frame writes the animated value straight into the view's layout
                        // height.
                        Integer value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.height = value;
                        view.setLayoutParams(params);
                    } catch (Exception e) {
                    }
                }
            });

            return heightAnimator;
        }
    }

    /**
     * The two request kinds the manager builds itself: WarnADConfigRequest passes 1 and
     * WarnADSelectedRequest passes 2 to the parent constructor.
     */
    private interface WarnADRequestTypes {
        class WarnADConfigRequest extends WarnADRequest {
            WarnADConfigRequest() {
                super(1, null);
            }
        }

        class WarnADSelectedRequest extends WarnADRequest {
            /**
             * Ids of the items the user chose; duplicate ids collapse into one entry.
             */
            private HashSet<Long> selectedIds = new HashSet<>();

            WarnADSelectedRequest(List<WarnADItem> selectedItems) {
                super(2, null);

                for (WarnADItem item : selectedItems) {
                    selectedIds.add(item.getId());
                }
            }

            public HashSet<Long> getSelectedIds() {
                return selectedIds;
            }
        }
    }
}
