/*
 * Declares an abstract account module with five calls. hasLogin, requestLogin, getUserInfo and
 * openBindPhoneDialog take no input (Void.class) and reply through their callbacks. syncUserData
 * takes a SyncUserDataRequest and reports completion only. requestLogin and getUserInfo both
 * return a hasLogin flag beside a shared UserInfo record, so the user fields have one definition
 * for both replies.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Arrays;
import java.util.List;

/**
 * 合约式Hybrid模块
 */
public abstract class PassportHybridModule implements HybridModule {

    /**
     * Builds five Method entries on every call into a fixed-size list. Each name string must stay
     * aligned with the abstract method its invoke calls.
     */
    @Override
    public List<Method> getMethods() {
        return Arrays.asList(
                new Method<Void, HasLoginResponse>("hasLogin", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<HasLoginResponse> c) {
                        hasLogin(c);
                    }
                },
                new Method<Void, RequestLoginResponse>("requestLogin", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<RequestLoginResponse> c) {
                        requestLogin(c);
                    }
                },
                new Method<Void, GetUserInfoResponse>("getUserInfo", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<GetUserInfoResponse> c) {
                        getUserInfo(c);
                    }
                },
                new Method<Void, OpenBindPhoneDialogResponse>("openBindPhoneDialog", Void.class) {
                    @Override
                    public void invoke(Void args, Callback<OpenBindPhoneDialogResponse> c) {
                        openBindPhoneDialog(c);
                    }
                }, new Method<SyncUserDataRequest, Void>("syncUserData", SyncUserDataRequest.class) {
                    @Override
                    public void invoke(SyncUserDataRequest args, Callback<Void> c) {
                        syncUserData(args, c);
                    }
                });
    }

    /**
     * 同步用户数据到各端
     */
    public abstract void syncUserData(SyncUserDataRequest args, Callback<Void> c);

    /**
     * 判断是否已登录
     *
     * @param c 回调，返回HasLoginResponse，表明是否已登录
     */
    public abstract void hasLogin(Callback<HasLoginResponse> c);

    /**
     * 请求登录
     *
     * @param c 回调，返回RequestLoginResponse，表明是否登录成功了
     */
    public abstract void requestLogin(Callback<RequestLoginResponse> c);

    /**
     * 获取用户信息
     *
     * @param c 回调，返回GetUserInfoResponse，表明是否已登录，以及用户信息
     */
    public abstract void getUserInfo(Callback<GetUserInfoResponse> c);

    /**
     * 打开绑定手机
     *
     * @param c 回调，表明是否已绑定
     */
    public abstract void openBindPhoneDialog(Callback<OpenBindPhoneDialogResponse> c);

    /**
     * 判断是否已登录
     */
    @Model
    public static class HasLoginResponse {
        /**
         * hasLogin is a primitive boolean, so a response the implementation never fills in reads
         * as not logged in (false).
         */
        public boolean hasLogin;
    }

    /**
     * 请求登录
     */
    @Model
    public static class RequestLoginResponse {
        /**
         * The type does not tie info to hasLogin. info stays null unless assigned, so a reader
         * must check it separately from the flag.
         */
        public boolean hasLogin;
        public UserInfo info;
    }

    /**
     * 获取用户信息
     */
    @Model
    public static class GetUserInfoResponse {
        /**
         * Same pair as in RequestLoginResponse, in the other order. The field order has no effect
         * on the contract.
         */
        public UserInfo info;
        public boolean hasLogin;
    }

    /**
     * 用户信息
     */
    @Model
    public static class UserInfo {
        /**
         * The String fields here stay null when the implementation does not set them. The boolean
         * flags below default to false, so an unset flag cannot be told apart from an explicit
         * false.
         */
        public String banned;
        public String vTitle;
        public String nickname;
        public String uid;
        public String uName;
        public String uToken;
        public String uGender;
        public String uMobPhone;
        public String uMobPhoneActed; // 手机号码，未绑定则为空
        public String uIntroduce;
        public String uProvince;
        public String uCity;
        public String c1;
        public String c2;
        public String cid;
        public String cToken;
        public String mpi;
        public String sso;
        public String bannedMsg;
        public String vTypeStatus;
        public String vType;
        public String secBindStatus;
        public String bizAvailFlag1;
        public String bizAvailFlag2;
        public String influVal;
        public String influStar;
        public boolean hasSecurities; // 是否拥有券商账户
        public boolean hasTaoBao;     // 淘宝绑定
        public boolean hasQQ;         // QQ绑定
        public boolean hasSina;       // 微博绑定
        public boolean hasWeixin;     // 微信绑定
        public boolean hasJinRiTouTiao;    // 今日头条绑定
        public boolean hasZaker;           // 佐客绑定
        public boolean hasFund;            // 基金绑定
        public boolean hasHuawei;          // 华为绑定
        public boolean level2Permission;     // 沪市L2服务
        public boolean level2HKPermission;   // 港股行情
        public boolean level1USPermission;   // 美股行情
        public boolean vFlag;                // 认证用户 true 认证
        public boolean dkPermission;         // 沪深L2打开单股，大单追踪
        public boolean isNonRealNameUser;    // 是否为未实名认证
        public boolean isLoginHSTrade;       // 是否登录恒生交易
        public boolean masterPermission;     //vip6，经理人行情
        public boolean decisionPermission;    //vip7，决策圈
        public boolean isLoginGMTrade;        //是否登录国美交易
    }

    /**
     * 同步用户数据到各端的结构
     */
    @Model
    public static class SyncUserDataRequest {
        /**
         * type is a free String. The contract defines no allowed values for it.
         */
        public String type;
    }

    @Model
    public static class OpenBindPhoneDialogResponse {
        /**
         * hasBindPhone defaults to false, so an unfilled response reads as not bound.
         */
        public boolean hasBindPhone;
    }
}
