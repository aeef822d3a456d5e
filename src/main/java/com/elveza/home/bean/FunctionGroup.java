package com.elveza.home.bean;

import java.util.List;

/**
 * A named group of home functions: its header image and the keys of the functions it holds.
 */
public class FunctionGroup {
    private String name;
    private String imgurl;
    private List<String> content;

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public List<String> getContent() {
        return content;
    }
}
