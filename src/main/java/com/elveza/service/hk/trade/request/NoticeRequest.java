/*
 * A Type 40011 request that sends the hardware info given to the constructor as Yjxx. It overrides
 * the value the base map read from the account manager, unless the given string is empty.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class NoticeRequest extends BaseRequest {

    public NoticeRequest(String hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Yjxx", hardwareInfo);
        map.put("Type", "40011");
        return map;
    }
}
