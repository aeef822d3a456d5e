package com.elveza.my;

import com.google.gson.annotations.SerializedName;

/**
 * An ad of the trade and account-opening pages, as the ad configuration gives it (read with
 * Gson): its type ("1" a single-word ad, "2" a scrolling one), text and prefix, icon, picture,
 * background colour and link with its link type.
 */
public class TradeHomePageAdItem {

    @SerializedName("type")
    public String mType = "";
    @SerializedName("text")
    public String mText = "";
    @SerializedName("adprefix")
    public String mAdPrefix = "";
    @SerializedName("iconurl")
    public String mIconUrl = "";
    @SerializedName("picurl")
    public String mPicUrl = "";
    @SerializedName("bgcolor")
    public String mBgColor = "";
    @SerializedName("linktype")
    public String mLinkType = "";
    @SerializedName("linkurl")
    public String mLinkUrl = "";
}
