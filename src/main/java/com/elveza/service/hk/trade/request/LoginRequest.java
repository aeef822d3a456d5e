/*
 * Builds the Type 4002 login request from account, login type, session time, password and phone
 * number, with an optional verification code. userId2 holds the account so it can overwrite the
 * User_id the base map filled from the current fund id. Each value goes in only when non-empty, so
 * the five-argument constructor leaves Yzm out of the map.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class LoginRequest extends BaseRequest {
    private String userId2;
    private String loginType;
    private String loginTime;
    private String verifyCode;

    public LoginRequest(String userId, String loginType, String loginTime, String tradePassword, String phoneNumber) {
        this.userId2 = userId;
        this.loginType = loginType;
        this.loginTime = loginTime;
        this.tradePassword = tradePassword;
        this.phoneNumber = phoneNumber;
    }

    /**
     * The login of the phone-verified flow: login type, account, encrypted password, session
     * timeout, hardware info and the verification code the user typed.
     */
    public LoginRequest(String loginType, String userId, String tradePassword, String loginTime, String hardwareInfo,
                        String verifyCode) {
        this(userId, loginType, loginTime, tradePassword, hardwareInfo);
        this.verifyCode = verifyCode;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        // User_id_lx is fixed at "1" and always sent, because putIfNotEmpty never skips a
        // non-empty literal.
        putIfNotEmpty(map, "User_id_lx", "1");
        putIfNotEmpty(map, "Login_Type", loginType);
        putIfNotEmpty(map, "Cssj", loginTime);
        putIfNotEmpty(map, "Jymm", tradePassword);
        // This overwrites the User_id set by the base map, but only when userId2 is non-empty;
        // otherwise the current fund id stays.
        putIfNotEmpty(map, "User_id", userId2);
        putIfNotEmpty(map, "Sjhm", phoneNumber);
        // Yjxx gets phoneNumber, replacing the hardware info the base map put there. It is left
        // unchanged when phoneNumber is empty.
        putIfNotEmpty(map, "Yjxx", phoneNumber);
        putIfNotEmpty(map, "Yzm", verifyCode);
        map.put("Type", "4002");
        return map;
    }
}
