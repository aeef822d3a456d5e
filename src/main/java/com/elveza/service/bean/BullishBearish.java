package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The bull and bear votes on a stock (看多/看空).
 */
public class BullishBearish {

    @SerializedName("TapeZ")
    private int tapeZ;

    @SerializedName("TapeD")
    private int tapeD;

    /** The bull votes. */
    public int getTapeZ() {
        return tapeZ;
    }

    /** The bear votes. */
    public int getTapeD() {
        return tapeD;
    }
}
