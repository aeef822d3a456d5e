package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A stock sprinting towards its limit up: its speed in percent, what it did and its free-float
 * market value.
 */
public class DigSprint extends DigDNA {

    @SerializedName("Zs")
    private String zs;

    @SerializedName("SprintTypeText")
    private String sprintTypeText;

    @SerializedName("AmtCirShareA")
    private String amtCirShareA;

    public String getZs() {
        return zs;
    }

    public String getSprintTypeText() {
        return sprintTypeText;
    }

    public String getAmtCirShareA() {
        return amtCirShareA;
    }
}
