/*
 * Builds a Type 810 request that carries the client number under the lower-case key khbh, sent
 * only when non-empty.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class ClientNoRequest extends BaseRequest {

    private String clientNo;

    public ClientNoRequest(String khbh) {
        this.clientNo = khbh;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "khbh", clientNo);
        map.put("Type", "810");
        return map;
    }
}
