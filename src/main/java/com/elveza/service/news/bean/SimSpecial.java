/*
 * Pairs the code of a special topic with its title, both plain strings with no logic.
 */
package com.elveza.service.news.bean;

/**
 * A special topic a news belongs to.
 */
public class SimSpecial {
    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
