package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A stock that hit its limit up often lately: its limit-ups in 5 days and change in 3 days.
 */
public class DigRecent extends DigDNA {

    @SerializedName("Zdf3")
    private String zdf3;

    @SerializedName("Zt5")
    private String zt5;

    public String getZdf3() {
        return zdf3;
    }

    public String getZt5() {
        return zt5;
    }
}
