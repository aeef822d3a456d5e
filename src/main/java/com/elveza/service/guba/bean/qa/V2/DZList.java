package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The users whose answers are most liked.
 */
public class DZList {
    @SerializedName("DZInfoList")
    private List<DZInfo> dzInfoList;

    public List<DZInfo> getDzInfoList() {
        return dzInfoList;
    }
}
