/*
 * A column with a long id from the Id key and a name from the Name key; both can be set.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * A question column.
 */
public class QATag {
    /**
     * Reads 0 when the Id key is absent.
     */
    @SerializedName("Id")
    private long id;
    @SerializedName("Name")
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
