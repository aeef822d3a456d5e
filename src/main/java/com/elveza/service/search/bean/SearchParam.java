package com.elveza.service.search.bean;

/**
 * 查询参数标记接口
 */
public interface SearchParam {
}
