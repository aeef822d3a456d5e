/*
 * Keeps one process-wide manager that holds three filter instances and lazily assembles them into
 * a shared filter chain. getInstance creates the singleton under a class lock on first use.
 * getFilters fills the chain on its first call and returns that same list on every later call.
 */
package com.elveza.android.ad.filter;

import androidx.annotation.NonNull;

import com.elveza.android.ad.AdFilter;

import java.util.ArrayList;
import java.util.List;

public class AdFilterManager {

    private PermissionFilter permissionFilter = new PermissionFilter();
    private TimeWindowFilter timeWindowFilter = new TimeWindowFilter();
    private ChannelFilter channelFilter = new ChannelFilter();
    /**
     * Starts empty and is filled by the first getFilters call. The field itself is returned, so
     * any change a caller makes to it alters the chain for every later caller.
     */
    private List<AdFilter> filters = new ArrayList<>();

    private static AdFilterManager instance;

    @NonNull
    public static AdFilterManager getInstance(){
        if(null == instance){
            synchronized (AdFilterManager.class){
                if(null == instance){
                    instance = new AdFilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获得权限过滤器。
     */
    public PermissionFilter getPermissionFilter() {
        return permissionFilter;
    }

    /**
     * 获得广告过滤器链
     */
    @SuppressWarnings("rawtypes")
    public List<AdFilter> getFilters(){
        // The chain is built only while the list is empty, in the order channel, permission, then
        // time window.
        if(filters.size() == 0){
            // 渠道过滤器
            filters.add(channelFilter);
            // 权限过滤器
            filters.add(permissionFilter);
            // 时间过滤器
            filters.add(timeWindowFilter);
        }
        return filters;
    }
}
