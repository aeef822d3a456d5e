/*
 * Models one configurable home-page or ad entry: titles, images, web and app jump links, a show
 * window, a close type and an analytics event string. Instances are filled either through the
 * Gson-annotated field names or by parseData, which reads a JSON string key by key. parseData also
 * builds the event string from a prefix chosen by the placement type id. Through
 * MainConfigListener the entry exposes group() and weight(), both read from the same JSON. clone()
 * gives each copy its own reminder schedule object and time list.
 */
package com.elveza.home.bean;

import android.text.TextUtils;

import com.elveza.home.config2.MainConfigListener;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The position field and setPermissionDic used below come from BaseContentData, not from this
 * class.
 */
public class HomePageData extends HomeModuleContent.BaseContentData implements MainConfigListener, Cloneable {

    private String title = "";
    private String label = "";
    private int id = 0;
    @SerializedName("jumpweburl")
    private String jumpWebUrl = "";
    @SerializedName("jumpappurl")
    private String jumpAppUrl = "";
    @SerializedName("iconurl")
    private String iconUrl = "";
    @SerializedName("imageurl")
    private String imageUrl = "";
    @SerializedName("showid")
    private String showId;
    /**
     * Analytics event key, built in parseData as a placement prefix plus the label, title or
     * adname. If the type id matches no case, it stays empty.
     */
    private String logeventStr = "";
    /**
     * Set at the end of parseData to true exactly when jumpWebUrl is non-empty, so it mirrors the
     * choice made in jumpUrl().
     */
    private boolean isJumpWebFirst = false;
    /**
     * Read and written through isUserFeature/setUserFeature despite the field name.
     */
    private boolean showInHome;
    /**
     * Only the value 1 counts as red in isFontRed(); any other number, including the default 0,
     * reads as false.
     */
    private int fontred;
    @SerializedName("isshow")
    private int isShow;
    @SerializedName("imageUrl_B")
    private String imageUrl_B = "";
    @SerializedName("imageUrl_W")
    private String imageUrl_W = "";
    @SerializedName("starttime")
    private String startTime;
    @SerializedName("endtime")
    private String endTime;
    private String subtitle;
    private String subbackcolor;
    private String relatedunicode;
    private String closeType = "";
    private String group;
    private String probability;
    private String logEventModule;
    private String logEventNew;
    @SerializedName("typename")
    private String typeName;
    @SerializedName("reminddisappear")
    private String remindDisappear;
    @SerializedName("remindshowtime")
    private RemindShowDateTime remindShowTime;
    /**
     * JSON key read by parseData and passed to the inherited setPermissionDic.
     */
    private static final String KEY_PERMISSION = "permissionDic";

    /**
     * The placement prefixes below are prepended to the label, title or adname in parseData's
     * switch; the public ones are also visible to other classes.
     */
    private static final String TAG_LOGEVENT_INDEX_START = "";
    public static final String TAG_LOGEVENT_TRADE_BANNER_START = "trade.banner.";
    private static final String TAG_LOGEVENT_HOMEPAGE_BANNER_START = "jgg.banner.";
    private static final String TAG_LOGEVENT_TEXTAD_START = "";
    public static final String TAG_LOGEVENT_AD_GUBA = "gb.";
    public static final String TAG_LOGEVENT_AD_ISTOCK = "zx.";
    public static final String TAG_LOGEVENT_AD_HANGQING = "hq.fl.";
    public static final String TAG_LOGEVENT_AD_YAOWEN = "info.yw.";
    public static final String TAG_LOGEVENT_AD_ZHENWEN = "info.zw.";

    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TYPENAME = "typename";
    private static final String KEY_LABEL = "label";
    private static final String KEY_JUMPWEBURL = "jumpweburl";
    private static final String KEY_JUMPAPPURL = "jumpappurl";
    private static final String KEY_ICONURL = "iconurl";
    private static final String KEY_IMAGEURL = "imageurl";
    private static final String KEY_STARTTIME = "starttime";
    private static final String KEY_ENDTIME = "endtime";
    private static final String KEY_POSITION = "position";
    private static final String KEY_ISSHOW = "isshow";
    private static final String KEY_CLOSETYPE = "closeType";

    /**
     * 在首页的Item
     */
    public static final int TYPE_INDEX = 1;
    /**
     * 在自选的ad
     */
    public static final int TYPE_AD_ZIXUAN = 3;
    /**
     * 在行情的ad
     */
    public static final int TYPE_HANGQINGAD = 4;
    /**
     * 选股的ad
     */
    public static final int TYPE_XUANGU = 5;
    /**
     * 新闻正文的ad
     */
    public static final int TYPE_AD_NEWS_ZHENWEN = 6;
    /**
     * 首页Banner广告
     */
    public static final int TYPE_BANNERAD_HOMEPAGE = 7;
    /**
     * 首页文字链广告
     */
    public static final int TYPE_TEXTLINK_HOMEPAGE = 8;
    /**
     * 交易Banner广告
     */
    public static final int TYPE_BANNERAD_TRADE = 9;

    /**
     * 股吧广告
     */
    public static final int TYPE_GUBA_AD = 10;

    /**
     * 新闻列表广告
     */
    public static final int TYPE_AD_NEWS = 11;
    /**
     * 股票基金详情页广告
     */
    public static final int TYPE_STOCK_AD = 12;

    /**
     * 我的广告
     */
    public static final int TYPE_ME_AD = 13;

    /**
     * 虚拟组合页面配置广告
     */
    public static final int TYPE_VIRTUAL_PORTFOLIO = 14;

    /**
     * 实战组合页面配置广告
     */
    public static final int TYPE_REAL_PORTFOLIO = 15;

    public String getTitle() {
        return title;
    }

    public String jumpUrl() {
        return !TextUtils.isEmpty(getJumpWebUrl()) ? getJumpWebUrl() : getJumpAppUrl();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    /**
     * Writes the inherited position field; this class has no getter of its own for it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getIsJumpWebFirst() {
        return isJumpWebFirst;
    }

    public void setIsJumpWebFirst(boolean isJumpWebFirst) {
        this.isJumpWebFirst = isJumpWebFirst;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLogeventStr() {
        return logeventStr;
    }

    public void setLogeventStr(String logeventStr) {
        this.logeventStr = logeventStr;
    }

    @Override
    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubbackcolor() {
        return subbackcolor;
    }

    public void setSubbackcolor(String subbackcolor) {
        this.subbackcolor = subbackcolor;
    }

    public String getRelatedunicode() {
        return relatedunicode;
    }

    public void setRelatedunicode(String relatedunicode) {
        this.relatedunicode = relatedunicode;
    }

    /**
     * Returns showInHome; the JSON name "showInHome" and the method name refer to the same flag.
     */
    public boolean isUserFeature() {
        return showInHome;
    }

    public void setUserFeature(boolean showInHome) {
        this.showInHome = showInHome;
    }

    public boolean isFontRed() {
        return fontred == 1;
    }

    /**
     * Maps the integer flag to a boolean; only 1 means shown, so 0, 2 or a missing "isshow" all
     * give false.
     */
    public boolean isShow() {
        return isShow == 1;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getImageUrl_B() {
        return imageUrl_B;
    }

    public String getImageUrl_W() {
        return imageUrl_W;
    }

    public String getCloseType() {
        return closeType;
    }

    public void setCloseType(String value) {
        closeType = value;
    }

    public String getLogEventModule() {
        return logEventModule;
    }

    public void setLogEventModule(String logEventModule) {
        this.logEventModule = logEventModule;
    }

    public String getLogEventNew() {
        return logEventNew;
    }

    public void setLogEventNew(String logEventNew) {
        this.logEventNew = logEventNew;
    }


    public void setGroup(String group) {
        this.group = group;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getRemindDisappear() {
        return remindDisappear;
    }

    public RemindShowDateTime getRemindShowTime() {
        return remindShowTime;
    }

    /**
     * Reminder schedule: a date range plus a list of time windows inside it. It is filled only
     * through deserialization, since it has no setters.
     */
    public static class RemindShowDateTime implements Cloneable {
        private String startDate;
        private String endDate;
        private ArrayList<RemindShowItemTime> times;

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public ArrayList<RemindShowItemTime> getTimes() {
            return times;
        }

        /**
         * super.clone() shares the list, so the list is cloned to let the copy's list be changed
         * on its own. ArrayList.clone is shallow, so the RemindShowItemTime elements are still
         * shared.
         */
        @Override
        protected Object clone() {
            try {
                RemindShowDateTime remindShowItemTime = (RemindShowDateTime) super.clone();
                if (times != null) {
                    remindShowItemTime.times = (ArrayList<RemindShowItemTime>) times.clone();
                }
                return remindShowItemTime;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                // Returns null instead of throwing; callers that cast the result must handle null.
                return null;
            }
        }
    }

    /**
     * One start/end time window in a reminder schedule. Both fields are immutable Strings, so the
     * plain super.clone() is a full copy.
     */
    public static class RemindShowItemTime implements Cloneable {
        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        @Override
        protected Object clone() {
            try {
                RemindShowItemTime remindShowItemTime = (RemindShowItemTime) super.clone();
                return remindShowItemTime;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns null when s is not valid JSON, because the JSONException is caught. Missing keys
     * fall back to "" or 0. typeId picks the analytics prefix, and for some types adds iconUrl or
     * typeName. Example: typeId TYPE_AD_ZIXUAN with label "fund" gives logeventStr "zx.fund".
     */
    public static HomePageData parseData(String s, int typeId) {

        HomePageData data = new HomePageData();
        try {
            JSONObject object = new JSONObject(s);
            data.setTitle(object.optString(KEY_TITLE, ""));
            data.setLabel(object.optString(KEY_LABEL, ""));
            data.setId(object.optInt(KEY_ID, 0));
            data.setImageUrl(object.optString(KEY_IMAGEURL, ""));
            data.setJumpAppUrl(object.optString(KEY_JUMPAPPURL, ""));
            data.setJumpWebUrl(object.optString(KEY_JUMPWEBURL, ""));
            // Start, end and the keys below use optString without a default, which returns "" for
            // a missing key rather than null.
            data.setStartTime(object.optString(KEY_STARTTIME));
            data.setEndTime(object.optString(KEY_ENDTIME));
            data.setPosition(object.optInt(KEY_POSITION, 0));
            data.setIsShow(object.optInt(KEY_ISSHOW, 0));
            data.setCloseType(object.optString(KEY_CLOSETYPE, ""));
            data.setPermissionDic(object.optString(KEY_PERMISSION, ""));
            data.setGroup(object.optString("group"));
            data.setProbability(object.optString("probability"));
            data.setSubtitle(object.optString("subtitle"));
            data.setSubbackcolor(object.optString("subbackcolor"));
            data.setRelatedunicode(object.optString("relatedunicode"));
            // Type ids with no case, such as TYPE_XUANGU or any unknown value, leave logeventStr
            // and iconUrl at their field defaults.
            switch (typeId) {
                case TYPE_INDEX:
                    // Only the TYPE_INDEX placement reads "iconurl"; for other types iconUrl stays
                    // "".
                    data.setIconUrl(object.optString(KEY_ICONURL, ""));
                    data.setLogeventStr("" + object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_AD_ZIXUAN:
                    data.setLogeventStr("" + TAG_LOGEVENT_AD_ISTOCK + object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_HANGQINGAD:
                    data.setLogeventStr("" + TAG_LOGEVENT_AD_HANGQING + object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_AD_NEWS_ZHENWEN:
                    // Both news placements build the event from "adname" rather than "label".
                    data.setLogeventStr("" + TAG_LOGEVENT_AD_ZHENWEN + object.optString("adname", ""));
                    break;
                case TYPE_BANNERAD_HOMEPAGE:
                    // The home banner keys its event on the title, for example title "Spring"
                    // gives "jgg.banner.Spring".
                    data.setLogeventStr("" + TAG_LOGEVENT_HOMEPAGE_BANNER_START
                            + object.optString(KEY_TITLE, ""));
                    break;
                case TYPE_TEXTLINK_HOMEPAGE:
                    // typeName is read only for the text-link placement.
                    data.setTypeName(object.optString(KEY_TYPENAME, ""));
                    data.setLogeventStr("" + TAG_LOGEVENT_TEXTAD_START + object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_BANNERAD_TRADE:
                    data.setLogeventStr("" + TAG_LOGEVENT_TRADE_BANNER_START + object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_GUBA_AD:
                    data.setLogeventStr("" + TAG_LOGEVENT_AD_GUBA + object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_AD_NEWS:
                    data.setLogeventStr("" + TAG_LOGEVENT_AD_YAOWEN + object.optString("adname", ""));
                    break;
                case TYPE_STOCK_AD:
                    data.setLogeventStr(object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_ME_AD:
                    data.setLogeventStr(object.optString(KEY_LABEL, ""));
                    break;
                case TYPE_VIRTUAL_PORTFOLIO:
                case TYPE_REAL_PORTFOLIO:
                    data.setLogeventStr(object.optString(KEY_LABEL, ""));
                    break;
            }

            // Must run after the jump links are set; it derives the flag from the parsed
            // jumpWebUrl.
            data.setIsJumpWebFirst(!TextUtils.isEmpty(data.getJumpWebUrl()));
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public String toString() {
        return "HomePageData [title: " + title
                + "  id:" + id
                + "  position:" + position
                + "  iconUrl:" + iconUrl
                + "  jumpWebUrl:" + jumpWebUrl
                + "  jumpAppUrl:" + jumpAppUrl
                + "  isJumpWebFirst:" + isJumpWebFirst
                + "  ] ";
    }

    /**
     * Shallow copy of every field, then a separate clone of remindShowTime so the copy gets its
     * own schedule. Returns null if cloning fails.
     */
    @Override
    public Object clone() {
        try {
            HomePageData homePageData = (HomePageData) super.clone();
            if (remindShowTime != null) {
                homePageData.remindShowTime = (RemindShowDateTime) remindShowTime.clone();
            }
            return homePageData;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String group() {
        return group;
    }

    /**
     * Parses "probability" as an integer weight. Empty, null or non-numeric values give 1. For
     * example, "30" gives 30 and "abc" gives 1 after the stack trace is printed. Negative numbers
     * pass through unchanged.
     */
    @Override
    public int weight() {
        if (TextUtils.isEmpty(probability)) {
            return 1;
        }
        try {
            return Integer.parseInt(probability);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 1;
    }

}
