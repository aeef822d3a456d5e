/*
 * Carries the data of one share from the calling screen to ShareDispatcher, which picks the
 * message kind from whichever fields are filled: a bitmap, an image path, a link or plain text.
 * Each constructor fills a different subset and leaves the rest null or false. The share call then
 * sets the target type through setType, and the id names the screen that started the share.
 */
package com.vellebex.android.socialsdk.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What one share carries: the screen's id, the texts, the link, and a picture (bitmap, file or
 * url), plus the target type that the share call sets.
 */
public class SocialShareScene {
    private int id;
    /**
     * The target type; ShareDispatcher treats 5 as the WeChat timeline and any other value as a
     * chat, and reports it as the platform of a failure event.
     */
    private int type;
    private String appName;
    private String title;
    private String desc;
    private String wbDesc;
    private String url;
    private String thumbnail;
    private String qqThumbnailUrl;
    private String imagePath;
    private String source;
    /**
     * Used by ShareDispatcher either as the image of a picture share or as the thumbnail of a link
     * share, depending on isShareImg and url.
     */
    private Bitmap shareBitmap;
    private File shareFile;
    /**
     * shareImg and imgType are kept apart and ORed by isShareImg, so either one marks the scene as
     * a picture share.
     */
    private boolean shareImg;
    private boolean imgType;
    /**
     * Only when this is true and the target is the timeline does ShareDispatcher send title and
     * description joined by a space as the title.
     */
    private boolean mergeTitleDesc;

    /**
     * A picture share with its text.
     */
    public SocialShareScene(int id, String desc, Bitmap shareBitmap) {
        this.id = id;
        this.desc = desc;
        this.shareBitmap = shareBitmap;
        // Only this constructor sets shareImg, and only for a non-null bitmap; with a null bitmap
        // the scene falls through to ShareDispatcher's other branches.
        this.shareImg = shareBitmap != null;
    }

    public SocialShareScene(String title, String desc, String url) {
        this.title = title;
        this.desc = desc;
        this.url = url;
    }

    public SocialShareScene(String appName, String title, String desc, Bitmap thumbnail, String url) {
        this.appName = appName;
        this.title = title;
        this.desc = desc;
        // The thumbnail bitmap goes into shareBitmap; with a url set and both flags false,
        // ShareDispatcher attaches it as the link's thumb image instead of sending a picture.
        this.shareBitmap = thumbnail;
        this.url = url;
    }

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url) {
        this.id = id;
        this.appName = appName;
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getWbDesc() { return wbDesc; }
    public void setWbDesc(String wbDesc) { this.wbDesc = wbDesc; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public void setQqThumbnailUrl(String qqThumbnailUrl) { this.qqThumbnailUrl = qqThumbnailUrl; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setSource(String source) { this.source = source; }
    public Bitmap getShareBitmap() { return shareBitmap; }
    public void setShareBitmap(Bitmap shareBitmap) { this.shareBitmap = shareBitmap; }
    public File getShareFile() { return shareFile; }
    public void setShareFile(File shareFile) { this.shareFile = shareFile; }
    /**
     * For example, a scene built with a bitmap reports true, and setShareImg(false) still leaves
     * it true if setImgType(true) was called.
     */
    public boolean isShareImg() { return shareImg || imgType; }
    public void setShareImg(boolean shareImg) { this.shareImg = shareImg; }
    public void setImgType(boolean imgType) { this.imgType = imgType; }
    public boolean isMergeTitleDesc() { return mergeTitleDesc; }
    public void setMergeTitleDesc(boolean mergeTitleDesc) { this.mergeTitleDesc = mergeTitleDesc; }
}
