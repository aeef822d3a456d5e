package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * A top viewer of a recording, with its rank (sort 1 to 3 get crowns).
 */
public class VodTopUser implements Serializable {

    private String id;
    private String avatarUrl;
    private int identify;
    private int level;
    private int sort;

    public String getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLevel() {
        return level;
    }

    public int getSort() {
        return sort;
    }
}
