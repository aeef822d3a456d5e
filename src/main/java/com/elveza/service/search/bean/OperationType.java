/*
 * Search operation kinds; each constant's name is sent verbatim as a type key.
 */
package com.elveza.service.search.bean;

public enum OperationType {
    search,
    spots,
    stock,
    internationalStock,//国际股票
    fund,
    user,//用户
}
