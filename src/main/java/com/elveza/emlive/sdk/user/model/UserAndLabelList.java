/*
 * Gson model of a combined search result. It holds matched users under "user", topics as label
 * entities under "topic", and a community block under "community". Gson leaves a field null when
 * its key is missing from the JSON.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserAndLabelList {

    @SerializedName("user")
    private List<UserSimple> userSimpleList;
    @SerializedName("topic")
    private List<LabelEntity> labelEntityList;
    @SerializedName("community")
    private SearchCommunity searchCommunity;

    public List<UserSimple> getUserSimpleList() {
        return userSimpleList;
    }

    public void setUserSimpleList(List<UserSimple> userSimpleList) {
        this.userSimpleList = userSimpleList;
    }

    public List<LabelEntity> getLabelEntityList() {
        return labelEntityList;
    }

    public void setLabelEntityList(List<LabelEntity> labelEntityList) {
        this.labelEntityList = labelEntityList;
    }

    public SearchCommunity getSearchCommunity() {
        return searchCommunity;
    }

    public void setSearchCommunity(SearchCommunity searchCommunity) {
        this.searchCommunity = searchCommunity;
    }

    /**
     * Shortcut to the community's record list; returns null when the response had no community
     * block.
     */
    public List<RecordEntity> getSocialEntityList(){
        if (searchCommunity != null) {
            return searchCommunity.getSocialEntityList();
        }
        return null;
    }
}
