/*
 * Holds one passport user's ids, session tokens, profile strings and flags, and lets one shared
 * instance be refilled in place. copyFrom walks the class's own instance fields by reflection, so
 * every field declared here takes part in a copy with no further code. setTokensFrom moves only
 * the three session tokens, so a caller can keep them across a profile refresh. String fields
 * start as "", and copyFrom, setUID, setLoginType and bindPhone turn null into "". The boolean and
 * int fields start at false and 0.
 */
package com.elveza.account.bean;

import android.text.TextUtils;

/**
 * The signed-in passport user: ids, session tokens and the profile that the passport server
 * returns on login. Field names are the keys of the server's user object, so Gson fills it
 * from the reply and writes it back to the local store unchanged.
 */
public class User {
    /**
     * Each String field starts as "" rather than null, so a User built by new User(), as copyFrom
     * does for a null source, reads back "" from every string getter.
     */
    private String UID = "";
    private String CID = "";
    private String CToken = "";
    private String UToken = "";
    private String PI = "";
    private String SSO = "";
    private String C1 = "";
    private String C2 = "";
    private String NickName = "";
    private String UserName = "";
    private String UName = "";
    private String UserPswd = "";
    private String Intro = "";
    private String UMobPhone = "";
    private String UMobPhoneActed = "";
    private String UGender = "";
    private String UProvince = "";
    private String UCity = "";
    private String InfluStar = "";
    private String InfluVal = "";
    private String Banned = "";
    private String BannedMsg = "";
    private String IsBindQQ = "";
    private String IsBindWX = "";
    private String IsBindSina = "";
    private String VType = "";
    private String VTitle = "";
    private String VTypeStatus = "";
    /**
     * Primitive fields have no null state; a null source in copyFrom resets them to false and 0
     * through the fresh User it copies from.
     */
    private boolean VFlag;
    private boolean EnterpriseV;
    private boolean PersonalV;
    private boolean NonRealNameUser;
    private boolean HasFund;
    private boolean HasSecurities;
    private boolean HasTaoBao;
    private boolean HasZaker;
    private boolean HasJinRiTouTiao;
    private int BizAvailFlag1;
    private int BizAvailFlag2;
    private int SecBindStatus;
    private String PermissionStatus = "";
    private String StockGroupId = "";
    private String LoginType = "";

    /**
     * Copies every field of other into this object, so that holders of this instance see the
     * new values; a null other clears all fields.
     */
    public void copyFrom(User other) {
        // A null source becomes a fresh User, so copying it writes "" into every string field,
        // false into every boolean and 0 into every int.
        User src = other == null ? new User() : other;
        // getDeclaredFields lists only the fields declared in User itself, not inherited ones, and
        // each instance field among them is copied, so a new field joins the copy without a change
        // here.
        for (java.lang.reflect.Field field : User.class.getDeclaredFields()) {
            // Static fields belong to the class rather than to an instance, so copying them
            // between instances would make no sense.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(src);
                // A null string from the source is stored as "" so the target keeps its no-null
                // rule; other values, including primitives boxed by Field.get, are set as they are
                // and unboxed again by Field.set.
                field.set(this, value == null && field.getType() == String.class ? "" : value);
            } catch (IllegalAccessException e) {
                // An access failure is rethrown unchecked, so copyFrom declares no exception, and
                // fields copied before the failure stay overwritten.
                throw new IllegalStateException(e);
            }
        }
    }

    public String getUID() { return UID; }
    public void setUID(String uid) { UID = uid == null ? "" : uid; }
    public String getCID() { return CID; }
    public String getCToken() { return CToken; }
    public String getUToken() { return UToken; }
    public String getPI() { return PI; }
    public String getSSO() { return SSO; }
    public String getC1() { return C1; }
    public String getC2() { return C2; }
    public String getNickName() { return NickName; }
    public void setNickName(String nickName) { NickName = nickName; }
    public String getUserName() { return UserName; }
    public String getUName() { return UName; }
    public String getUserPswd() { return UserPswd; }
    public void setUserPswd(String userPswd) { UserPswd = userPswd; }
    public String getIntro() { return Intro; }
    public void setIntro(String intro) { Intro = intro; }
    public String getuMobPhone() { return UMobPhone; }
    public String getUGender() { return UGender; }
    public String getUProvince() { return UProvince; }
    public String getUCity() { return UCity; }
    public String getInfluStar() { return InfluStar; }
    public String getInfluVal() { return InfluVal; }
    public String getBanned() { return Banned; }
    /**
     * Accepts "1" or "true" in any letter case and treats any other value, "" included, as not
     * banned; for example "TRUE" gives true and "0" gives false.
     */
    public boolean isBanned() { return "1".equals(Banned) || "true".equalsIgnoreCase(Banned); }
    public String getBannedMsg() { return BannedMsg; }
    public String isBindQQ() { return IsBindQQ; }
    public String getIsBindWX() { return IsBindWX; }
    public String isBindSinaMicroBlog() { return IsBindSina; }

    /**
     * The phone number bound to the account, "" when none is bound.
     */
    public String isBindPhone() { return UMobPhoneActed; }

    /**
     * True once a bound number is held; TextUtils.isEmpty treats both "" and null as unbound.
     */
    public boolean bindPhoneState() { return !TextUtils.isEmpty(UMobPhoneActed); }

    /**
     * Records a newly bound phone number as both the bound and the account's mobile number.
     */
    public void bindPhone(String phone) {
        // A null phone is stored as "", which bindPhoneState then reads as unbound.
        UMobPhoneActed = phone == null ? "" : phone;
        UMobPhone = UMobPhoneActed;
    }

    /**
     * Takes the session tokens (CToken, UToken, PI) of other.
     */
    public void setTokensFrom(User other) {
        // Only these three tokens move, and every other field of this object stays as it is; other
        // must not be null, since its fields are read directly.
        CToken = other.CToken;
        UToken = other.UToken;
        PI = other.PI;
    }

    public String getvType() { return VType; }
    public String getvTitle() { return VTitle; }
    public String getvTypeStatus() { return VTypeStatus; }
    public void setvTypeStatus(String status) { VTypeStatus = status; }
    public boolean isvFlag() { return VFlag; }
    public void setvFlag(boolean flag) { VFlag = flag; }
    public boolean isEnterpriseV() { return EnterpriseV; }
    public boolean isPersonalV() { return PersonalV; }
    public boolean isNonRealNameUser() { return NonRealNameUser; }
    public boolean isHasFund() { return HasFund; }
    public boolean isHasSecurities() { return HasSecurities; }
    public boolean isHasTaoBao() { return HasTaoBao; }
    public boolean isHasZaker() { return HasZaker; }
    public boolean isHasJinRiTouTiao() { return HasJinRiTouTiao; }
    public int getBizAvailFlag1() { return BizAvailFlag1; }
    public int getBizAvailFlag2() { return BizAvailFlag2; }
    public int getSecBindStatus() { return SecBindStatus; }
    public String getPermissionStatus() { return PermissionStatus; }
    public String getStockGroupId() { return StockGroupId; }
    public String getLoginType() { return LoginType; }
    public void setLoginType(String loginType) { LoginType = loginType == null ? "" : loginType; }
}
