package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * 开户接口的列表返回：结果为列表，另带数据版本号。
 *
 * @param <T> 列表元素类型
 */
public class BaseListMessage<T> extends BaseMessage<List<T>> {
    private String Version;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
