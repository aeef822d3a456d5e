package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cancels several orders at once. The body is a list with one parameter map per order: the base
 * keys plus the order's entrust number, stock code and market.
 */
public class BatchRevokeRequest extends BaseRequest {

    private final List<RevocableEntrust> entrusts;

    public BatchRevokeRequest(List<RevocableEntrust> entrusts) {
        this.entrusts = entrusts;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "4102");
        return map;
    }

    @Override
    public List getList() {
        List list = new ArrayList();
        if (entrusts == null) {
            return list;
        }
        for (RevocableEntrust entrust : entrusts) {
            Map map = toParams();
            putIfNotEmpty(map, "Wtbh", entrust.getmWtbh());
            putIfNotEmpty(map, "Zqdm", entrust.getmZqdm());
            putIfNotEmpty(map, "Scdm", entrust.getmScdm());
            list.add(map);
        }
        return list;
    }
}
