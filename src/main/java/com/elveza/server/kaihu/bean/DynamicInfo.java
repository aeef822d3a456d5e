/*
 * Uid and DynamicCode can only be set here, having no getters, while VaildAppDynamicCode can be
 * both set and read.
 */
package com.elveza.server.kaihu.bean;

/**
 * 登录后得到的动态码信息。
 */
public class DynamicInfo {
    private String Uid;
    private String DynamicCode;
    private String VaildAppDynamicCode;

    public void setUid(String uid) {
        Uid = uid;
    }

    public void setDynamicCode(String dynamicCode) {
        DynamicCode = dynamicCode;
    }

    public String getVaildAppDynamicCode() {
        return VaildAppDynamicCode;
    }

    public void setVaildAppDynamicCode(String vaildAppDynamicCode) {
        VaildAppDynamicCode = vaildAppDynamicCode;
    }
}
