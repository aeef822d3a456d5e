/*
 * Builds the request arguments for the commodity quote page's ads from the saved fund ids and the
 * signed-in user at the moment of construction. It joins them into a cache key, so a change of
 * fund account or user gives a different key.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.account.AccountManager;
import com.elveza.android.advertisement.bean.fund.FundIds;
import com.elveza.android.advertisement.bean.net.CachedRequest;

import java.io.Serializable;

/**
 * Ad position for the commodity quote page; Args holds the request parameters and builds the
 * cache key.
 */
public interface ADBeanQuoteCommodityFragment {
    class Args extends CachedRequest implements Serializable {
        public String pageId = "app_commodity";

        public String fundId = "";

        public boolean fundLogin = false;

        public String hkFundId = "";

        public boolean hkFundLogin = false;

        public String uid = "";

        public Args() {
            // The constructor overwrites every field default except pageId.
            FundIds fundIds = FundIds.load();
            fundId = fundIds.fundId;
            fundLogin = fundIds.fundIdSynced;
            hkFundId = fundIds.hkFundId;
            hkFundLogin = fundIds.hkFundIdSynced;
            // Logged-out requests get an empty uid, so all of them with the same fund ids share
            // one key.
            uid = AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : "";
        }

        @Override
        protected String generateInnerCacheKey() {
            // The %s format prints the booleans as true or false.
            return String.format("QuoteCommodityFragment|%s|%s|%s|%s|%s|%s", pageId, fundId, fundLogin, hkFundId, hkFundLogin, uid);
        }
    }
}
