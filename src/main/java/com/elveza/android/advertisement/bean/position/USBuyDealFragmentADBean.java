/*
 * Holds the cacheable request arguments for an ad on the US buy/deal page, with the page id fixed
 * to "app_stockmk_us". Fund ids, sync flags and uid are captured at construction; the fields are
 * private and only reach the cache key.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIds;
import com.elveza.android.advertisement.bean.net.CachedRequest;

import java.io.Serializable;

public interface USBuyDealFragmentADBean {
    class Args extends CachedRequest implements Serializable {
        private final String pageId;

        private String fundId = "";

        private boolean fundLogin = false;

        private String hkFundId = "";

        private boolean hkFundLogin = false;

        private String uid = "";

        public Args() {
            this.pageId = "app_stockmk_us";
            FundIds fundIds = FundIds.load();
            fundId = fundIds.fundId;
            fundLogin = fundIds.fundIdSynced;
            hkFundId = fundIds.hkFundId;
            hkFundLogin = fundIds.hkFundIdSynced;
            // The uid is read without a login check, so currentUser must be set whenever this is
            // constructed.
            uid = AccountManager.currentUser.getUID();
        }

        @Override
        protected String generateInnerCacheKey() {
            return String.format("USBuyDealFragment|%s|%s|%s|%s|%s|%s", pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }
    }
}
