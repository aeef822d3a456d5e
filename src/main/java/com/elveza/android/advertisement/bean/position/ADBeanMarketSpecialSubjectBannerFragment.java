/*
 * Builds the cacheable request arguments for a themes-page banner, with the page id fixed to
 * "app_themes". Construction captures the stored fund ids, whether each is synced, and the
 * signed-in user's id. The cache key joins these, so results are cached separately per account
 * state.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIds;
import com.elveza.android.advertisement.bean.net.CachedRequest;

import java.io.Serializable;

public interface ADBeanMarketSpecialSubjectBannerFragment {
    class Args extends CachedRequest implements Serializable {
        public String pageId = "app_themes";

        public String stockCode = "";

        public int stockType = 0;

        public int marketCode = 0;

        public String fundId = "";

        public boolean fundLogin = false;

        public String hkFundId = "";

        public boolean hkFundLogin = false;

        public String uid = "";

        /**
         * Values are read once here, so a later login or fund change reaches the key only through
         * a new Args.
         */
        public Args() {
            FundIds fundIds = FundIds.load();
            fundId = fundIds.fundId;
            fundLogin = fundIds.fundIdSynced;
            hkFundId = fundIds.hkFundId;
            hkFundLogin = fundIds.hkFundIdSynced;
            uid = AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : "";
        }

        @Override
        protected String generateInnerCacheKey() {
            return String.format("MarketSpecialSubjectBannerFragment|%s|%s|%s|%s|%s|%s", pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }
    }
}
