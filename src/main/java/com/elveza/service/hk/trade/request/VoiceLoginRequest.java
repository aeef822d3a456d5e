package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * Registers this device for the account after phone verification, with its device token.
 */
public class VoiceLoginRequest extends BaseRequest {
    private final String deviceToken;

    public VoiceLoginRequest(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Yjxx", deviceToken);
        map.put("Type", "4005");
        return map;
    }
}
