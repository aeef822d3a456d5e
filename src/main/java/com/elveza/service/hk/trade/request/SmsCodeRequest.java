/*
 * A Type 106 request carrying Khzh and MobileNo from the constructor. A non-empty mobile number
 * replaces the empty MobileNo the base map always sends.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class SmsCodeRequest extends BaseRequest {

    private String branchAccount;
    private String mobileNo;

    public SmsCodeRequest(String khzh, String sjhm) {
        this.branchAccount = khzh;
        this.mobileNo = sjhm;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Khzh", branchAccount);
        putIfNotEmpty(map, "MobileNo", mobileNo);
        map.put("Type", "106");
        return map;
    }
}
