package com.elveza.home.bean;

/**
 * One sub-config listed in a main config file: its URL relative to the main config's domain and
 * the MD5 of its content, compared with the stored copy to decide whether to download it.
 */
public class AppMainConfigItem {
    private String url;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
