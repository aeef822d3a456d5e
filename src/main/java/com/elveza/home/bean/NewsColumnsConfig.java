package com.elveza.home.bean;

/**
 * A news column of the news channel ("zixunconfig2" and the news tab config): its code and name.
 */
public class NewsColumnsConfig {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
