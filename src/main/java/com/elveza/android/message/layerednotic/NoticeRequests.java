/*
 * Builds the notice fetch and click-report requests and hands them to TradeRequestManager. Both
 * send the type, platform 4, the app version and a user id that depends on the market. getNotices
 * sends a GET and also passes the type as the first argument of sendGet. postClick sends a POST
 * that reports the click code for one notice.
 */
package com.elveza.android.message.layerednotic;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.api.TradeRequestManager;

import java.util.HashMap;

public class NoticeRequests {
    /**
     * 获取通知数据
     * 
     * @param version 通知类型
     */
    public static void getNotices(int version) {
        Logger.log("Notic: ", "send Notic Get ==> type:" + version);
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = TradeGlobalConfigManager.getInstance().GET_NOTICE_DATA_URL;
        params.put("type", version);
        params.put("platForm", 4);
        params.put("version", AppInfo.getVersionName());
        params.put("userId", getUserId());
        TradeRequestManager.getInstance().sendGet(version, url, params);
    }

    public static void postClick(int version, int clickNum, long euid, boolean isCheckBoxClick) {
        Logger.log("Notic: ", "send Notic Post ==> type:" + version + ", clickType:" + clickNum + ", euid:" + euid + ", isCheckBoxClick:" + isCheckBoxClick);
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = TradeGlobalConfigManager.getInstance().POST_NOTICE_DATA_URL;
        // With the checkbox flag set, the click code gets a ",3" suffix: clickNum 1 becomes "1,3",
        // and without the flag it stays "1".
        String clickType = String.valueOf(clickNum);
        if (isCheckBoxClick) {
            clickType = clickNum + ",3";
        }
        params.put("eid", euid);
        params.put("clickType", clickType);
        params.put("userId", getUserId());
        params.put("type", version);
        params.put("platForm", 4);
        params.put("version", AppInfo.getVersionName());
        TradeRequestManager.getInstance().sendPost(url, params);
    }

    /**
     * Returns the HK user id only when the static market type is HK and the HK account manager
     * reports an available user. Any other market, an exception or a null id gives an empty
     * string, so userId is never sent as null.
     */
    private static String getUserId() {
        String userId = "";
        try {
            if (NoticeUtils.marketType == NoticeUtils.MarketType.HK) {
                if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                    userId = HkTradeAccountManager.getInstance().getUser().getHsUserId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userId == null ? "" : userId;
    }
}
