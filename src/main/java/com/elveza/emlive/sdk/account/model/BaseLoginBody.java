/*
 * Holds device and product fields inherited by every login body subclass; the setters only store
 * values, which are sent inside the login request body.
 */
package com.elveza.emlive.sdk.account.model;

/**
 * Device and product fields sent with every login request.
 */
public class BaseLoginBody {

    /**
     * Each field stays null when its setter is not called.
     */
    private String uniqueID;
    private String domainName;
    private String productType;
    private String version;
    private String deviceType;
    private String deviceModel;

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
