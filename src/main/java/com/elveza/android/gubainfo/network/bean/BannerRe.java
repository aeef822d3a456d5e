package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Content of a list banner: the recommended users shown in it.
 */
public class BannerRe implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<GubaUserDataList> reUsers;

    public ArrayList<GubaUserDataList> getReUsers() {
        return reUsers;
    }

    public void setReUsers(ArrayList<GubaUserDataList> reUsers) {
        this.reUsers = reUsers;
    }
}
