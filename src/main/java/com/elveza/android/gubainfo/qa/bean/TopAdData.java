package com.elveza.android.gubainfo.qa.bean;

import com.elveza.android.ad.AdItem;

import java.util.List;

/**
 * The picture advertisements shown at the top of the Q&amp;A home list.
 */
public class TopAdData {

    private final List<AdItem> adList;

    public TopAdData(List<AdItem> adList) {
        this.adList = adList;
    }

    public List<AdItem> getAdList() {
        return adList;
    }
}
