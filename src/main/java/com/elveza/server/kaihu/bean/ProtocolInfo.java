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

    public void setProtocolID(String protocolID) {
        ProtocolID = protocolID;
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public void setProtocolName(String protocolName) {
        ProtocolName = protocolName;
    }

    public String getProtocolContent() {
        return ProtocolContent;
    }

    public void setProtocolContent(String protocolContent) {
        ProtocolContent = protocolContent;
    }
}
