/*
 * One portfolio row in rankings, follow lists and the user's own list. Small helper methods turn
 * the raw string and int flags from the reply into yes/no answers, and isSelf compares the owner
 * with the logged-in user held by AccountManager. equals and hashCode rest only on zjzh, so list
 * operations such as contains or remove treat two entries with the same zjzh as the same
 * portfolio.
 */
package com.elveza.service.portfolio.bean;

import com.elveza.account.AccountManager;

/**
 * A portfolio in lists (rankings, follows, the user's own): id, name, kind, owner, figures and flags.
 */
public class RPfDetailInfo {
    private String zjzh;
    private String zhuheName;
    private String zhuheNameOrg;
    private String zuheflag;
    private String userid;
    private String uidNick;
    private String concernCnt;
    private String JZ;
    private String label1;
    private String rateForApp;
    private String ykRateDay;
    /**
     * A primitive, so a missing matchFlag reads 0 and isMatch returns false.
     */
    private int matchFlag;
    private String matchType;
    private String pushFlag;
    private boolean userVIP;
    private boolean enterpriseV;

    public String getZjzh() {
        return zjzh;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getZhuheNameOrg() {
        return zhuheNameOrg;
    }

    public String getZuheflag() {
        return zuheflag;
    }

    public String getUserid() {
        return userid;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getConcernCnt() {
        return concernCnt;
    }

    public String getJZ() {
        return JZ;
    }

    public String getLabel1() {
        return label1;
    }

    public String getRateForApp() {
        return rateForApp;
    }

    public String getYkRateDay() {
        return ykRateDay;
    }

    public int getMatchFlag() {
        return matchFlag;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getPushFlag() {
        return pushFlag;
    }

    public boolean isUserVIP() {
        return userVIP;
    }

    public boolean isEnterpriseV() {
        return enterpriseV;
    }

    /** The user gets pushes of this portfolio (flag "1"). */
    public boolean acceptPush() {
        // A null-safe string compare: null or any value other than "1", such as "0", means no
        // push.
        return "1".equals(pushFlag);
    }

    /** A contest portfolio (match flag 1). */
    public boolean isMatch() {
        return matchFlag == 1;
    }

    /** A real (firm-offer) portfolio, kind "1". */
    public boolean isReal() {
        // zuheflag "1" makes isReal true and isZuHe false, "0" does the reverse, and null or any
        // other value makes both false.
        return "1".equals(zuheflag);
    }

    /** A virtual portfolio, kind "0". */
    public boolean isZuHe() {
        return "0".equals(zuheflag);
    }

    /** The portfolio belongs to the logged-in user. */
    public boolean isSelf() {
        // Checked against the current user on each call, so the answer follows a login or logout;
        // a null userid is never self.
        return userid != null && userid.equals(AccountManager.currentUser.getUID());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Checks identity first, then zjzh equality. Two distinct objects with a null zjzh are not
        // equal, and other fields such as the name are ignored.
        return o instanceof RPfDetailInfo && zjzh != null && zjzh.equals(((RPfDetailInfo) o).zjzh);
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null zjzh keeps hashCode consistent with equals, since equal distinct
        // objects share a non-null zjzh.
        return zjzh == null ? 0 : zjzh.hashCode();
    }
}
