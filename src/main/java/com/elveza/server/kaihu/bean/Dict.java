/*
 * Read-only pair filled reflectively; either field stays null when the answer omits it.
 */
package com.elveza.server.kaihu.bean;

/**
 * 字典项（职业、学历等）：键与显示值。
 */
public class Dict {
    private String DictKey;
    private String DictValue;

    public String getDictKey() {
        return DictKey;
    }

    public String getDictValue() {
        return DictValue;
    }
}
