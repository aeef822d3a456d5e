package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * The community (social entries) part of a search result.
 */
public class SearchCommunity {

    private List<RecordEntity> socialEntityList;

    public List<RecordEntity> getSocialEntityList() {
        return socialEntityList;
    }
}
