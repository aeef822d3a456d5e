/*
 * Declares the trading account and order operations that a subclass must implement: login, account
 * info, expanded account info, global configuration, the server list, past trading accounts and
 * order changes. Each request and response is a small @Model class, and three responses share
 * AccountInfo. getMethods exposes eight entries, one more than there are abstract methods, because
 * changeOrder and cancelOrder both call operateOrder. The two differ only in the OrderOperateType
 * they pass.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.trade.OrderOperateType;

import java.util.Arrays;
import java.util.List;

public abstract class TradeHybridModule implements HybridModule {
    public abstract void requestLogin(RequestLoginRequest request, Callback<RequestLoginResponse> callback);
    public abstract void getAccountInfo(GetAccountInfoRequest request, Callback<GetAccountInfoResponse> callback);
    public abstract void getAccountExpandInfo(GetAccountExpandInfoRequest request, Callback<GetAccountExpandInfoResponse> callback);
    public abstract void getGlobalConfiguration(GetGlobalConfigurationRequest request, Callback<GetGlobalConfigurationResponse> callback);
    /**
     * getServerList and getHistoryTradeAccountInfos take no request, so their entries use Void.
     */
    public abstract void getServerList(Callback<GetServerListResponse> callback);
    public abstract void getHistoryTradeAccountInfos(Callback<GetHistoryTradeAccountInfosResponse> callback);
    /**
     * The operate argument never comes from the request. Each getMethods entry fixes it, so
     * OrderOperateRequest carries only the order string.
     */
    public abstract void operateOrder(OrderOperateType operate, OrderOperateRequest request, Callback<OrderOperateResponse> callback);

    @Model
    public static class RequestLoginRequest {
        /**
         * force and noPassword are primitive booleans that hold false unless set. module and
         * funcId stay null unless assigned.
         */
        public boolean force;
        public boolean noPassword;
        public String module;
        public String funcId;
    }

    @Model
    public static class RequestLoginResponse {
        /**
         * hasLogin sits beside info, which has its own isLogin flag. They are separate fields, and
         * nothing here keeps them equal.
         */
        public boolean hasLogin;
        public AccountInfo info;
    }

    @Model
    public static class GetAccountInfoRequest {
        /**
         * The expand-info and configuration requests have this same single module field, but each
         * is its own class.
         */
        public String module;
    }

    @Model
    public static class GetAccountInfoResponse {
        public boolean hasLogin;
        public AccountInfo info;
    }

    @Model
    public static class GetAccountExpandInfoRequest {
        public String module;
    }

    @Model
    public static class GetAccountExpandInfoResponse {
        public String requestCA;
    }

    @Model
    public static class GetGlobalConfigurationRequest {
        public String module;
    }

    @Model
    public static class GetGlobalConfigurationResponse {
        /**
         * The configuration comes back as a single string, so whoever reads the response has to
         * parse any structure in it.
         */
        public String content;
    }

    @Model
    public static class GetServerListResponse {
        /**
         * The four addresses are independent strings, and each stays null unless the
         * implementation fills it in.
         */
        public String financeServer;
        public String h5Server;
        public String qrqmAdUrl;
        public String chatOnlineUrl;
    }

    @Model
    public static class GetHistoryTradeAccountInfosResponse {
        /**
         * Each entry reuses AccountInfo, so a field added there also appears in every history
         * entry.
         */
        public List<AccountInfo> historyTradeUsers;
    }

    /**
     * RequestLoginResponse, GetAccountInfoResponse and GetHistoryTradeAccountInfosResponse all use
     * this class, so changing a field here changes all three replies.
     */
    @Model
    public static class AccountInfo {
        public String appKey;
        public String appVersionName;
        public String mobilePhone;
        public boolean isLoginTimeout;
        public String deviceImsi;
        public String androidOsv;
        public String token;
        public String customerId;
        public String deviceType;
        public String deviceImei;
        public String nesession;
        public String uuid;
        public String userId;
        public String deviceMacAddress;
        public String branchCode;
        public String username;
        public boolean isLogin;
    }

    @Model
    public static class OrderOperateRequest {
        /**
         * changeOrder and cancelOrder both pass this string to operateOrder as it stands.
         */
        public String order;
    }

    @Model
    public static class OrderOperateResponse {
        /**
         * isRefresh is the only reply field for both order operations.
         */
        public boolean isRefresh;
    }

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Builds a new fixed-size list of eight entries on each call. Each entry's Class argument
        // is its request class, or Void.class for the two entries that take no request.
        return Arrays.asList(
            new Method<RequestLoginRequest, RequestLoginResponse>("requestLogin", RequestLoginRequest.class) {
                @Override
                public void invoke(RequestLoginRequest value, final Callback<RequestLoginResponse> callback) {
                    requestLogin(value, callback);
                }
            },
            new Method<GetAccountInfoRequest, GetAccountInfoResponse>("getAccountInfo", GetAccountInfoRequest.class) {
                @Override
                public void invoke(GetAccountInfoRequest value, final Callback<GetAccountInfoResponse> callback) {
                    getAccountInfo(value, callback);
                }
            },
            new Method<GetAccountExpandInfoRequest, GetAccountExpandInfoResponse>("getAccountExpandInfo", GetAccountExpandInfoRequest.class) {
                @Override
                public void invoke(GetAccountExpandInfoRequest value, final Callback<GetAccountExpandInfoResponse> callback) {
                    getAccountExpandInfo(value, callback);
                }
            },
            new Method<GetGlobalConfigurationRequest, GetGlobalConfigurationResponse>("getGlobalConfiguration", GetGlobalConfigurationRequest.class) {
                @Override
                public void invoke(GetGlobalConfigurationRequest value, final Callback<GetGlobalConfigurationResponse> callback) {
                    getGlobalConfiguration(value, callback);
                }
            },
            new Method<Void, GetServerListResponse>("getServerList", Void.class) {
                @Override
                public void invoke(Void value, final Callback<GetServerListResponse> callback) {
                    getServerList(callback);
                }
            },
            new Method<Void, GetHistoryTradeAccountInfosResponse>("getHistoryTradeAccountInfos", Void.class) {
                @Override
                public void invoke(Void value, final Callback<GetHistoryTradeAccountInfosResponse> callback) {
                    getHistoryTradeAccountInfos(callback);
                }
            },
            new Method<OrderOperateRequest, OrderOperateResponse>("changeOrder", OrderOperateRequest.class) {
                @Override
                public void invoke(OrderOperateRequest value, final Callback<OrderOperateResponse> callback) {
                    // The CHANGE_ORDER constant, not the request, tells operateOrder which
                    // operation this entry performs. The cancel entry below passes CANCEL_ORDER
                    // with the same request and response classes.
                    operateOrder(OrderOperateType.CHANGE_ORDER, value, callback);
                }
            },
            new Method<OrderOperateRequest, OrderOperateResponse>("cancelOrder", OrderOperateRequest.class) {
                @Override
                public void invoke(OrderOperateRequest value, final Callback<OrderOperateResponse> callback) {
                    operateOrder(OrderOperateType.CANCEL_ORDER, value, callback);
                }
            }
        );
    }
}
