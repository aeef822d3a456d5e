package com.elveza.android.logevent.bean;

/**
 * The user part of the event log session: who is logged in, how, and with which trade account.
 */
public class EMLogeventUserInfo {

    public static final int LOGIN_VISITOR = 0;
    public static final int LOGIN_LOGIN_NORMAL = 1;
    public static final int LOGIN_LOGIN_QQ = 2;
    public static final int LOGIN_LOGIN_WEIBO = 3;
    public static final int LOGIN_LOGIN_WEIXIN = 4;

    public static final int TRADE_NORMAL = 0;
    public static final int TRADE_STOCK = 1;

    private String userid;
    private int logintype;
    private String tradeID;
    private int tradeType;
    private int num;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public void setTradeID(String tradeID) {
        this.tradeID = tradeID;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    /** The number of self-selected stocks. */
    public void setNum(int num) {
        this.num = num;
    }
}
