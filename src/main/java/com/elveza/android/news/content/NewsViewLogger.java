/*
 * Sends analytics events through EMLogEvent.w for news views, item clicks and column tab clicks.
 * View and item events turn a property map into a JSON string before sending, while column clicks
 * map the column's id to a fixed event key. The class holds no state and its methods are
 * independent.
 */
package com.elveza.android.news.content;

import android.view.View;

import com.elveza.android.logevent.EMLogEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsViewLogger {

    public static void logViewEvent(View view, String button, String trace, Map<String, String> properties) {
        // A shorthand that fixes the parms argument to "view.zx".
        logViewEventWithParams(view, "view.zx", button, trace, properties);
    }

    /**
     * Any failure while building the JSON is swallowed and leaves propertiesStr null. The event is
     * still sent, with null properties.
     */
    public static void logViewEventWithParams(View view, String parms, String button, String trace, Map<String, String> properties) {
        String propertiesStr = null;
        try {
            propertiesStr = new JSONObject(properties).toString();
        } catch (Throwable t) {
        }
        // Passes the view, parms, button, trace and JSON string straight to EMLogEvent.w.
        EMLogEvent.w(view, parms, button, trace, propertiesStr);
    }

    public static void logItemClick(View view, String trace, int position, String addition) {
        // Stores addition under Label and the one-based position under Location, so position 0 is
        // logged as "1".
        Map<String, String> properties = new HashMap<>();
        properties.put("Label", addition);
        properties.put("Location", String.valueOf(position + 1));
        // current click name always equals to "11"
        logViewEventWithParams(view, "view.cfh", "11", trace, properties);
    }

    public static void logColumnClick(View view, int position) {
        // position must be a valid index into NewsChannelHelper.getColumns(). Otherwise get throws
        // before anything is logged.
        String columnKey = NewsChannelHelper.getColumns().get(position).getId();
        // Each listed id maps to one event key. An id that matches no branch, including null, logs
        // nothing; the literal is always the receiver of equals, so a null id cannot throw.
        if ("ywjh".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.yaowen");
        } else if ("999".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.zixuan");
        } else if ("zhibo".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.zhibo");
        } else if ("cfh".equals(columnKey)) {
            EMLogEvent.w(view, "zixun.list.cfh");
        } else if ("ggdj".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.heima");
        } else if ("dpfx".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.dapan");
        } else if ("blog".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.kanpan");
        } else if ("gszb".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.gsbb");
        } else if ("jyts".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.jyts");
        } else if ("cjxw".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.cjxw");
        } else if ("bktt".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.bktt");
        } else if ("ggyw".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.hknews");
        } else if ("mgyw".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.usnews");
        } else if ("103".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.company");
        } else if ("109".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.fund");
        } else if ("105".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.global");
        } else if ("106".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.shangpin");
        } else if ("107".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.waihui");
        } else if ("108".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.bond");
        } else if ("110".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.china");
        } else if ("111".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.usa");
        } else if ("112".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.europe");
        } else if ("113".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.british");
        } else if ("114".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.japan");
        } else if ("115".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.canada");
        } else if ("116".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.aus");
        } else if ("117".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.xinxing");
        } else if ("qa".equals(columnKey)) {
            EMLogEvent.w(view, "zx.list.wenda");
        }
    }
}
