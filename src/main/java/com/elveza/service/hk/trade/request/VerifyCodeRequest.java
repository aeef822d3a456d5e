/*
 * A Type 105 request that sends a verification code with Khzh and MobileNo. It shares the Khzh and
 * MobileNo keys with SmsCodeRequest, which uses Type 106.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class VerifyCodeRequest extends BaseRequest {

    private String verifyCode;
    private String branchAccount;
    private String mobileNo;

    public VerifyCodeRequest(String vercode, String khzh, String sjhm) {
        this.verifyCode = vercode;
        this.branchAccount = khzh;
        this.mobileNo = sjhm;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Vercode", verifyCode);
        putIfNotEmpty(map, "Khzh", branchAccount);
        // A non-empty mobileNo replaces the empty MobileNo the base map puts in every request; an
        // empty one leaves that blank entry.
        putIfNotEmpty(map, "MobileNo", mobileNo);
        map.put("Type", "105");
        return map;
    }
}
