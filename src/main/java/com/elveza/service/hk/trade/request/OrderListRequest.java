/*
 * Builds the entrust list query, Type 4204, from optional fields set through setters before
 * toParams. requestNo and dwcFlag go out as Qqhs1 and Dwc1, and sortField and sortType as Pxzd and
 * Pxfs. Every field goes through putIfNotEmpty, so an unset one is simply absent from the map.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class OrderListRequest extends BaseRequest {
    private String transferAccount; //资金账号
    private String dwcFlag; // 定位串
    private String requestNo; //请求数
    private String queryType; //查询方向
    private String queryDesc; //查询描述
    private String ratioFlag; //算比例标志
    private String sortField; //排序字段
    private String sortType; //排序方式

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Cxfx", queryType);
        putIfNotEmpty(map, "Cxms", queryDesc);
        putIfNotEmpty(map, "Qqhs1", requestNo);
        putIfNotEmpty(map, "Dwc1", dwcFlag);
        putIfNotEmpty(map, "Sfxycwbl", ratioFlag);
        putIfNotEmpty(map, "Zjzh", transferAccount);
        putIfNotEmpty(map, "Zqdm", stockCode);
        putIfNotEmpty(map, "Scdm", marketCode);
        putIfNotEmpty(map, "Pxzd", sortField);
        putIfNotEmpty(map, "Pxfs", sortType);
        map.put("Type", "4204");
        return map;
    }


    /**
     * These setters return nothing, so calls can't be chained. Each must run before toParams to
     * have any effect on the map.
     */
    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setDwcFlag(String dwcFlag) {
        this.dwcFlag = dwcFlag;
    }

    public void setTransferAccount(String transferAccount) {
        this.transferAccount = transferAccount;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
