package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A channel of the live page: its id, kind (0 live, else replays), name, cover image and intro.
 */
public class Channel {

    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private int type;

    @SerializedName("name")
    private String name;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("intro")
    private String intro;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntro() {
        return intro;
    }
}
