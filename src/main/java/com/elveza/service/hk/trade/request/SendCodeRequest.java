package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * Asks for an SMS code to the account's phone; the same keys as the voice code request.
 */
public class SendCodeRequest extends SmsCodeRequest {

    public SendCodeRequest(String khzh, String sjhm) {
        super(khzh, sjhm);
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "104");
        return map;
    }
}
