package com.elveza.permission;

import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which permission-bound items (ads, home entries) the user sees. The permission states
 * are "hsTrade" (logged in to A-share trading) and "gmTrade" (logged in to Hong Kong/US trading).
 */
public final class PermissionManager2 {

    public static final String HS_TRADE = "hsTrade";
    public static final String GM_TRADE = "gmTrade";

    private static final String OFF = "off";

    private PermissionManager2() {
    }

    public static Map<String, Boolean> getPermissionStates() {
        Map<String, Boolean> states = new HashMap<>();
        states.put(HS_TRADE, UserInfo.getInstance().isUserAvailable());
        states.put(GM_TRADE, HkTradeAccountManager.getInstance().isUserAvailable());
        return states;
    }

    /**
     * Whether the states differ from ones taken earlier.
     */
    public static boolean isChanged(Map<String, Boolean> previous) {
        return !getPermissionStates().equals(previous);
    }

    /**
     * The items whose conditions the current states meet, in order; a null or empty list is
     * returned as it is.
     */
    public static <T extends PermissionItem> List<T> filter(List<T> items) {
        if (items == null || items.isEmpty()) {
            return items;
        }
        Map<String, Boolean> states = getPermissionStates();
        List<T> result = new ArrayList<>(items.size());
        for (T item : items) {
            if (item != null && isAllowed(item.getPermission(), states)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Each named permission must be off when its value is "off" and on otherwise; names without a
     * known state do not restrict.
     */
    static boolean isAllowed(Map<String, String> condition, Map<String, Boolean> states) {
        if (condition == null) {
            return true;
        }
        for (Map.Entry<String, String> entry : condition.entrySet()) {
            Boolean on = states.get(entry.getKey());
            if (on == null) {
                continue;
            }
            boolean wantOff = OFF.equalsIgnoreCase(entry.getValue());
            if (on == wantOff) {
                return false;
            }
        }
        return true;
    }
}
