package com.elveza.my;

import org.json.JSONObject;

/**
 * One entry of the trade page configuration: its menu name (the key the configuration is
 * searched by), the text and icon it shows, the link it opens, its hide flag ("1" hides it) and
 * its log event.
 */
public class TradeEntryCommonItem implements Cloneable {

    static final String KEY_MENU_NAME = "menuname";
    static final String KEY_TEXT = "text";
    static final String KEY_ICON_URL = "iconurl";
    static final String KEY_LINK_URL = "linkurl";
    static final String KEY_HIDE = "hide";
    static final String KEY_LOGEVENT = "logevent";

    private String mMenuName;
    private String mText;
    private String mIconUrl;
    private String mLinkUrl;
    private String mHide;
    private String logevent;

    /** Reads the common fields; absent keys give empty strings. */
    void parseCommon(JSONObject json) {
        mMenuName = json.optString(KEY_MENU_NAME);
        mText = json.optString(KEY_TEXT);
        mIconUrl = json.optString(KEY_ICON_URL);
        mLinkUrl = json.optString(KEY_LINK_URL);
        mHide = json.optString(KEY_HIDE);
        logevent = json.optString(KEY_LOGEVENT);
    }

    /** Takes over every common field of the given item; null leaves this item as it is. */
    public void copyData(TradeEntryCommonItem other) {
        if (other == null) {
            return;
        }
        mMenuName = other.mMenuName;
        mText = other.mText;
        mIconUrl = other.mIconUrl;
        mLinkUrl = other.mLinkUrl;
        mHide = other.mHide;
        logevent = other.logevent;
    }

    /** A shallow copy of the same class; all fields are strings. */
    @Override
    public TradeEntryCommonItem clone() {
        try {
            return (TradeEntryCommonItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getmMenuName() {
        return mMenuName;
    }

    public String getmText() {
        return mText;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public String getmHide() {
        return mHide;
    }

    public String getLogevent() {
        return logevent;
    }

    public void setLogevent(String logevent) {
        this.logevent = logevent;
    }
}
