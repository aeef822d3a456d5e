/*
 * Builds the request body for the marketad ad interface and derives its cache key. The constructor
 * stamps each request with a random code, the current time, the client type and version, and the
 * device id. args attaches an Args builder describing the user, fund accounts and page. cacheKey
 * joins selected Args values into a pipe-separated key and keeps it, so args must be set first,
 * and later changes to Args do not alter a key already computed.
 */
package com.elveza.sdk.home.bean.old;

import android.text.TextUtils;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.ADConfig;

import java.util.UUID;

public class MarketAdRequest {
    /**
     * 从缓存中获取（在有缓存或有效期范围的情况下）
     */
    public static final int CATEGORY_USE_CACHE = 0;

    /**
     * 只从缓存中获取，如果没有缓存直接返回空
     */
    public static final int CATEGORY_CACHE_ONLY = 1;
    /**
     * 不用缓存，直接从网络获取
     */
    public static final int CATEGORY_NO_CACHE = 2;

    /**
     * 引导页（开屏广告）
     */
    public static final String PAGE_SPLASH_AD = "gjb_startup";
    /**
     * 资讯页
     */
    public static final String PAGE_YAOWEN_AD = "gjbsy_hit_all";

    public static final String PAGE_HOME_AD = "gjb_homepage";
    /**
     * 自选动态
     */
    public static final String PAGE_HOME_DYNAMIC_AD = "gjb_dtsy";
    /**
     * 详情页资讯页
     */
    public static final String PAGE_NEWS_DETAIL_AD = "app_news";

    /**
     * 问答首页
     */
    public static final String PAGE_QA_HOME_AD = "app_qa";

    public static final String PAGE_HQ_AD = "gjb_hqpage";

    /**
     * Read once from ADConfig when the class is initialized.
     */
    public static final String AD_CACHE_KEY = ADConfig.adCacheKey.get();

    public static final String DES_KEY = "YOUR_DES_KEY";

    String appKey;

    String reserve;

    //method : 接口名称
    String method = "marketad";

    String randomCode;

    //时间戳
    long timestamp;

    //客户端类型
    String client;

    //应用标志
    String clientType;

    String clientVersion;

    String deviceId;

    Args args;

    /**
     * transient keeps the key out of serialized request data. It starts empty and is filled on the
     * first cacheKey call that finds args set.
     */
    transient String cacheKey;

    /**
     * Every instance gets a new UUID and timestamp, so two requests with equal Args still carry
     * different values.
     */
    public MarketAdRequest() {
        this.cacheKey = "";
        this.method = "marketad";
        this.randomCode = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.client = "android";
        this.clientType = AppInfo.getAppType();
        this.clientVersion = AppInfo.getVersionName();
        deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
    }

    public MarketAdRequest args(Args args) {
        this.args = args;
        return this;
    }

    /**
     * Without args, the empty starting key is returned and nothing is stored, so a call made after
     * args(...) still computes the key. Only uid, fundId, fundLogin, hkFundId, hkFundLogin and
     * line enter the key; pageId and the login flag do not.
     */
    public String cacheKey() {
        if (args != null && TextUtils.isEmpty(cacheKey)) {
            cacheKey = generalCacheKey(args.getUid(),
                    args.getFundId(),
                    String.valueOf(args.isFundLogin()),
                    args.getHkFundId(),
                    String.valueOf(args.isHkFundLogin()),
                    String.valueOf(args.getLine()));

        }
        return cacheKey;
    }

    /**
     * Joins keys with |, turning null into an empty part: ("u1", null, "false") gives "u1||false".
     * The separator is added only once key is non-empty, so leading empty parts drop out: (null,
     * "a") gives "a".
     */
    public static final String generalCacheKey(String... keys) {
        String key = "";
        String tmp;
        for (String keyTmp : keys) {
            tmp = keyTmp == null ? "" : keyTmp;
            if (TextUtils.isEmpty(key)) {
                key = tmp;
            } else {
                key += "|" + tmp;
            }

        }
        return key;
    }

    /**
     * Fluent builder in which each setter returns this for chaining. line is read from ADConfig
     * when an Args object is created.
     */
    public static class Args {
        String fundId;
        boolean fundLogin;
        String hkFundId;
        boolean hkFundLogin;
        String uid;
        String pageId;
        String market;
        //登录态
        boolean isLogin;
        String positions;
        /***
         * 当前线路
         */
        int line = ADConfig.line.get();

        public Args hsFundId(String fundId) {
            this.fundId = fundId;
            return this;
        }

        public Args hsLogin(boolean fundLogin) {
            this.fundLogin = fundLogin;
            return this;
        }

        public Args hkLogin(boolean hkFundLogin) {
            this.hkFundLogin = hkFundLogin;
            return this;
        }

        public Args hkFundId(String hkFundId) {
            this.hkFundId = hkFundId;
            return this;
        }

        public Args uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Args pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Args login(boolean isLogin) {
            this.isLogin = isLogin;
            return this;
        }

        public boolean isFundLogin() {
            return fundLogin;
        }

        public boolean isHkFundLogin() {
            return hkFundLogin;
        }

        public String getFundId() {
            return fundId;
        }

        public String getHkFundId() {
            return hkFundId;
        }

        public String getUid() {
            return uid;
        }

        public int getLine() {
            return line;
        }
    }
}
