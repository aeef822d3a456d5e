/*
 * Picks one banner ad for a post list from the configured GubaComplexAd. The constructor copies
 * the close type and ad list and builds a chain of four filters: channel, permission, stock type
 * and display count. getData hides the banner while the last close is still inside the close
 * period, runs the filters and returns a random survivor stamped with the close type. The static
 * helpers record a close time in preferences, decide whether an ad can be closed, open its link,
 * report a show, choose the image for the current skin and pick the list position.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.ad.filter.ChannelFilter;
import com.elveza.android.ad.filter.CountLimitFilter;
import com.elveza.android.ad.filter.PermissionFilter;
import com.elveza.android.ad.filter.StockTypeFilter;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.crypto.Md5Util;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.home.config.AdConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 帖子列表的广告bannerview的管理类
 */

public class PostListBannerManager {
    /**
     * One fixed hashed preference key shared by all instances, so closing one banner hides the
     * banners in every post list for the period.
     */
    private static final String SAVE_KEY = Md5Util.md5("com.elveza.android.gubainfo.manager.PostListBannerManager.closeTime");

    private String mCloseType;
    private List<GubaComplexAd.ItemAd> mItemAdList;

    /**
     * The order in which filters are added is the order AdUtils.applyFilters receives them.
     */
    private List<AdFilter> interceptors = new ArrayList<>(5);

    public PostListBannerManager(String stockType) {
        GubaComplexAd gubaComplexAd = AdConfigManager.getInstance().getGubaComplexAd();
        if (gubaComplexAd != null) {
            mCloseType = gubaComplexAd.getClosetype();
            mItemAdList = gubaComplexAd.getAdList();
        }

        // 初始化拦截器
        interceptors.add(new ChannelFilter());//渠道
        interceptors.add(new PermissionFilter());//权限
        interceptors.add(new StockTypeFilter(stockType));//股吧板块类型
        interceptors.add(new CountLimitFilter());//是否超过最大展示次数
    }

    /**
     * Returns null when the close period is still running, when the config had no ads, or when the
     * filters remove every ad.
     */
    public GubaComplexAd.ItemAd getData() {
        if (!overCloseTime()) {
            return null;
        }
        //无有效数据，直接返回null
        if (mItemAdList == null || mItemAdList.isEmpty()) {
            return null;
        }

        List<GubaComplexAd.ItemAd> itemAdList = AdUtils.applyFilters(interceptors, mItemAdList);

        if (itemAdList.isEmpty()) {
            return null;
        }

        //如果剩余的满足广告，随机返回个一个广告
        GubaComplexAd.ItemAd ad = itemAdList.get(new Random().nextInt(itemAdList.size()));
        // The random pick uses nextInt(size), which yields 0 to size-1; three remaining ads give
        // index 0, 1 or 2 with equal odds. The config's close type is copied onto the chosen ad so
        // that canClose can judge the ad alone; this changes the shared ad object.
        ad.setClosetype(mCloseType);
        return ad;
    }

    /**
     * @return true:可以展示
     */
    private boolean overCloseTime() {
        if (TextUtils.isEmpty(mCloseType)) {
            return true;
        }
        String key = getSavedKey();
        // 0 when the banner has never been closed.
        long savedTime = PreferenceUtil.getLong(key, 0L);
        long endTime = 0;
        // "1", "2" and "3" end the hiding at the day, week or month end that TimeUtil derives from
        // the saved close time. Any other value leaves endTime at 0, so the banner shows again at
        // once.
        switch (mCloseType) {
            case "1":
                //取本天结束时间
                endTime = TimeUtil.getDayEnd(savedTime);
                break;
            case "2":
                //取本周结束时间
                endTime = TimeUtil.getWeekEnd(savedTime);
                break;
            case "3":
                //取本月结束时间
                endTime = TimeUtil.getMonthEnd(savedTime);
                break;
            default:
                break;
        }

        // Never closed means savedTime is 0, so the end of the period containing time 0 is long
        // past and the banner shows.
        return System.currentTimeMillis() > endTime;
    }

    /**
     * Stores the current time under the shared key; overCloseTime measures the hiding period from
     * this moment.
     */
    public static void close() {
        PreferenceUtil.putLong(getSavedKey(), System.currentTimeMillis());
    }

    /**
     * @return true:可以关闭
     */
    public static boolean canClose(@NonNull GubaComplexAd.ItemAd ad) {
        // "0" marks an ad that cannot be closed; null or any other value allows closing.
        return !"0".equals(ad.getClosetype());
    }

    private static String getSavedKey() {
        return SAVE_KEY;
    }

    /**
     * 广告被点击
     */
    public static void onClick(@NonNull Context context, @NonNull GubaComplexAd.ItemAd ad) {
        if (ad == null) {
            return;
        }
        //优先app链接
        String targetUrl = ad.getJumpappurl();
        // The app link takes priority; the web link is used only when the app link is empty, and
        // with neither the click does nothing.
        if (TextUtils.isEmpty(targetUrl)) {
            //app链接不存在，取h5链接
            targetUrl = ad.getJumpweburl();
        }

        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        BrowserUtil.openUrl(context, targetUrl);
    }

    /**
     * 展示上报
     */
    public static void onShow(GubaComplexAd.ItemAd ad) {
        ad.onShow();
    }

    /**
     * 根据皮肤获取对应的图片
     */
    public static String getImgUrl(@NonNull GubaComplexAd.ItemAd ad) {
        if (ad == null) {
            return null;
        }
        // The skin is compared by identity with the SkinTheme constants. The white and black skins
        // get their own image, and every other skin gets the classic one.
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            return ad.getWhiteimageurl();
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            return ad.getBlackimageurl();
        } else {
            return ad.getClassicsimageurl();
        }
    }

    /**
     * 获取广告索引
     */
    public static int getAdIndex(@NonNull GubaComplexAd.ItemAd ad) {
        if (ad == null) {
            return -1;
        }

        //首先取后台返回值
        String orderStr = ad.getOrder();
        // A number from the server wins; "3" returns 3, while "abc" is caught and falls back to
        // the random choice.
        if (!TextUtils.isEmpty(orderStr)) {
            try {
                return Integer.parseInt(orderStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        //后台返回值没有则从(2,5,8)中随记返回一个整型数据
        int[] indexList = new int[]{2, 5, 8};
        // Picks position 2, 5 or 8 with equal chance.
        return indexList[new Random().nextInt(indexList.length)];
    }

}
