/*
 * Read-only data holder for the trade page header: a title, a subtitle, two button labels each
 * with its link, an image URL, plus eid and eitime. It has no setters or constructor.
 */
package com.elveza.home.bean;

public class TradeIndexHead extends ThemeConfig<String>{
    private String eid;
    private String eitime;
    private String title;
    private String subTitle;
    private String button1;
    private String link1;
    private String button2;
    private String link2;
    private String picUrl;

    public String getEid() {
        return eid;
    }

    public String getEitime() {
        return eitime;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getButton1() {
        return button1;
    }

    public String getLink1() {
        return link1;
    }

    public String getButton2() {
        return button2;
    }

    public String getLink2() {
        return link2;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * The ThemeConfig default value of the header is its image URL.
     */
    @Override
    public String getDefault() {
        return picUrl;
    }
}
