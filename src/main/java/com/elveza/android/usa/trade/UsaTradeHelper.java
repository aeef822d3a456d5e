/*
 * Process-wide helper for US-stock trading. It works out the logged-in account's order seat (IB or
 * VT), keeps one entrust period per seat, and turns a market-phase flag plus pre- and post-market
 * volumes into an {entrust flag, quote flag} pair. The seat is read from HkTradeAccountManager's
 * current user on every call, so setEntrustPeriod and getCurrentEntrustPeriod each pick their slot
 * from the seat at call time; if the seat changes between the two calls, the read uses the other
 * slot.
 */
package com.elveza.android.usa.trade;

import android.text.TextUtils;

import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.common.EntrustPeriod;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.common.UsaIbEntrustPeriod;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

public class UsaTradeHelper {

    private final String tag = "UsaTradeHelper";

    private UsaTradeHelper() {
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static UsaTradeHelper instance = new UsaTradeHelper();
    }

    public static UsaTradeHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Matches the user's entrust seat against VT and then IB, ignoring case; any other value,
     * including a null seat string, keeps the IB default.
     */
    public UsaEntrustSeatType getEntrustSeatType() {
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        UsaEntrustSeatType defaultType = UsaEntrustSeatType.IB;
        if (UsaEntrustSeatType.VT.getValue().equalsIgnoreCase(user.getEntrustSeat())) {
            defaultType = UsaEntrustSeatType.VT;
        } else if (UsaEntrustSeatType.IB.getValue().equalsIgnoreCase(user.getEntrustSeat())) {
            defaultType = UsaEntrustSeatType.IB;
        }
        Logger.info(tag, "getUsaEntrustSeatType>>>" + defaultType);
        return defaultType;
    }

    /**
     * Only a case-insensitive match of the DISALLOW value yields DISALLOW; null or any other
     * string yields ALLOW.
     */
    public UsaIbEntrustPeriod parseEntrustPeriod(String tdsj) {
        UsaIbEntrustPeriod defaultEntrust = UsaIbEntrustPeriod.ALLOW;
        if (UsaIbEntrustPeriod.DISALLOW.getValue().equalsIgnoreCase(tdsj)) {
            defaultEntrust = UsaIbEntrustPeriod.DISALLOW;
        }
        Logger.info(tag, "getUsaIbEntrustPeriod>>>" + defaultEntrust);
        return defaultEntrust;
    }

    /**
     * Last period stored for each seat by setEntrustPeriod; null until set and again after
     * clearEntrustPeriods.
     */
    private EntrustPeriod ibEntrustPeriod;
    private EntrustPeriod vtEntrustPeriod;

    public EntrustPeriod getCurrentEntrustPeriod() {
        UsaEntrustSeatType usaEntrustSeatType = getEntrustSeatType();
        if (UsaEntrustSeatType.IB.equals(usaEntrustSeatType)) {
            // An IB seat with no stored period reads as ALLOW, while the VT branch below can
            // return null.
            return (ibEntrustPeriod == null) ? UsaIbEntrustPeriod.ALLOW : ibEntrustPeriod;
        } else {
            // VT
            return vtEntrustPeriod;
        }
    }

    public void clearEntrustPeriods() {
        ibEntrustPeriod = null;
        vtEntrustPeriod = null;
    }

    public void setEntrustPeriod(EntrustPeriod entrustPeriod) {
        UsaEntrustSeatType usaEntrustSeatType = getEntrustSeatType();
        if (UsaEntrustSeatType.IB.equals(usaEntrustSeatType)) {
            ibEntrustPeriod = entrustPeriod;
        } else {
            // VT
            vtEntrustPeriod = entrustPeriod;
        }
    }

    public String getTradeFuncId() {
        return "190";
    }


    /**
     * Examples: BeforeTrading with preVolume 0 gives {BeforeTrading, NotOpen}; AfterTrading with
     * postVolume 0 gives {AfterTrading, Trading}; AfterTrading with volume and the clock past
     * endTime gives {NotOpen, NotOpen}; any flag other than the three phases gives {NotOpen,
     * NotOpen}.
     */
    public TradeFlag[] getTradeFlags(TradeFlag flagType, long preVolume, long postVolume, String startTime, String endTime) {
        boolean isQuotePeriodCut = false;//美股行情时段切换
        TradeFlag entrustTradeFlag = TradeFlag.NotOpen;
        TradeFlag quoteTradeFlag = TradeFlag.NotOpen;

        if (TradeFlag.BeforeTrading.equals(flagType)) {
            entrustTradeFlag = TradeFlag.BeforeTrading;
            if (preVolume <= 0) {
                quoteTradeFlag = TradeFlag.NotOpen;
                Logger.error(tag, "getTradeFlag>>>preVolume is null");
            } else {
                quoteTradeFlag = TradeFlag.BeforeTrading;
            }

        } else if (TradeFlag.Trading.equals(flagType)) {
            entrustTradeFlag = TradeFlag.Trading;
            quoteTradeFlag = TradeFlag.Trading;
        } else if (TradeFlag.AfterTrading.equals(flagType)) {
            entrustTradeFlag = TradeFlag.AfterTrading;
            if (postVolume <= 0) {
                quoteTradeFlag = TradeFlag.Trading;
                Logger.error(tag, "getTradeFlag>>>postVolume is null");
            } else {
                quoteTradeFlag = TradeFlag.AfterTrading;
                //美股行情时段切换
                isQuotePeriodCut = isEndTimeCut(endTime);
            }

        }
        // 行情时段已截止时，不委托也不报价
        if (isQuotePeriodCut) {
            entrustTradeFlag = TradeFlag.NotOpen;
            quoteTradeFlag = TradeFlag.NotOpen;
        }
        return new TradeFlag[]{entrustTradeFlag, quoteTradeFlag};
    }

    /**
     * Index 0 holds the entrust flag from getTradeFlags; a null or empty array returns null.
     */
    public TradeFlag getEntrustTradeFlag(TradeFlag[] tradeFlags) {
        if (tradeFlags == null || tradeFlags.length < 1) {
            Logger.error(tag, "getEntrustTradeFlag>>> is null");
            return null;
        }
        return tradeFlags[0];
    }

    /**
     * Index 1 holds the quote flag; arrays shorter than two return null.
     */
    public TradeFlag getQuoteTradeFlag(TradeFlag[] tradeFlags) {
        if (tradeFlags == null || tradeFlags.length < 2) {
            Logger.error(tag, "getQuoteTradeFlag>>> is null");
            return null;
        }
        return tradeFlags[1];
    }

    /**
     * 判断美股行情时段切换，是否截至
     */
    private boolean isEndTimeCut(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            Logger.error(tag, "isEndTimeCut>>>endTime is null");
            return false;
        }
        try {
            String timeNow = TimeManager.getTimeNow();
            // The hour comes from characters 9–10 and the minute from 11–12 of the current time
            // string, and from characters 0–1 and 3–4 of endTime. For example, endTime "16:00"
            // gives 960, so a current 16:05 (965) returns true; only minutes within one day are
            // compared.
            int nowMinute = Integer.parseInt(timeNow.substring(9, 11)) * 60 // 时
                    + Integer.parseInt(timeNow.substring(11, 13));  // 分
            int endMinute = Integer.parseInt(endTime.substring(0, 2)) * 60 + Integer.parseInt(endTime.substring(3, 5));
            Logger.info(tag, "isEndTimeCut>>>endTime=" + endTime + ">>>timeNow=" + timeNow + ";nowMinute =" + nowMinute + ";endMinute=" + endMinute);
            if (nowMinute >= endMinute) {
                Logger.error(tag, "isEndTimeCut>>>true！");
                return true;
            }
        } catch (Exception e) {
            // Short or malformed strings throw here and are treated as not cut off.
            Logger.error(tag, "isEndTimeCut>>>Exception=" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
}
