/*
 * Base for the request classes here. toParams builds a HashMap of the fields every call shares,
 * and subclasses call super.toParams first, then add or overwrite their own keys and set Type.
 * Because HashMap.put replaces existing entries, a subclass key such as Scdm, Jymm or User_id
 * overrides the empty or default value put here. Hardware info, the current fund id, device name,
 * model and a digest of the device id are read fresh on each call.
 */
package com.elveza.service.hk.trade.request;

import android.os.Build;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequest {

    protected String userId;
    protected String phoneNumber;
    protected String tradePassword;

    /**
     * Read once when the object is built, so HkTradeAccountManager must already hold a user by
     * then. toParams reads hardware info again from the manager rather than from this field.
     */
    protected String hardwareInfo = HkTradeAccountManager.getInstance().getUser().getHardwareinfo();
    /**
     * Defaults to the HK market value from HkTradeDict. setMarketCode replaces it, and must run
     * before toParams to take effect.
     */
    protected String marketCode = HkTradeDict.scdm_hk.getValue();
    protected String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public Map toParams(){
        Map map = new HashMap();
        map.put("Id", "");
        map.put("Czwtfs", HkTradeDict.czwtfs_internet.getValue());
        map.put("Yjxx", HkTradeAccountManager.getInstance().getUser().getHardwareinfo());
        map.put("Yybdm", "100");
        map.put("Scdm", marketCode);
        map.put("Fzdm", "100");
        // Zqdm is left out when no stock code was set, while the blank keys below are always sent
        // as empty strings.
        putIfNotEmpty(map, "Zqdm", stockCode);
        map.put("Sblx", "HKANDROID_INT");
        map.put("Sjhm", "");
        map.put("Jymm", "");
        map.put("Syspm1", "");
        map.put("Syspm2", "");
        map.put("Syspm3", "");
        map.put("Syspm_ex", "");
        // User_id comes from the current fund id and is omitted when that is empty. LoginRequest
        // and QuKeyLoginRequest overwrite it with their own user id.
        putIfNotEmpty(map, "User_id", HkTradeAccountManager.getInstance().getCurrentFundId());
        map.put("MobileNo", "");
        // The Hblx value is derived from marketCode by HkTradeRule, so changing the market code
        // also changes what is sent here.
        putIfNotEmpty(map, "Hblx", HkTradeRule.getHblxAccordMarketCode(marketCode));
        map.put("Sbmc", Build.DEVICE);
        // The device id is hashed with CodecHolder.DigestUtils, so Sbid carries a digest rather
        // than the raw id.
        map.put("Sbid", CodecHolder.DigestUtils.digest(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes()));
        map.put("Sbxh", ScreenUtil.getDeviceModel());
        return map;
    }

    /**
     * Returns a new empty list on each call; no subclass shown here overrides it.
     */
    public List getList(){
        return new ArrayList();
    }

    /**
     * Skips null and empty strings, so an optional field never reaches the map as a blank. When a
     * value is skipped, a key already in the map keeps its earlier value.
     */
    protected void putIfNotEmpty(Map map, String key, String value) {
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }
}
