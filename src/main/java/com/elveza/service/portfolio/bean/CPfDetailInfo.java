package com.elveza.service.portfolio.bean;

import com.elveza.account.AccountManager;

/**
 * The info of a contest portfolio: id, name, owner, index, rating, prize money and whether the user follows it.
 */
public class CPfDetailInfo {
    private String zjzh;
    private String zuheName;
    private String userid;
    private String indexCode;
    private String portfRat;
    private String winTrialMoney;
    private String drawLotteryMoney;
    private boolean follow;

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getUserid() {
        return userid;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getPortfRat() {
        return portfRat;
    }

    public String getWinTrialMoney() {
        return winTrialMoney;
    }

    public String getDrawLotteryMoney() {
        return drawLotteryMoney;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setZuheName(String zuheName) {
        this.zuheName = zuheName;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /** The portfolio belongs to the logged-in user. */
    public boolean isSelfPf() {
        return userid != null && userid.equals(AccountManager.currentUser.getUID());
    }
}
