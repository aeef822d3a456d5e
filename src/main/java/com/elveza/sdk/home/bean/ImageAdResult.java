/*
 * One ad position's response: its id, code, display type and ImageAdData list, of which only the
 * id and the list have getters.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import java.util.List;

public class ImageAdResult {
    @Nullable
    String adpositionid;
    @Nullable
    String adpositioncode;
    @Nullable
    String displaytype;
    @Nullable
    List<ImageAdData> adlist;

    @Nullable
    public String getAdpositionid() {
        return adpositionid;
    }

    @Nullable
    public List<ImageAdData> getAdlist() {
        return adlist;
    }
}
