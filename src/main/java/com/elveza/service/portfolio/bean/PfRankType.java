/*
 * Describes one portfolio ranking list: its server request codes, a localized name key, an
 * optional calculation-rule key, whether it is real (pfType 1) and which rank group it belongs to.
 * The class keeps a fixed set of shared static instances, and rankOf maps any request code,
 * including the adjust-time codes, back to one of them. Parcelling writes only profitReqCode and
 * reading calls rankOf, so an unparcelled value is always one of those shared instances, never a
 * copy of a custom one.
 */
package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.core.intl.text.LocaleResources;

public class PfRankType implements Parcelable {
    /**
     * Values stored in rankType; constructors that don't take a rank type leave it at RANK_PROFIT.
     */
    public static final int RANK_PROFIT = 0;
    public static final int RANK_SELECTED = 1;
    public static final int RANK_MARKET_HOT = 2;

    /**
     * Request code used while isDefaultReqProfit is true, and the only value written to a Parcel.
     */
    private int profitReqCode;

    /**
     * Alternate code returned by getCode when isDefaultReqProfit is false; it stays 0 for every
     * constructor except the seven-argument one.
     */
    private int adjustReqCode;

    /**
     * Key passed to LocaleResources.getString on each getName call, so the name is resolved on
     * demand rather than stored as text.
     */
    private String mNameKey;

    private String mCalculateRuleKey;

    private boolean isDefaultReqProfit = true;

    /**
     * Stays -1 unless a constructor sets it; isReal is true only for 1, and every shown constant
     * passes 0 or 1 or leaves -1.
     */
    private int pfType = -1;
    private int rankType = RANK_PROFIT;

    /**
     * The only constructor that sets adjustReqCode and isDefaultReqProfit; nameResId holds a
     * LocaleResources key, not a numeric resource id.
     */
    public PfRankType(int profitReqCode, int adjustReqCode, boolean isDefaultReqProfit, String nameResId, int pfType, int rankType, String calculateRuleKey) {
        this.profitReqCode = profitReqCode;
        this.adjustReqCode = adjustReqCode;
        this.mNameKey = nameResId;
        this.pfType = pfType;
        this.rankType = rankType;
        this.isDefaultReqProfit = isDefaultReqProfit;
        this.mCalculateRuleKey = calculateRuleKey;
    }

    public PfRankType(int code, String resName, int pfType) {
        this.profitReqCode = code;
        this.mNameKey = resName;
        this.pfType = pfType;
    }

    public PfRankType(int reqProfitCode, String resName, int pfType, int rankType) {
        this.profitReqCode = reqProfitCode;
        this.mNameKey = resName;
        this.pfType = pfType;
        this.rankType = rankType;
    }

    /**
     * Note the argument order: the calculation-rule key comes before the name key, the reverse of
     * the seven-argument constructor, so the chart constants below pass (code, ruleKey, nameKey);
     * pfType stays -1 and rankType stays RANK_PROFIT.
     */
    public PfRankType(int code, String calculateRuleKey, String mNameKey) {
        this.profitReqCode = code;
        this.mNameKey = mNameKey;
        this.mCalculateRuleKey = calculateRuleKey;
    }

    public String getName() {
        return LocaleResources.getString(mNameKey);
    }

    /**
     * Picks the request code for the current mode; every static instance passes true or keeps the
     * default, so for them this equals profitReqCode, e.g. VIRTUAL_DAY_5 gives 164001, not 164021.
     */
    public int getCode() {
        return isDefaultReqProfit ? profitReqCode : adjustReqCode;
    }

    public int getProfitReqCode() {
        return profitReqCode;
    }

    public int getAdjustReqCode() {
        return adjustReqCode;
    }

    public boolean isDefaultReqProfit() {
        return isDefaultReqProfit;
    }

    public int getPfType() {
        return pfType;
    }

    public boolean isReal() {
        return pfType == 1;
    }

    public int getRankType() {
        return rankType;
    }

    /*************************** Rank Types ****************************/
    /**
     * 收益率排行（虚拟）
     */
    // 今日
    public final static int CODE_VIRTUAL_TODAY = 164000;
    // 近5日
    public final static int CODE_VIRTUAL_DAY_5 = 164001;
    // 近20日
    public final static int CODE_VIRTUAL_DAY_20 = 164002;
    // 近60日
    public final static int CODE_VIRTUAL_DAY_60 = 164003;
    // 近120日
    public final static int CODE_VIRTUAL_DAY_120 = 164004;
    // 近250日
    public final static int CODE_VIRTUAL_DAY_250 = 164005;
    // 至今
    public final static int CODE_VIRTUAL_DAY_ALL = 164006;
    // 涨停最多
    public final static int CODE_VIRTUAL_UP_STOP = 164007;
    // 历史新高次数最多
    public final static int CODE_VIRTUAL_NEW_HIGH = 164008;
    /**
     * These three continue the same series and pair with VIRTUAL_SHORT_LINE, VIRTUAL_STABLE and
     * VIRTUAL_WIN below.
     */
    public final static int CODE_VIRTUAL_SHORT_LINE = 164009;
    public final static int CODE_VIRTUAL_STABLE = 164010;
    public final static int CODE_VIRTUAL_WIN = 164011;

    // 调仓时间请求码，对应上面各榜单
    public final static int CODE_VIRTUAL_TODAY_ADJUST_TIME = 164020;
    /**
     * Each adjust-time code is its profit code plus 20, e.g. 164001 and 164021, and rankOf maps
     * both codes of a pair to the same instance.
     */
    public final static int CODE_VIRTUAL_DAY_5_ADJUST_TIME = 164021;
    public final static int CODE_VIRTUAL_DAY_20_ADJUST_TIME = 164022;
    public final static int CODE_VIRTUAL_DAY_60_ADJUST_TIME = 164023;
    public final static int CODE_VIRTUAL_DAY_120_ADJUST_TIME = 164024;
    public final static int CODE_VIRTUAL_DAY_250_ADJUST_TIME = 164025;
    public final static int CODE_VIRTUAL_DAY_ALL_ADJUST_TIME = 164026;
    public final static int CODE_VIRTUAL_UP_STOP_ADJUST_TIME = 164027;
    public final static int CODE_VIRTUAL_NEW_HIGH_ADJUST_TIME = 164028;
    public final static int CODE_VIRTUAL_SHORT_LINE_ADJUST_TIME = 164029;
    public final static int CODE_VIRTUAL_STABLE_ADJUST_TIME = 164030;
    public final static int CODE_VIRTUAL_WIN_ADJUST_TIME = 164031;

    /**
     * The adjust codes are written as literals matching the *_ADJUST_TIME constants; all seven day
     * ranks use pfType 0, so isReal is false, and group RANK_PROFIT.
     */
    public static final PfRankType VIRTUAL_TODAY = new PfRankType(CODE_VIRTUAL_TODAY, 164020, true, "fbpoma", 0, RANK_PROFIT, "peidhk");
    public static final PfRankType VIRTUAL_DAY_5 = new PfRankType(CODE_VIRTUAL_DAY_5, 164021, true, "bnwaud", 0, RANK_PROFIT, "tprygr");
    public static final PfRankType VIRTUAL_DAY_20 = new PfRankType(CODE_VIRTUAL_DAY_20, 164022, true, "yiqalf", 0, RANK_PROFIT, "vqbpqk");
    public static final PfRankType VIRTUAL_DAY_60 = new PfRankType(CODE_VIRTUAL_DAY_60, 164023, true, "vpfgdx", 0, RANK_PROFIT, "nzpart");
    public static final PfRankType VIRTUAL_DAY_120 = new PfRankType(CODE_VIRTUAL_DAY_120, 164024, true, "spnmzw", 0, RANK_PROFIT, "dknqge");
    public static final PfRankType VIRTUAL_DAY_250 = new PfRankType(CODE_VIRTUAL_DAY_250, 164025, true, "ucxymw", 0, RANK_PROFIT, "zfkgqg");
    public static final PfRankType VIRTUAL_DAY_ALL = new PfRankType(CODE_VIRTUAL_DAY_ALL, 164026, true, "zgrowj", 0, RANK_PROFIT, "obbvwd");

    /**
     * Same layout, but these five go in group RANK_SELECTED.
     */
    public static final PfRankType VIRTUAL_UP_STOP = new PfRankType(CODE_VIRTUAL_UP_STOP, 164027, true, "uzaapj", 0, RANK_SELECTED, "zsbmdw");
    public static final PfRankType VIRTUAL_NEW_HIGH = new PfRankType(CODE_VIRTUAL_NEW_HIGH, 164028, true, "qzrzxy", 0, RANK_SELECTED, "krlurn");
    public static final PfRankType VIRTUAL_SHORT_LINE = new PfRankType(CODE_VIRTUAL_SHORT_LINE, 164029, true, "mneaoe", 0, RANK_SELECTED, "axrgdu");
    public static final PfRankType VIRTUAL_STABLE = new PfRankType(CODE_VIRTUAL_STABLE, 164030, true, "qdsskz", 0, RANK_SELECTED, "ltjwnh");
    public static final PfRankType VIRTUAL_WIN = new PfRankType(CODE_VIRTUAL_WIN, 164031, true, "wpospy", 0, RANK_SELECTED, "frpmoy");

    /**
     * Has no case in rankOf, so rankOf(164032) falls through to the default and returns
     * VIRTUAL_TODAY.
     */
    public final static int CODE_MASTER_OPERATE = 164032;

    /**
     * 市场风云榜(虚拟)
     */

    //今日强势
    public final static int CODE_MARKET_HOT_TODAY = 1000600;
    //5日强势
    public final static int CODE_MARKET_HOT_DAY_5 = 1000800;
    //20日强势
    public final static int CODE_MARKET_HOT_DAY_20 = 1000900;

    /**
     * Built with the four-argument constructor: no adjust code and no rule key, so
     * getCalculateRule passes null to LocaleResources.getString.
     */
    public static final PfRankType MARKET_HOT_TODAY = new PfRankType(CODE_MARKET_HOT_TODAY, "kqeujd", 0, RANK_MARKET_HOT);

    public static final PfRankType MARKET_HOT_DAY_5 = new PfRankType(CODE_MARKET_HOT_DAY_5, "wwmfct", 0, RANK_MARKET_HOT);

    public static final PfRankType MARKET_HOT_DAY_20 = new PfRankType(CODE_MARKET_HOT_DAY_20, "yfwxvs", 0, RANK_MARKET_HOT);

    // 利润排行（实盘）
    // 今日
    public final static int CODE_REAL_TODAY = 10005;
    // 近5日
    public final static int CODE_REAL_DAY_5 = 10000;
    // 近20日
    public final static int CODE_REAL_DAY_20 = 10001;
    // 近250日
    public final static int CODE_REAL_DAY_250 = 10003;
    // 至今
    public final static int CODE_REAL_DAY_ALL = 10004;

    /**
     * Real ranks use pfType 1, so isReal is true; they have only a profit code and no rule key,
     * and rankType stays RANK_PROFIT.
     */
    public static final PfRankType REAL_TODAY = new PfRankType(CODE_REAL_TODAY, "fjbqvc", 1);
    public static final PfRankType REAL_DAY_5 = new PfRankType(CODE_REAL_DAY_5, "nhiqgs", 1);
    public static final PfRankType REAL_DAY_20 = new PfRankType(CODE_REAL_DAY_20, "xctity", 1);
    public static final PfRankType REAL_DAY_250 = new PfRankType(CODE_REAL_DAY_250, "sojwuu", 1);
    public static final PfRankType REAL_DAY_ALL = new PfRankType(CODE_REAL_DAY_ALL, "pvbnlj", 1);
    // 首页入口
    public final static int CODE_HOME_PF_RANK = 164099;
    /**
     * Chart codes run from 164100 to 164106, after CODE_HOME_PF_RANK, which has no instance and no
     * case in rankOf.
     */
    public final static int CODE_CHARTS_HOUR_BUY = 164100;
    public final static int CODE_CHARTS_DAY_BUY = 164101;
    public final static int CODE_CHARTS_WEEK_BUY = 164102;
    public final static int CODE_CHARTS_HOUR_SELL = 164103;
    public final static int CODE_CHARTS_DAY_SELL = 164104;
    public final static int CODE_CHARTS_WEEK_SELL = 164105;
    public final static int CODE_CHARTS_HOLD = 164106;

    /**
     * Created through the (code, ruleKey, nameKey) constructor, so the first string is the rule
     * key and the second the name key.
     */
    public static final PfRankType CHARTS_HOUR_BUY = new PfRankType(CODE_CHARTS_HOUR_BUY, "ooeijm", "oibdll");

    public static final PfRankType CHARTS_DAY_BUY = new PfRankType(CODE_CHARTS_DAY_BUY, "guzuvy", "ngyvsz");

    public static final PfRankType CHARTS_WEEK_BUY = new PfRankType(CODE_CHARTS_WEEK_BUY, "svhzdj", "ltrnxy");

    public static final PfRankType CHARTS_HOUR_SELL = new PfRankType(CODE_CHARTS_HOUR_SELL, "xbyxfg", "tcyoao");

    public static final PfRankType CHARTS_DAY_SELL = new PfRankType(CODE_CHARTS_DAY_SELL, "qdtpgy", "pubkia");

    public static final PfRankType CHARTS_WEEK_SELL = new PfRankType(CODE_CHARTS_WEEK_SELL, "shkdnz", "ochpvh");

    public static final PfRankType CHARTS_HOLD = new PfRankType(CODE_CHARTS_HOLD, "batiyv", "aupojp");

    /**
     * Resolves mCalculateRuleKey the same way getName resolves the name key; only the
     * seven-argument and (code, ruleKey, nameKey) constructors set this key.
     */
    public String getCalculateRule() {
        return LocaleResources.getString(mCalculateRuleKey);
    }

    /**
     * Any parse failure, including null or "abc", returns null, but a numeric string with no
     * matching case, such as "999", returns VIRTUAL_TODAY through the int overload.
     */
    public static PfRankType rankOf(String codeString) {
        PfRankType pfRankType;
        try {
            pfRankType = rankOf(Integer.parseInt(codeString));
        } catch (Exception e) {
            pfRankType = null;
        }
        return pfRankType;
    }

    /**
     * A profit code and its adjust-time code return the same shared instance, so the result
     * doesn't tell which of the two was passed; e.g. 164000 and 164020 both give VIRTUAL_TODAY.
     */
    public static PfRankType rankOf(int code) {
        switch (code) {
            // 虚拟榜
            case CODE_VIRTUAL_TODAY:
            case CODE_VIRTUAL_TODAY_ADJUST_TIME:
                return VIRTUAL_TODAY;
            case CODE_VIRTUAL_DAY_5:
            case CODE_VIRTUAL_DAY_5_ADJUST_TIME:
                return VIRTUAL_DAY_5;
            case CODE_VIRTUAL_DAY_20:
            case CODE_VIRTUAL_DAY_20_ADJUST_TIME:
                return VIRTUAL_DAY_20;
            case CODE_VIRTUAL_DAY_60:
            case CODE_VIRTUAL_DAY_60_ADJUST_TIME:
                return VIRTUAL_DAY_60;
            case CODE_VIRTUAL_DAY_120:
            case CODE_VIRTUAL_DAY_120_ADJUST_TIME:
                return VIRTUAL_DAY_120;
            case CODE_VIRTUAL_DAY_250:
            case CODE_VIRTUAL_DAY_250_ADJUST_TIME:
                return VIRTUAL_DAY_250;
            case CODE_VIRTUAL_DAY_ALL:
            case CODE_VIRTUAL_DAY_ALL_ADJUST_TIME:
                return VIRTUAL_DAY_ALL;
            case CODE_VIRTUAL_UP_STOP:
            case CODE_VIRTUAL_UP_STOP_ADJUST_TIME:
                return VIRTUAL_UP_STOP;
            case CODE_VIRTUAL_NEW_HIGH:
            case CODE_VIRTUAL_NEW_HIGH_ADJUST_TIME:
                return VIRTUAL_NEW_HIGH;
            case CODE_VIRTUAL_SHORT_LINE:
            case CODE_VIRTUAL_SHORT_LINE_ADJUST_TIME:
                return VIRTUAL_SHORT_LINE;
            case CODE_VIRTUAL_STABLE:
            case CODE_VIRTUAL_STABLE_ADJUST_TIME:
                return VIRTUAL_STABLE;
            case CODE_VIRTUAL_WIN:
            case CODE_VIRTUAL_WIN_ADJUST_TIME:
                return VIRTUAL_WIN;

            // 实盘榜
            case CODE_REAL_TODAY:
                return REAL_TODAY;
            case CODE_REAL_DAY_5:
                return REAL_DAY_5;
            case CODE_REAL_DAY_20:
                return REAL_DAY_20;
            case CODE_REAL_DAY_250:
                return REAL_DAY_250;
            case CODE_REAL_DAY_ALL:
                return REAL_DAY_ALL;

            // 市场火榜
            case CODE_MARKET_HOT_TODAY:
                return MARKET_HOT_TODAY;
            case CODE_MARKET_HOT_DAY_5:
                return MARKET_HOT_DAY_5;
            case CODE_MARKET_HOT_DAY_20:
                return MARKET_HOT_DAY_20;
            case CODE_CHARTS_HOUR_BUY:
                return CHARTS_HOUR_BUY;
            case CODE_CHARTS_DAY_BUY:
                return CHARTS_DAY_BUY;
            case CODE_CHARTS_WEEK_BUY:
                return CHARTS_WEEK_BUY;
            case CODE_CHARTS_HOUR_SELL:
                return CHARTS_HOUR_SELL;
            case CODE_CHARTS_DAY_SELL:
                return CHARTS_DAY_SELL;
            case CODE_CHARTS_WEEK_SELL:
                return CHARTS_WEEK_SELL;
            case CODE_CHARTS_HOLD:
                return CHARTS_HOLD;

            // Unknown codes fall back to VIRTUAL_TODAY instead of null, which also covers
            // CODE_MASTER_OPERATE and CODE_HOME_PF_RANK.
            default:
                return VIRTUAL_TODAY;
        }
    }

    /**
     * Rebuilds a value by reading the single int that writeToParcel wrote and passing it to
     * rankOf, so a custom instance whose code has no case comes back as VIRTUAL_TODAY.
     */
    public static final Parcelable.Creator<PfRankType> CREATOR = new Parcelable.Creator<PfRankType>() {
        @Override
        public PfRankType createFromParcel(Parcel parcel) {
            return rankFromParcel(parcel);
        }

        @Override
        public PfRankType[] newArray(int length) {
            return rankArray(length);
        }

        public PfRankType rankFromParcel(Parcel parcel) {
            return PfRankType.rankOf(parcel.readInt());
        }

        public PfRankType[] rankArray(int length) {
            return new PfRankType[length];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only profitReqCode is written; the other fields are recovered by rankOf on read, so the
        // reading side must stay in step with this single writeInt.
        parcel.writeInt(profitReqCode);
    }
}
