/*
 * Keeps one lazily created HostData per host object, so child pages and list items can fetch by
 * key the values or callbacks their hosting DsyFragment or DsyActivity put there. A
 * LifecycleListener subclass creates the entry when the host is created and drops it when the host
 * is destroyed. Every map access locks DisplayFragmentUtil.class.
 */
package com.elveza.android.display;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.display.fragment.DsyFragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个DsyFragment与DsyActivity各有一份共享数据，子页面与列表项可按键取出宿主放入的数据或回调。
 * 宿主在创建时由{@link LifecycleListener}登记，销毁时注销，注销后数据随之丢弃。
 */
public final class DisplayFragmentUtil {

    /**
     * A WeakHashMap, so an entry whose host is no longer strongly reachable can be dropped even
     * without unregister.
     */
    private static final Map<Object, HostData> HOST_DATA = new WeakHashMap<>();

    private DisplayFragmentUtil() {
    }

    /**
     * Creates and stores an empty HostData on first use, so it never returns null, even for a host
     * that was never registered.
     */
    public static synchronized HostData dataOf(Object host) {
        HostData data = HOST_DATA.get(host);
        if (data == null) {
            data = new HostData();
            HOST_DATA.put(host, data);
        }
        return data;
    }

    /**
     * 宿主的共享数据。
     */
    public static class HostData extends DataBundle {

        /**
         * 宿主提供一个值（通常是回调），供子页面按键取用。
         */
        public <T> HostData observe(DataKey<T> key, T value) {
            // Returning this lets a host chain several observe calls.
            put(key, value);
            return this;
        }
    }

    /**
     * 宿主生命周期的登记者：创建时为宿主建立共享数据（已有则保留），销毁时丢弃。
     */
    public abstract static class LifecycleListener {

        /**
         * Calling dataOf keeps data a child may already have stored before registration.
         */
        protected void register(Object target) {
            dataOf(target);
        }

        protected void unregister(Object target) {
            // Locks the class object, the same monitor the static synchronized dataOf holds, so a
            // removal cannot interleave with a lookup.
            synchronized (DisplayFragmentUtil.class) {
                HOST_DATA.remove(target);
            }
        }
    }
}
