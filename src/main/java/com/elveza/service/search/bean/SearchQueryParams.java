/*
 * Paging and language parameters for one operation, filled through setters and serialized by Gson;
 * there are no getters.
 */
package com.elveza.service.search.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索查询参数
 */
public class SearchQueryParams implements SearchParam{

    /**
     * An unset int stays 0 when serialized.
     */
    @SerializedName("pageIndex")
    private int pageIndex;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("language")
    private String language;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
