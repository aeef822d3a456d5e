package com.elveza.home.bean;

import com.elveza.android.ad.DailyCappedAd;
import com.elveza.android.ad.StockTypedAd;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.permission.PermissionItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The ads placed between the posts of a stock's guba list ("gubacomplexad" of the ad config), and
 * how long a closed ad stays away (closetype "1" a day, "2" a week, "3" a month, "0" not
 * closable).
 */
public class GubaComplexAd {
    private String closetype;
    private List<ItemAd> adList;

    public String getClosetype() {
        return closetype;
    }

    public List<ItemAd> getAdList() {
        return adList;
    }

    /**
     * One ad: images per skin, links, the list position it wants (order), the stock types it is
     * meant for, the permission it needs and how often a day it may be shown (maxcount, -1 for
     * no limit). Each show is counted per ad and day.
     */
    public static class ItemAd implements PermissionItem, DailyCappedAd, StockTypedAd {
        private static final String KEY_SHOW_COUNT = "guba_complex_ad_show_";

        private String id;
        private String order;
        private String closetype;
        private String jumpappurl;
        private String jumpweburl;
        private String whiteimageurl;
        private String blackimageurl;
        private String classicsimageurl;
        private String stocktypes;
        private int maxcount = -1;
        private Map<String, String> permissionDic;

        public String getId() {
            return id;
        }

        public String getOrder() {
            return order;
        }

        public String getClosetype() {
            return closetype;
        }

        public void setClosetype(String closetype) {
            this.closetype = closetype;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public String getWhiteimageurl() {
            return whiteimageurl;
        }

        public String getBlackimageurl() {
            return blackimageurl;
        }

        public String getClassicsimageurl() {
            return classicsimageurl;
        }

        /** Comma separated stock types; empty for every stock. */
        public String getStockTypes() {
            return stocktypes;
        }

        public int getMaxCount() {
            return maxcount;
        }

        /** Shows of this ad today, kept as "yyyyMMdd:count" so that a new day starts at 0. */
        public int getCurrentCountOfDay() {
            String saved = PreferenceUtil.getString(KEY_SHOW_COUNT + id, "");
            String today = today();
            if (!saved.startsWith(today + ":")) {
                return 0;
            }
            try {
                return Integer.parseInt(saved.substring(today.length() + 1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Counts one more show of this ad today. */
        public void onShow() {
            PreferenceUtil.putString(KEY_SHOW_COUNT + id, today() + ":" + (getCurrentCountOfDay() + 1));
        }

        @Override
        public Map<String, String> getPermission() {
            return permissionDic;
        }

        private static String today() {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        }
    }
}
