/*
 * Holds one share payload that is set once through the constructor. No method changes a field
 * afterwards, and each getter returns the stored value as it is, null included.
 */
package com.elveza.server.kaihu.bean;

/**
 * 开户分享内容：标题、正文、链接和图片链接。
 */
public class KaihuShareContent {
    private String Title;
    private String Content;
    private String Link;
    private String PicLink;

    public KaihuShareContent(String title, String content, String link, String picLink) {
        Title = title;
        Content = content;
        Link = link;
        PicLink = picLink;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getLink() {
        return Link;
    }

    public String getPicLink() {
        return PicLink;
    }
}
