package com.elveza.service.hk.trade.model;

/**
 * 无参数使用
 */

public class EmptyBase {
}
