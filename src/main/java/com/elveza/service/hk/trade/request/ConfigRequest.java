/*
 * A Type 1204 request whose only inputs are the market and stock code. They are set in the
 * constructor, so the base map sends them as Scdm and Zqdm.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class ConfigRequest extends BaseRequest {

    public ConfigRequest(String scdm, String zqdm) {
        setMarketCode(scdm);
        setStockCode(zqdm);
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "1204");
        return map;
    }
}
