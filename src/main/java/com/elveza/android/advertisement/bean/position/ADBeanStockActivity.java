/*
 * Holds the cacheable request arguments for ads on a stock page. The stock's code, type and market
 * are passed in, while fund ids, their sync flags and the uid are captured at construction.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIds;
import com.elveza.android.advertisement.bean.net.CachedRequest;

import java.io.Serializable;

public interface ADBeanStockActivity {
    class Args extends CachedRequest implements Serializable {
        public String stockCode;
        public int stockType;
        public int marketCode;
        public String fundId = "";
        public boolean fundLogin;
        public String hkFundId = "";
        public boolean hkFundLogin;
        public String uid = "";
        public String pageId = "stockmk";

        /**
         * Takes the market code before the stock type, the reverse of the field order.
         */
        public Args(String stockCode, int marketCode, int stockType) {
            this.stockCode = stockCode;
            this.stockType = stockType;
            this.marketCode = marketCode;
            FundIds fundIds = FundIds.load();
            this.fundId = fundIds.fundId;
            this.fundLogin = fundIds.fundIdSynced;
            this.hkFundId = fundIds.hkFundId;
            this.hkFundLogin = fundIds.hkFundIdSynced;
            uid = AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : "";
        }

        @Override
        public String generateInnerCacheKey() {
            // The key has no prefix or page id; e.g. code "600000", synced fund id "A1", no HK
            // fund and no uid give "600000|A1|true||false|".
            return stockCode + "|" + fundId + "|" + fundLogin + "|" + hkFundId + "|" + hkFundLogin + "|" + uid;
        }
    }
}
