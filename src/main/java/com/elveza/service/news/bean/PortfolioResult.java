/*
 * Holds one page of portfolio entries: datas lists PortfolioData, and pageCount is a separate int
 * that reads 0 when never set. Nothing here checks datas against pageCount.
 */
package com.elveza.service.news.bean;

import java.util.List;

/**
 * One page of portfolio news.
 */
public class PortfolioResult {
    private int pageCount;
    private List<PortfolioData> datas;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<PortfolioData> getDatas() {
        return datas;
    }

    public void setDatas(List<PortfolioData> datas) {
        this.datas = datas;
    }
}
