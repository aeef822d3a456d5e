package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One paragraph of a blog post being written: its text and an optional local image path.
 */
public class BlogPostListData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String imgPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
