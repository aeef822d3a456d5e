/*
 * One province group of the branch list; with getters only, a missing list stays null, so callers
 * check before iterating.
 */
package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * 营业部：按省份分组的营业部列表。
 */
public class Department {
    private String Province;                            // 省份
    private List<DepartmentInfoModel> DepartmentInfos;  // 该省的营业部

    public String getProvince() {
        return Province;
    }

    public List<DepartmentInfoModel> getDepartmentInfos() {
        return DepartmentInfos;
    }
}
