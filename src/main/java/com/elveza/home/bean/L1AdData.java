package com.elveza.home.bean;

import java.util.List;

/**
 * The level-1 quote ads of one market ("all", "sh" or "sz" of "L1ad"): its list of ads.
 */
public class L1AdData {
    private List<HomePageData> adList;

    public List<HomePageData> getAdList() {
        return adList;
    }
}
