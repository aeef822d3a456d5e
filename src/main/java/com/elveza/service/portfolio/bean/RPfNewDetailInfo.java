/*
 * Holds the header of a real portfolio detail and, being Serializable, can be written with Java
 * serialization; every field is a String, so each serializes as is. Four setters let the name,
 * comment, permit and ifConserned values change in place, and isSelf ties the owner to the
 * logged-in user.
 */
package com.elveza.service.portfolio.bean;

import com.elveza.account.AccountManager;

import java.io.Serializable;

/**
 * The info of a real portfolio: id, name, kind, owner, introduction, whether it is public, start date, index and rating.
 */
public class RPfNewDetailInfo implements Serializable {
    private String zjzh;
    private String zuheName;
    private String zuheflag;
    private String userid;
    private String comment;
    private String permit;
    private String startDate;
    private String indexCode;
    private String portfRat;
    /**
     * A string flag rather than a boolean, stored exactly as received or set.
     */
    private String ifConserned;

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getZuheflag() {
        return zuheflag;
    }

    public String getUserid() {
        return userid;
    }

    public String getComment() {
        return comment;
    }

    public String getPermit() {
        return permit;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getPortfRat() {
        return portfRat;
    }

    public String getIfConserned() {
        return ifConserned;
    }

    public void setZuheName(String zuheName) {
        this.zuheName = zuheName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public void setIfConserned(String ifConserned) {
        this.ifConserned = ifConserned;
    }

    /** The portfolio belongs to the logged-in user. */
    public boolean isSelf() {
        // Reads AccountManager.currentUser at call time; a null userid returns false.
        return userid != null && userid.equals(AccountManager.currentUser.getUID());
    }
}
