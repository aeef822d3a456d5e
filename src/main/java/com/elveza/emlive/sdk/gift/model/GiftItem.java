package com.elveza.emlive.sdk.gift.model;

/**
 * A gift of the live rooms: number, name, type ("1002" a special gift with an animation file to
 * download, "1003" the red packet), price in diamonds, icon, animated preview and animation file,
 * and whether it can be sent in numbers or previewed full screen. selected and downloadSucceed are
 * kept on the client: the gift chosen in the panel, and whether its animation file is on disk.
 */
public class GiftItem {

    private String giftNo;
    private String giftName;
    private String giftType;
    private int diamondNum;
    private String iconUrl;
    private String webpPreviewUrl;
    private String resourceUrl;
    private boolean supportMulti;
    private boolean fullPreview;
    private transient boolean selected;
    private boolean downloadSucceed;

    public String getGiftNo() {
        return giftNo;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftType() {
        return giftType;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getWebpPreviewUrl() {
        return webpPreviewUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public boolean isSupportMulti() {
        return supportMulti;
    }

    public boolean isFullPreview() {
        return fullPreview;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloadSucceed() {
        return downloadSucceed;
    }

    public void setDownloadSucceed(boolean downloadSucceed) {
        this.downloadSucceed = downloadSucceed;
    }

    @Override
    public String toString() {
        return "GiftItem{giftNo=" + giftNo + ", giftName=" + giftName + ", giftType=" + giftType + "}";
    }
}
