package com.elveza.android.logevent.bean;

import java.util.ArrayList;

/**
 * A login and how long it took: the spend time holds the start time while the login runs and the
 * duration once it is done.
 */
public class EmAppLoginEventInfo {

    private String uid;
    private int loginType;
    private String loginAccount;
    private long spendTime;
    private ArrayList<QuoteServerInfo> quoteConnInfos;

    public EmAppLoginEventInfo(String uid) {
        this.uid = uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    public void setQuoteConnInfos(ArrayList<QuoteServerInfo> quoteConnInfos) {
        this.quoteConnInfos = quoteConnInfos;
    }
}
