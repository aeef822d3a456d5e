package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One user of a user list response (hot users, followings, search results).
 */
public class GubaUserDataList implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uFollowCount;
    public String uFansCount;
    public String uSelectStockCount;
    public String uPostCount;
    public String uId;
    public String uIntroduce;
    public String uNickName;
    public String uName;
    public String uFirstEnName;
    public String uV;
    public String uType;
    public String uLevel;
    public String uBarAge;
    public int userBlackType;
    public String userCommonPostGuba;
    public String picUrl;
    public boolean isFollow;
    public boolean isFollowEach;
    public boolean isUserMaJia;
    public String userDescription;
    public String soDescription;
    /** Whether the row shows its first-letter title (alphabetic lists). */
    public boolean soIsShowTitile;
}
