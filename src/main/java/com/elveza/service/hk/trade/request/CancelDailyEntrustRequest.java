/*
 * Builds the Type 4103 cancel request for one of today's entrusts. fromEntrust copies the entrust
 * number, stock code, Hblx value and market code from a DailyEntrust, and toParams writes them
 * over the base map. The constructor is private, so fromEntrust is the only way to get an
 * instance.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.intl.LocaleManager;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.Map;

/**
 * 今日委托撤单
 */
public class CancelDailyEntrustRequest extends BaseRequest {

    private final String entrustNo;
    private String exchangeCode;

    public static CancelDailyEntrustRequest fromEntrust(DailyEntrust entrust) {
        CancelDailyEntrustRequest request = new CancelDailyEntrustRequest(entrust.getmWtbh());
        request.setStockCode(entrust.getmZqdm());
        request.setExchangeCode(entrust.getmHblx());
        request.setMarketCode(entrust.getmScdm());
        return request;
    }

    private CancelDailyEntrustRequest(String entrustNo) {
        this.entrustNo = entrustNo;
    }

    private void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        // These lines use put rather than putIfNotEmpty, so a null taken from the entrust replaces
        // the base value. For example, a null Hblx overwrites the one derived from the market
        // code.
        map.put("Wtbh", entrustNo);
        map.put("Hblx", exchangeCode);
        map.put("Scdm", marketCode);
        map.put("Zqdm", stockCode);
        map.put("Type", "4103");
        // Sends the current locale code from LocaleManager with every cancel.
        map.put("language", LocaleManager.currentLocaleCode());
        return map;
    }
}
