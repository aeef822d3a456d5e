package com.elveza.emlive.sdk.million.model;

import java.io.Serializable;

/**
 * A winner of a quiz show or of the rank list: avatar, nick name, prize (money as text) and rank.
 */
public class MillionWinner implements Serializable {

    private String avatarUrl;
    private String nickname;
    private String price;
    private int rank;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrice() {
        return price;
    }

    public int getRank() {
        return rank;
    }
}
