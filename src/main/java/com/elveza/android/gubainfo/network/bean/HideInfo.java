package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * The user's privacy setting for who may see their stock list (0 public, 1 followers, 2 hidden).
 */
public class HideInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
