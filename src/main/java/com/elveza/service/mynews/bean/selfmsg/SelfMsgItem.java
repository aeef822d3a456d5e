package com.elveza.service.mynews.bean.selfmsg;

/**
 * One message about a self-selected stock; type is "price_alert", "report" or "notice".
 */
public class SelfMsgItem {
    private String key;
    private String type;
    private SelfMsgValue value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SelfMsgValue getValue() {
        return value;
    }

    public void setValue(SelfMsgValue value) {
        this.value = value;
    }
}
