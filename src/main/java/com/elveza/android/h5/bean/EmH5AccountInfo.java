/*
 * Extends the base account record with extra profile, permission, notification and trade-login
 * fields, each written by its own setter. The class only stores values: none of its methods reads
 * a field, and no setter checks or converts its input. Booleans start as false, the notification
 * counts as 0 and every String as null until a caller sets them. Several setters are named
 * differently from the field they write, so a maintainer should match them by body rather than by
 * name when adding or renaming fields.
 */
package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.AccountInfo;

public class EmH5AccountInfo extends AccountInfo {
    /**
     * These account flags are never derived from other fields; they change only through their
     * setters.
     */
    private boolean isNewUser;
    private boolean isNonRealNameUser;
    private boolean isGubaSuspiciousUser; //股吧可疑账号
    private String umobphone;           // 绑定的手机号
    /**
     * Fields like has_bindphone, has_sina, has_wechat, has_qq and banned are Strings, not
     * booleans, so they hold whatever text the caller passes in.
     */
    private String has_bindphone;       // 是否绑定了手机号
    private String user_indrouuction;   // 个人简介
    private String user_gender;         // 性别
    private String has_sina;            // sina
    private String has_wechat;          // Wechat
    private String has_qq;              // qq
    private String banned;              // 是否禁言
    private String bannedMsg;           // 禁言原因
    private String influStar;           // 影响力星级
    private String influVal;            // 影响力值
    private String regtime;             // 创建账户的时间
    private String sso;                 // sso
    private String user_age;            // 年龄
    /**
     * Permission fields are written by setters with the words in another order:
     * setLevel2_permistion, setLevel2_hk_permistion, setMaster_permistion, setDecision_permistion
     * and setDk_permistion.
     */
    private boolean permistion_level2;  // Level2权限
    private boolean permistion_level2_hk;  // 港股Level2权限
    private boolean permistion_master;  // 吧主权限
    private boolean permistion_decision;  // 决策权限
    private boolean permistion_dk;
    private String vtype;
    private String vtype_status;
    private String user_v_title;
    private String has_fund; //是否有基金
    private String cid;
    private String c1;
    private String c2;
    private String isbind_trade; //是否交易绑定
    /**
     * Counts are stored exactly as given, negatives included; no total is kept, so a sum must be
     * worked out by whoever reads them.
     */
    private int count_zdxx, count_gg, count_yb, count_gjtx, count_gyxx;  //通知消息
    /**
     * Settings switches start as false and change only through their setters.
     */
    private boolean setting_atme, setting_zdxx, setting_zxxx, setting_zhxx, setting_mustsee;
    /**
     * The explicit false matches the default Java would give these fields anyway.
     */
    private boolean isLoginHSTrade = false;
    private boolean isLoginGMTrade = false;
    private boolean hasSecurities = false;

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public void setBannedMsg(String bannedMsg) {
        this.bannedMsg = bannedMsg;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setNonRealNameUser(boolean isNonRealNameUser) {
        this.isNonRealNameUser = isNonRealNameUser;
    }

    public void setGubaSuspiciousUser(boolean gubaSuspiciousUser) {
        isGubaSuspiciousUser = gubaSuspiciousUser;
    }

    public void setHas_bindphone(String has_bindphone) {
        this.has_bindphone = has_bindphone;
    }

    /**
     * Stores the bound phone number in umobphone; the name does not match the field, and it is
     * separate from has_bindphone.
     */
    public void setBindphone(String umobphone) {
        this.umobphone = umobphone;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public void setHas_qq(String has_qq) {
        this.has_qq = has_qq;
    }

    public void setHas_wechat(String has_wechat) {
        this.has_wechat = has_wechat;
    }

    public void setHas_sina(String has_sina) {
        this.has_sina = has_sina;
    }

    public void setUser_indrouuction(String user_indrouuction) {
        this.user_indrouuction = user_indrouuction;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setVtype_status(String vtype_status) {
        this.vtype_status = vtype_status;
    }

    public void setUser_v_title(String user_v_title) {
        this.user_v_title = user_v_title;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public void setHas_fund(String has_fund) {
        this.has_fund = has_fund;
    }

    /**
     * Writes permistion_level2; the HK Level2 permission is a separate field with its own setter.
     */
    public void setLevel2_permistion(boolean permistion_level2) {
        this.permistion_level2 = permistion_level2;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public void setIsbind_trade(String isbind_trade) {
        this.isbind_trade = isbind_trade;
    }


    public void setCount_zdxx(int count_zdxx) {
        this.count_zdxx = count_zdxx;
    }

    public void setCount_gg(int count_gg) {
        this.count_gg = count_gg;
    }

    public void setCount_yb(int count_yb) {
        this.count_yb = count_yb;
    }

    public void setCount_gjtx(int count_gjtx) {
        this.count_gjtx = count_gjtx;
    }

    public void setCount_gyxx(int count_gyxx) {
        this.count_gyxx = count_gyxx;
    }


    public void setSetting_atme(boolean setting_atme) {
        this.setting_atme = setting_atme;
    }

    public void setSetting_zdxx(boolean setting_zdxx) {
        this.setting_zdxx = setting_zdxx;
    }

    public void setSetting_zxxx(boolean setting_zxxx) {
        this.setting_zxxx = setting_zxxx;
    }

    public void setSetting_zhxx(boolean setting_zhxx) {
        this.setting_zhxx = setting_zhxx;
    }

    public void setSetting_mustsee(boolean setting_mustsee) {
        this.setting_mustsee = setting_mustsee;
    }

    public void setInfluStar(String influStar) {
        this.influStar = influStar;
    }

    public void setInfluVal(String influVal) {
        this.influVal = influVal;
    }

    public void setLevel2_hk_permistion(boolean permistion_level2_hk) {
        this.permistion_level2_hk = permistion_level2_hk;
    }

    public void setMaster_permistion(boolean permistion_master) {
        this.permistion_master = permistion_master;
    }

    public void setDecision_permistion(boolean permistion_decision) {
        this.permistion_decision = permistion_decision;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setDk_permistion(boolean permistion_dk) {
        this.permistion_dk = permistion_dk;
    }

    /**
     * The two trade-login flags are independent; setting one leaves the other as it was.
     */
    public void setLoginHSTrade(final boolean loginHSTrade) {
        isLoginHSTrade = loginHSTrade;
    }

    public void setLoginGMTrade(final boolean loginGMTrade) {
        isLoginGMTrade = loginGMTrade;
    }

    /**
     * Set only here; nothing in this class relates it to the trade-login flags.
     */
    public void setHasSecurities(final boolean hasSecurities) {
        this.hasSecurities = hasSecurities;
    }

}
