/*
 * Holds one accreditation record of four text fields that Gson fills from JSON, together with
 * public code constants. UserExtendList builds arrays of this type from its accreditation string.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserExtendInfo implements Serializable {

    /**
     * No method in this class reads these constants, so matching against them is left to code that
     * uses the class.
     */
    public static final String USER_V_SFRZ = "001";
    public static final String USER_V_GRZYRZ = "001500";
    public static final String USER_V_SFZBD = "001001";
    public static final String USER_V_GFRZ = "002";
    public static final String USER_V_ZMTRZ = "001007";

	/**
	 * Each annotation names the JSON key explicitly, so renaming a field keeps the mapping as long
	 * as the annotation stays.
	 */
	@SerializedName("accreditation_type")
    private String accreditation_type;          // 用户的认证类别
	@SerializedName("accreditation_title")
	private String accreditation_title;         // 用户的认证描述
	@SerializedName("accreditation_status")
	private String accreditation_status;        // 认证状态
	@SerializedName("accreditation_abandon")
	private String accreditation_abandon;       // 废弃认证字段


    public String getAccreditation_type() {
        return accreditation_type;
    }

    public void setAccreditation_type(String accreditation_type) {
        this.accreditation_type = accreditation_type;
    }

    public String getAccreditation_title() {
        return accreditation_title;
    }

    public void setAccreditation_title(String accreditation_title) {
        this.accreditation_title = accreditation_title;
    }

    public String getAccreditation_status() {
        return accreditation_status;
    }

    public void setAccreditation_status(String accreditation_status) {
        this.accreditation_status = accreditation_status;
    }

    public String getAccreditation_abandon() {
        return accreditation_abandon;
    }

    public void setAccreditation_abandon(String accreditation_abandon) {
        this.accreditation_abandon = accreditation_abandon;
    }
}
