/*
 * Adapts each HomePageData entry to AdItem, reading image, jump target, log tag, permissions and
 * timing from it. With a close key, close() stores an end-of-today deadline under that key. It may
 * also store a second deadline, chosen by the entry's close type, under a per-ad MD5 key. isClosed
 * stays true while the current time is before either deadline. Log events are built lazily and
 * cached. The static builders wrap a list of entries in order and write each entry's index back as
 * its position, which the log events then report.
 */
package com.elveza.android.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.crypto.Md5Util;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 首页推荐数据广告
 */

public class HomePageAd implements AdItem {

    /**
     * The wrapped entry. Most getters read it on every call, so changes to it show through, except
     * in the cached cache key and log events.
     */
    private HomePageData pageData;
    /**
     * Null or empty disables closing entirely.
     */
    private String closeKey;
    private EmAppLogEventInfo exposureLogEvent;
    private EmAppLogEventInfo clickLogEvent;
    /**
     * Memoized by getCacheKey.
     */
    private String cacheKey;
    private boolean themeAware;

    public HomePageAd(@Nullable String closeKey, @NonNull HomePageData pageData, boolean themeAware) {
        this.pageData = pageData;
        this.closeKey = closeKey;
        this.themeAware = themeAware;
    }

    @Override
    public String getStartTime() {
        return pageData.getStartTime();
    }

    @Override
    public String getEndTime() {
        return pageData.getEndTime();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getImageUrl() {
        // Without themeAware the plain URL is returned. With it, the white theme takes the _W URL
        // and every other theme takes the _B URL, with no fallback to the plain URL when the
        // themed one is empty.
        String url = pageData.getImageUrl();

        if (themeAware) {
            if (SkinManager.getInstance() == SkinTheme.WHITE) {
                url = pageData.getImageUrl_W();
            } else {
                url = pageData.getImageUrl_B();
            }
        }

        return url;
    }

    /**
     * Both themed getters return getImageUrl(), so AdUtils.getThemeImageUrl yields the same URL as
     * getImageUrl() for this class.
     */
    @Override
    public String getWhiteImageUrl() {
        return getImageUrl();
    }

    @Override
    public String getBlackImageUrl() {
        return getImageUrl();
    }

    @Override
    public String getJumpUrl() {
        // The web URL wins when it is non-empty; otherwise the app URL is used.
        return !TextUtils.isEmpty(pageData.getJumpWebUrl()) ? pageData.getJumpWebUrl() : pageData.getJumpAppUrl();
    }

    @Override
    public String getLogEventTag() {
        // The logevent string wins when non-empty; otherwise the label is used.
        return !TextUtils.isEmpty(pageData.getLogeventStr()) ? pageData.getLogeventStr() : pageData.getLabel();
    }

    @Override
    public String group() {
        return pageData.group();
    }

    @Override
    public int weight() {
        return pageData.weight();
    }

    @Override
    public Map<String, String> getPermission() {
        return pageData.getPermission();
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public boolean isClosed() {
        // Without a close key nothing ever counts as closed.
        if (TextUtils.isEmpty(closeKey) || TextUtils.isEmpty(getCacheKey())) {
            return false;
        }
        // A missing preference reads as 0, which is never later than now. The closeKey entry is
        // shared by every ad built with the same key, so closing one hides all of them until today
        // ends.
        long lastCloseTime = PreferenceUtil.getLong(closeKey, 0);
        long lastCloseTimeNew = PreferenceUtil.getLong(getCacheKey(), 0);
        long now = System.currentTimeMillis();
        return now < lastCloseTime || now < lastCloseTimeNew;
    }

    @Override
    public void close() {
        if (TextUtils.isEmpty(closeKey)) {
            return;
        }
        // Always written first, so the ad is hidden until the end of today whatever its close
        // type.
        PreferenceUtil.putLong(closeKey, TimeUtil.getTodayEndMillis());

        if (pageData.getCloseType() == null) {
            return;
        }

        long cacheTime = 0;
        switch (pageData.getCloseType()) {
            case "oneday":
                cacheTime = TimeUtil.getTodayEndMillis();
                break;

            case "threedays":
                // Lasts until the end of the day after tomorrow: today's end plus two days of
                // 86,400,000 ms each.
                cacheTime = TimeUtil.getTodayEndMillis() + 2 * 24 * 3600000L;
                break;

            case "thisweek":
                cacheTime = TimeUtil.getWeekEndMillis();
                break;

            case "onetime":
                // Keeps the per-ad entry in force until resetClosed removes it.
                cacheTime = Long.MAX_VALUE;
                break;
        }
        // An unknown close type leaves cacheTime at 0, so only the day-end entry is written.
        if (cacheTime > 0) {
            PreferenceUtil.putLong(getCacheKey(), cacheTime);
        }
    }

    @Override
    public void resetClosed() {
        // Clears only the per-ad entry. The shared closeKey entry written by close() remains, so
        // the ad stays hidden for the rest of that day.
        String cacheKey = getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        long lastCloseTimeNew = PreferenceUtil.getLong(cacheKey, 0);
        if (lastCloseTimeNew > 0) {
            PreferenceUtil.remove(cacheKey);
        }
    }

    /**
     * Hashes closeKey, image URL and log tag, so a changed image or tag gives a new key and the
     * old close state no longer applies. The key is computed once; with themeAware it uses the URL
     * of the theme active at the first call.
     */
    private String getCacheKey() {
        if (TextUtils.isEmpty(closeKey)) {
            return "";
        }
        if (cacheKey == null) {
            cacheKey = Md5Util.md5(closeKey + getImageUrl() + getLogEventTag());
        }
        return cacheKey;
    }


    @Override
    public EmAppLogEventInfo getExposureLogEvent() {
        // Built only once, and only when the entry has a new-style event name; otherwise null is
        // returned. P1 carries the list position and P2 the entry id.
        if (!TextUtils.isEmpty(pageData.getLogEventNew()) && exposureLogEvent == null) {
            exposureLogEvent = new EmAppLogEventInfo(pageData.getLogEventModule(), pageData.getLogEventNew());
            exposureLogEvent.setO(1);
            exposureLogEvent.setP1(pageData.getPosition() + "");
            exposureLogEvent.setP2(pageData.getId() + "");
        }
        return exposureLogEvent;
    }

    @Override
    public EmAppLogEventInfo getClickLogEvent() {
        // Built and cached like the exposure event, differing only in the O value.
        if (!TextUtils.isEmpty(pageData.getLogEventNew()) && clickLogEvent == null) {
            clickLogEvent = new EmAppLogEventInfo(pageData.getLogEventModule(), pageData.getLogEventNew());
            clickLogEvent.setO(3);
            clickLogEvent.setP1(pageData.getPosition() + "");
            clickLogEvent.setP2(pageData.getId() + "");
        }
        return clickLogEvent;
    }

    /**
     * 根据数据列表构建广告列表
     */
    public static List<AdItem> fromPageData(@NonNull List<HomePageData> pageDataList) {
        // Passes no close key, so the resulting items can never be closed.
        return fromPageDataWithKey(null, pageDataList);
    }

    /**
     * 根据数据列表构建广告列表,并指定是否需要了广告状态相关功能
     *
     * @param closeKey     一旦指定，则广告支持用户关闭功能
     */
    public static List<AdItem> fromPageDataWithKey(@Nullable String closeKey, @NonNull List<HomePageData> pageDataList) {
        return fromPageDataWithKeyAndTheme(closeKey, pageDataList, false);
    }

    public static List<AdItem> fromPageDataWithKeyAndTheme(@Nullable String closeKey, @NonNull List<HomePageData> pageDataList, boolean themeAware) {

        // Returns an empty list for null or empty input. Locking the input list keeps other code
        // that synchronizes on it from changing it during the loop.
        List<AdItem> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(pageDataList)) {
            return list;
        }

        synchronized (pageDataList) {
            for (int i = 0; i < pageDataList.size(); i++) {
                HomePageData item = pageDataList.get(i);
                // Writes the index onto the shared entry itself, so it later appears as P1 in its
                // log events. Building again from a different list overwrites it.
                item.setPosition(i);
                list.add(new HomePageAd(closeKey, item, themeAware));
            }
        }

        return list;
    }
}
