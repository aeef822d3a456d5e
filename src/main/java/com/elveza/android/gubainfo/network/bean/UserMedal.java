/*
 * Holds a single medal identifier, which Gson maps to and from the JSON key "mi_id".
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserMedal implements Serializable {

    @SerializedName("mi_id")
    private long miId;

    public long getMiId() {
        return miId;
    }

    public void setMiId(long miId) {
        this.miId = miId;
    }

}
