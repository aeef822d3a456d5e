package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A stock of the focus-stock list: a picked stock with its latest price.
 */
public class FocusStock extends RelevantStock {

    @SerializedName("New")
    private String newPrice;

    public String getNew() {
        return newPrice;
    }
}
