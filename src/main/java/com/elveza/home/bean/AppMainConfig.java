package com.elveza.home.bean;

/**
 * The app's main config file: a domain and the four sub-configs (index, ad, me, common) it lists.
 */
public class AppMainConfig {
    private String domain;
    private AppMainConfigItem index;
    private AppMainConfigItem ad;
    private AppMainConfigItem me;
    private AppMainConfigItem common;

    public String getDomain() {
        return domain;
    }

    public AppMainConfigItem getIndex() {
        return index;
    }

    public AppMainConfigItem getAd() {
        return ad;
    }

    public AppMainConfigItem getMe() {
        return me;
    }

    public AppMainConfigItem getCommon() {
        return common;
    }
}
