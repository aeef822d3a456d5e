package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One hot post title of a list response.
 */
public class TopPostTitleData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String postId;
    public String postTitle;
    public String postClickCount;
    public String stockBarName;
}
