/*
 * Builds the Type 4003 quKey login from user id, phone number, quKey and password. Unlike
 * LoginRequest, it stores the id in the inherited userId, and its User_id overwrites the current
 * fund id the base map put in. Yjxx receives the phone number, and User_id_lx is always "1".
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class QuKeyLoginRequest extends BaseRequest {
    private String quKey;

    public QuKeyLoginRequest(String userId, String phoneNumber, String quKey, String tradePassword) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.quKey = quKey;
        this.tradePassword = tradePassword;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "User_id", userId);
        putIfNotEmpty(map, "Sjhm", phoneNumber);
        putIfNotEmpty(map, "quKey", quKey);
        putIfNotEmpty(map, "User_id_lx", "1");
        putIfNotEmpty(map, "Jymm", tradePassword);
        putIfNotEmpty(map, "Yjxx", phoneNumber);
        map.put("Type", "4003");
        return map;
    }
}
