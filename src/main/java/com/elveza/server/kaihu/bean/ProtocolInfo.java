/*
 * A read-only protocol record: the class never assigns its three fields, so they stay null unless
 * set from outside.
 */
package com.elveza.server.kaihu.bean;

/**
 * 开户协议：编号、名称和内容。
 */
public class ProtocolInfo {
    private String ProtocolID;
    private String ProtocolName;
    private String ProtocolContent;

    public String getProtocolID() {
        return ProtocolID;
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public String getProtocolContent() {
        return ProtocolContent;
    }
}
