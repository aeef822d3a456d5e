/*
 * Gathers the fund id and the Hong Kong fund id and keeps their ADConfig copies in step. When a
 * fresh source value is present, load encrypts it with AdUtils.desEncrypt using a fixed key and
 * encodes the result. It stores that result in ADConfig if it differs, and otherwise falls back to
 * the value already stored in ADConfig. The Synced flags record which source each id came from.
 */
package com.elveza.android.advertisement.bean.fund;

import android.text.TextUtils;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.encode.EncodeUtil;
import com.elveza.config.ADConfig;

import java.io.UnsupportedEncodingException;

/**
 * 基金ID
 */
public class FundIds {

    //港股基金Id
    public String hkFundId;

    //基金Id
    public String fundId;

    //基金Id是否为新获取（而非取自本地配置）
    public boolean fundIdSynced;

    //港股基金Id是否为新获取（而非取自本地配置）
    public boolean hkFundIdSynced;

    /**
     * Both ids start as empty strings, so load can trim them even when neither source supplies a
     * value.
     */
    public FundIds() {
        hkFundId = "";
        fundId = "";
    }

    public static FundIds load() {
        FundIds result = new FundIds();
        String emTradeGlobal = "";
        if (!TextUtils.isEmpty(emTradeGlobal)) {
            try {
                String serializedFid = EncodeUtil.Encoder.encode(
                    AdUtils.desEncrypt(emTradeGlobal.getBytes("utf-8"), "eastabcd".getBytes("utf-8")));
                result.fundId = serializedFid;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Writes back only a non-empty value that differs from the stored one, which avoids
            // needless config updates.
            if(!TextUtils.isEmpty(result.fundId) && !result.fundId.equals(ADConfig.fundId.get())){
                ADConfig.fundId.update(result.fundId);
            }
            result.fundIdSynced = true;
        } else if (!TextUtils.isEmpty(ADConfig.fundId.get())) {
            result.fundId = ADConfig.fundId.get();
            result.fundIdSynced = false;
        }

        // 港股fid在 TradeHelper.getTitle()
        String hkTrade = ModuleRouter.getService(TradeHelper.class).getTitle();
        if (!TextUtils.isEmpty(hkTrade)) {
            try {
                String serializedHkFid = EncodeUtil.Encoder.encode(
                    AdUtils.desEncrypt(hkTrade.getBytes("utf-8"), "eastabcd".getBytes("utf-8")));
                result.hkFundId = serializedHkFid;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(result.hkFundId) && !result.hkFundId.equals(ADConfig.hkFundId.get())) {
                ADConfig.hkFundId.update(result.hkFundId);
            }
            // Set even when encoding fails, so the flag marks which source was used, not whether
            // hkFundId is non-empty.
            result.hkFundIdSynced = true;
        } else if (!TextUtils.isEmpty(ADConfig.hkFundId.get())) {
            result.hkFundId = ADConfig.hkFundId.get();
            result.hkFundIdSynced = false;
        }
        // Trimming happens after the ADConfig write-back, so the stored value can keep surrounding
        // whitespace while the returned one does not.
        result.fundId = result.fundId.trim();
        result.hkFundId = result.hkFundId.trim();
        return result;
    }

}
