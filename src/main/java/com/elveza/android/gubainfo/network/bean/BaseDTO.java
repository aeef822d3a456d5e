package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of one list response: rc as code, me as resultHint, the total count and the parsed list
 * of whichever kind the response holds.
 */
public class BaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String resultHint;
    public int count;
    public List<GubaListData> gubaListDataList;
    public List<GubaUserDataList> gubaUserDataList;
    public List<TopPostTitleData> topPostTitleDataList;
    public List<BannerList> bannerList;
}
