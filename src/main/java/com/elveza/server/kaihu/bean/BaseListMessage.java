package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * 开户接口的列表返回：结果为列表。
 *
 * @param <T> 列表元素类型
 */
public class BaseListMessage<T> extends BaseMessage<List<T>> {
}
