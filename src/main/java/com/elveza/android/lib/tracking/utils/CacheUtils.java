/*
 * Helpers that read tracking data stored as JSON in preferences (view trees keyed by page tag, a
 * source tag list, and page tag to name pairs) and keep a capped event list shown in a
 * RecyclerView. When nothing is stored or parsing throws, each loader returns a new empty
 * collection, and errors are only logged. appendEventToView combines addEvent with a posted UI
 * refresh on the callback's RecyclerView.
 */
package com.elveza.android.lib.tracking.utils;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.lib.tracking.callback.TrackActivityLifecycleCallbacks;
import com.elveza.android.lib.tracking.core.log.LogUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheUtils {
    /**
     * The preference key is the page tag itself, so each page's map sits under its own key; being
     * static synchronized, this method shares the class lock with appendEventToView.
     */
    public static synchronized HashMap<String, TrackViewEntity> loadViewTreeMap(String pageTag) {
        try {
            String json = PreferenceUtils.getString(pageTag, null);
            if (!StringUtils.isEmpty(json)) {
                // 将json转换成Map
                HashMap<String, TrackViewEntity> viewTreeMap = (HashMap<String, TrackViewEntity>) JsonUtils.fromJson(json, new TypeToken<HashMap<String, TrackViewEntity>>() {
                }.getType());
                return viewTreeMap;
            }
            return new HashMap<>();
        } catch (Throwable e) {
            LogUtils.log("Throwable:" + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * Appends in place and drops the oldest entry once the list holds 100, so it never grows
     * beyond 100; for example, at size 100 the first element is removed and the new one brings the
     * size back to 100. A null list is replaced by a local list the caller never sees, so the
     * event is then lost.
     */
    public static void addEvent(AppTrackEventEntity.Event event , List<AppTrackEventEntity.Event> eventList) {
        if(eventList == null){
            eventList = new ArrayList<>();
        }
        //只保留最后100条记录
        if(eventList.size() >=100){
            eventList.remove(0);
        }
        eventList.add(event);
    }

    public static List<String> loadSourceTagList() {
        try {
            String json = PreferenceUtils.getString("trackSourceTagList", null);
            if (!StringUtils.isEmpty(json)) {
                // 将json转换成List
                return (List<String>) JsonUtils.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
            }
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e("CacheUtils","Exception:"+e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * The given list is used when it is not null, otherwise the list stored under
     * trackPageNameList is used; later entries with the same pageTag overwrite earlier names.
     */
    public static HashMap<String,String> loadPageNameMap(List<TrackDataEntity.PageEntity> pageEntityList) {
        try {
            HashMap<String,String> pageNameMap = new HashMap<>();
            if(pageEntityList == null){
                String json = PreferenceUtils.getString("trackPageNameList", null);
                if (!StringUtils.isEmpty(json)) {
                    // 将json转换成List
                    pageEntityList = (List<TrackDataEntity.PageEntity>) JsonUtils.fromJson(json, new TypeToken<ArrayList<TrackDataEntity.PageEntity>>() {}.getType());
                }
            }
            if(pageEntityList != null) {
                for (TrackDataEntity.PageEntity pageEntity:pageEntityList) {
                    pageNameMap.put(pageEntity.pageTag,pageEntity.pageName);
                }
            }
            return pageNameMap;
        } catch (Exception e) {
            Log.e("CacheUtils","Exception"+e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * Adds the event to the callback's list on the calling thread, then posts the adapter refresh
     * and scroll to the RecyclerView so that UI work runs on its thread; nothing is posted when no
     * RecyclerView is set.
     */
    public synchronized static void appendEventToView(AppTrackEventEntity.Event event, final TrackActivityLifecycleCallbacks callback) {
        final List<AppTrackEventEntity.Event> events = callback.getEvents();
        addEvent(event, events);
        final RecyclerView recyclerView = callback.getRecyclerView();
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if(callback.getEventAdapter() != null) {
                        callback.getEventAdapter().updateEvents(events);
                    }
                    // Scrolls to the newest event at index size - 1; the size is read when the
                    // posted task runs, so events added in between are included.
                    recyclerView.scrollToPosition(events.size() - 1);
                    // A float view hidden with GONE is shown again when a new event arrives; an
                    // INVISIBLE one is left as it is.
                    if(callback.getFloatView() != null && callback.getFloatView().getVisibility() == View.GONE)callback.getFloatView().setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
