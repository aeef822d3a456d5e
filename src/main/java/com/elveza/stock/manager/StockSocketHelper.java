/*
 * Decides how quote requests go over the socket, based on the permissions in PermissionManager2.
 * Without the HK-or-mainland-IP permission, codes are rewritten to delayed symbols, and tradable
 * codes are marked for push and given one-shot jobs. With it, codes pass through unchanged and
 * nothing is marked. The methods at the end are alternative names that call these helpers.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.symbol.DelayedSymbols;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情socket请求帮助类
 */

public class StockSocketHelper {

    public static boolean enabled;

    /**
     * With the permission, both poll and push mode are false. Without it, a mainland IP selects
     * push and any other IP selects poll.
     */
    public static boolean isPollMode() {
        return !PermissionManager2.hasHKOrLandIPPermission() && !PermissionManager2.isLandIP();
    }

    public static boolean isPushMode() {
        return !PermissionManager2.hasHKOrLandIPPermission() && PermissionManager2.isLandIP();
    }

    /**
     * Strips "_RT" only from codes starting with "HKBLOCK", so "HKBLOCK001_RT" becomes
     * "HKBLOCK001". Other codes, empty and null come back as given.
     */
    public static String stripBlockSuffix(String code) {
        if (!TextUtils.isEmpty(code)
                && code.startsWith("HKBLOCK")
                && code.endsWith("_RT")) {
            return code.substring(0, code.length() - 3);
        } else {
            return code;
        }
    }

    public static String toSocketCode(String code){
        // The permission check comes before the null check, so with the permission a null code
        // also comes back null.
        if (PermissionManager2.hasHKOrLandIPPermission()) {
            return code;
        }

        if(code == null)
            return null;

        return DelayedSymbols.toDelayedSymbol(code);
    }

    public static List<String> toSocketCodes(List<String> codes){
        if (PermissionManager2.hasHKOrLandIPPermission()) {
            // With the permission, the caller's own list is returned. Otherwise a new list holds
            // one delayed symbol per code, in order.
            return codes;
        }

        if(codes == null)
            return null;

        final int size = codes.size();
        List<String> list = new ArrayList<>();
        for(int i=0; i<size; i++){
            list.add(DelayedSymbols.toDelayedSymbol(codes.get(i)));
        }
        return list;
    }

    public static String[] toSocketCodeArray(String[] codes){
        if (PermissionManager2.hasHKOrLandIPPermission()) {
            return codes;
        }

        if(codes == null)
            return null;

        int size = codes.length;
        String[] code2 = new String[size];
        for(int i=0; i<size; i++){
            code2[i] = DelayedSymbols.toDelayedSymbol(codes[i]);
        }
        return code2;
    }

    // 是否订阅socket行情
    public static boolean isSubscribable(String marketCode) {
        if (StringUtils.isEmpty(marketCode)) {
            return false;
        }

        final boolean noPermission = !PermissionManager2.hasHKOrLandIPPermission();
        // Needs a non-empty, tradable code and no permission. So with the permission no code is
        // subscribable, and the push and loop helpers below do nothing.
        return isTradableStock(marketCode) && noPermission;
    }

    public static boolean isTradableStock(String marketCode) {
        // By Java precedence this reads: a Hong Kong code with no dark quote for its bare code, or
        // a push-supported market.
        return (StockMarketUtil.isHkCode(marketCode) && !HkIpoStockManager.hasDarkQuote(StockMarketUtil.getCodeWithoutMarket(marketCode)) || StockMarketUtil.isPushSupportedMarket(marketCode));
    }

    // 是否订阅socket行情
    public static boolean isStockSubscribable(Stock stock) {
        if (stock != null) {
            return isSubscribable(stock.getStockCodeWithMarket());
        } else {
            return false;
        }
    }

    // 可订阅时设置为请求推送
    public static void requestPush(String code, DataBundle request) {
        // Leaves the request untouched unless the code is subscribable; otherwise the caller's
        // bundle is changed in place.
        if (isSubscribable(code) && request != null) {
            // 请求推送
            request.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
    }

    public static void requestPushForStock(Stock stock, DataBundle request) {
        if (stock != null) {
            requestPush(stock.getStockCodeWithMarket(), request);
        }
    }

    public static SocketJobBuilder setLoopJob(String code, SocketJobBuilder builder) {
        // A subscribable code gets a job that runs once instead of looping. The same builder is
        // returned either way, so the call can be chained.
        if (isSubscribable(code) && builder != null) {
            builder.life(LoopJob.ONCE);
        }

        return builder;
    }

    public static SocketJobBuilder setLoopJobForStock(Stock stock, SocketJobBuilder builder) {
        if (stock != null) {
            return setLoopJob(stock.getStockCodeWithMarket(), builder);
        }
        return builder;
    }


    // The names the charts and pages use for the helpers above.

    /** The code as the socket server takes it (see {@link #toSocketCode(String)}). */
    public static String convertCode(String code) {
        return toSocketCode(code);
    }

    public static String[] toRequestCodes(String[] codes) {
        return toSocketCodeArray(codes);
    }

    /** Marks the request as a push request when the stock's quotes come by push. */
    public static void fillRequest(Stock stock, DataBundle request) {
        requestPushForStock(stock, request);
    }

    public static boolean isHKCode(String marketCode) {
        // Null-safe: a null code is not a Hong Kong code.
        return marketCode != null && StockMarketUtil.isHkCode(marketCode);
    }

    public static boolean isHkCode(String marketCode) {
        return isHKCode(marketCode);
    }

    public static boolean isHkStock(String marketCode) {
        return isHKCode(marketCode);
    }

    /**
     * True when the stock's quotes come by push and its loop jobs run once, so its page offers a
     * refresh button.
     */
    public static boolean isSupported(Stock stock) {
        // Same result as isStockSubscribable; a null stock gives false.
        return isStockSubscribable(stock);
    }

    public static boolean supportsManualRefresh(Stock stock) {
        return isStockSubscribable(stock);
    }

    public static boolean needsManualRefresh(Stock stock) {
        return isStockSubscribable(stock);
    }
}
