/*
 * Models a JSON reply about IPO entries and works out, from the entries' time fields, which stage,
 * label, countdown or date text applies at the current moment. A reply carries a status, a message
 * and a Data holder with an IPO block listing IpoInfo entries, plus a list of DarkInfo entries.
 * IpoInfo parses string dates in yyyyMMdd or yyyyMMddHHmmss form. DarkInfo works from
 * epoch-millisecond fields and can take an IpoInfo to cover the subscription phase before its own
 * trading window. Every time-based method reads the clock from TimeManager, logs any failure and
 * returns a fallback such as null, false, 0 or the shared placeholder text.
 */
package com.elveza.stock.bean;

import android.annotation.SuppressLint;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.manager.HkIpoState;
import com.elveza.stock.view.LabelProvider;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Gson fills the fields by reflection, so a field absent from the JSON keeps its Java default:
 * null for the objects and 0 for status.
 */
public class HkIpoResp {
    @SerializedName("Version")
    private String version;
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private Data data;

    public String getVersion() {
        return version;
    }

    public boolean isSuccessful() {
        // Only a status of exactly 1 counts as success, so a reply without a Status field, which
        // leaves 0, reads as a failure.
        return status==1;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }


    /**
     * IPO打新滚动条显示状态
     */
    public enum DockStage {
        /**
         * 接受认购中
         */
        START_SUBSCRIBE,
        /**
         * 暗盘交易中
         */
        DARK_TRADE,
        /**
         * 正常交易中
         */
        TRADE
    }

    /**
     * IpoInfo.getStage can return every value here except DARK_TRADE, which only DarkInfo.getStage
     * produces, and only when dark mode is on.
     */
    public enum IPOStage {
        /**
         * 尚未开始接受认购
         */
        BEFORE_SUBSCRIBE,
        /**
         * 开始接受认购
         */
        START_SUBSCRIBE,
        /**
         * 认购结束
         */
        FINISH_SUBSCRIBE,
        /**
         * 抽签结果公布日
         */
        LOT_RESULT,
        /**
         * 暗盘交易中
         */
        DARK_TRADE,
        /**
         * 开始交易
         */
        TRADE
    }

    /**
     * Either part of the payload may be missing, and the two empty checks treat a null holder or a
     * null list the same as an empty list.
     */
    public static class Data {
        @SerializedName("IPO")
        private IPO ipoData;
        @SerializedName("DarkList")
        private List<DarkInfo> darkList;

        public IPO getIpoData() {
            return ipoData;
        }

        public List<DarkInfo> getDarkList() {
            return darkList;
        }

        public boolean isIpoDataEmpty(){
            // The short-circuit order matters: getInfoList is only called once ipoData is known to
            // be non-null.
            return ipoData == null || ipoData.getInfoList() == null || ipoData.getInfoList().isEmpty();
        }

        public boolean isDarkListEmpty(){
            return darkList == null || darkList.isEmpty();
        }
    }

    /**
     * The two time strings are stored and returned unparsed; none of the date logic in these
     * classes reads them.
     */
    public static class IPO {
        @SerializedName("DisplayTime")
        private String displayTime;
        @SerializedName("List")
        private List<IpoInfo> infoList;
        @SerializedName("CurrentTime")
        private String currentTime;

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(String displayTime) {
            this.displayTime = displayTime;
        }

        public List<IpoInfo> getInfoList() {
            return infoList;
        }

        public void setInfoList(List<IpoInfo> infoList) {
            this.infoList = infoList;
        }
    }


    /**
     * One IPO entry whose dates arrive as strings: beginTime, lotResultTime and tradeTime as
     * yyyyMMdd, endTime as yyyyMMddHHmmss. Each method builds its own SimpleDateFormat, which
     * parses in the device's default time zone, and a date-only value parses to 00:00 of that day.
     */
    @SuppressLint("SimpleDateFormat")
    public static class IpoInfo {
        @SerializedName("ApplicationBegins")
        private String beginTime;
        @SerializedName("FinancingCutofftime")
        private String financingEndTime;
        @SerializedName("InternetCutofftime")
        private String endTime;
        @SerializedName("HarfDay")
        private String halfDay;
        @SerializedName("DepositDate")
        private String lotResultTime;
        @SerializedName("DepositRate")
        private String depositeRate;
        @SerializedName("StartTime")
        private String darkTradeStartTime;
        @SerializedName("EndTime")
        private String darkTradeEndTime;
        @SerializedName("GreyTrade")
        private String darkTrade;
        @SerializedName("StkCode")
        private String code;
        @SerializedName("TradingDate")
        private String tradeTime;

        public String getCode() {
            return code;
        }

        public LabelProvider getState() {
            // Returns IN_SUBSCRIBE strictly between 00:00 of the begin day and the cutoff instant,
            // READY_TO_PUBLIC once the cutoff has passed, and null before the begin midnight, at
            // either exact bound, or when a field cannot be parsed. Example: with begin on day 1
            // and a cutoff on day 6 at 16:15, day 3 at 10:00 gives IN_SUBSCRIBE and day 6 at 16:16
            // gives READY_TO_PUBLIC.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                if (currentDate.after(dateFormat.parse(beginTime)) && currentDate.before(sdf.parse(endTime))) {//接受认购中
                    return HkIpoState.IN_SUBSCRIBE;
                } else if (currentDate.after(sdf.parse(endTime))) {//接受认购结束，准备公开交易
                    return HkIpoState.READY_TO_PUBLIC;
                }
                return null;
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return null;
        }

        public IPOStage getStage() {
            // The thresholds are tested from latest to earliest, so the first one already passed
            // decides. Example: after 00:00 of the lot-result day but before 00:00 of the trading
            // day it returns LOT_RESULT, even though the cutoff has also passed. Because all four
            // strings are parsed first, one missing or malformed field makes the whole result
            // null.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Date tradeTimeDate = dateFormat.parse(tradeTime);
                Date lotResultTimeDate = dateFormat.parse(lotResultTime);
                Date endTimeDate = sdf.parse(endTime);
                Date beginTimeDate = dateFormat.parse(beginTime);

                //开始交易
                if (currentDate.after(tradeTimeDate)) {
                    return IPOStage.TRADE;
                }
                //抽签结果公布日
                else if (currentDate.after(lotResultTimeDate)) {
                    return IPOStage.LOT_RESULT;
                } else if (currentDate.after(endTimeDate)) {//接受认购结束
                    return IPOStage.FINISH_SUBSCRIBE;
                } else if (currentDate.after(beginTimeDate)) {//接受认购中
                    return IPOStage.START_SUBSCRIBE;
                }
                //尚未开始接受认购
                else {
                    return IPOStage.BEFORE_SUBSCRIBE;
                }
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return null;
        }

        public boolean isShowTimeForStage() {
            // True once the clock passes 09:30:00 local time on the begin date. It is false before
            // then, and also when beginTime cannot be parsed.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

                Date validDate = dateFormat.parse(beginTime);
                validDate.setHours(9);
                validDate.setMinutes(30);
                validDate.setSeconds(0);
                return currentDate.after(validDate);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return false;
        }

        /**
         * 获取上市交易日期
         * eg：06/19
         */
        public String getTradeTimeForStage() {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Date tradeTimeDate = dateFormat.parse(tradeTime);
                return format.format(tradeTimeDate);
            } catch (ParseException e) {
                Logger.logException(e);
            }
            // A ParseException on tradeTime produces the shared placeholder text instead of a
            // date.
            return PriceFormatter.PLACEHOLDER;
        }


        public DockStage getDockStage() {
            // The deadline is 16:15 on the lot-result date, from getFinishSubscribeDate. Before it
            // the dock shows START_SUBSCRIBE. From that exact moment on it shows TRADE, and it
            // also shows TRADE when the deadline cannot be built.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                if (currentDate.before(getFinishSubscribeDate())) {
                    return DockStage.START_SUBSCRIBE;
                } else {
                    return DockStage.TRADE;
                }
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return DockStage.TRADE;
        }


        /**
         * 获取接受认购开始时间(eg：06/11)
         */
        public String getStartSubscribeTime() {
            Date beginTimeDate;
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                // Only the month and day of the begin date are kept; the year is dropped from the
                // text.
                beginTimeDate = dateFormat.parse(beginTime);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                return format.format(beginTimeDate);
            } catch (ParseException e) {
                Logger.logException(e);
            }
            return PriceFormatter.PLACEHOLDER;
        }

        /**
         * 获取接受认购结束时间
         * eg：06/16
         * 16:15
         */
        public String getFinishSubscribeTime() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date finishCalendar;
            try {
                finishCalendar = sdf.parse(endTime);
                // The pattern embeds a newline, so the result spans two lines: month and day
                // first, then the cutoff's hour and minute.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd\nHH:mm");
                return format.format(finishCalendar);
            } catch (ParseException e) {
                Logger.logException(e);
            }
            return PriceFormatter.PLACEHOLDER;
        }

        /**
         * 获取抽签结果公布日时间
         * eg：06/25
         */
        public String getLotResultTime() {
            Date lotResultTimeDate;
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                // Formats the same way as getStartSubscribeTime, and an unparsable value falls
                // back to the placeholder.
                lotResultTimeDate = dateFormat.parse(lotResultTime);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                return format.format(lotResultTimeDate);
            } catch (ParseException e) {
                Logger.logException(e);
            }
            return PriceFormatter.PLACEHOLDER;
        }

        /**
         * 距离接受认购结束剩余的时间（单位：毫秒）
         */
        public long getFinishSubscribeLeftTime() {
            try {
                // The countdown targets 16:15 on the lot-result date and is clamped at zero, so a
                // deadline already passed gives 0. Example: 90 minutes before the deadline it
                // returns 5,400,000.
                Date finishDate = getFinishSubscribeDate();
                long currentTime = TimeManager.getTime().toMillis(false);
                return Math.max(finishDate.getTime() - currentTime, 0L);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return 0L;
        }

        /**
         * 距离正常交易开始的时间（单位：毫秒）
         */
        public long getTradeLeftTime() {
            try {
                // Targets 09:00:00 local time on the trading date and clamps at zero. A parse
                // failure also returns 0, so a result of 0 alone does not show whether the time
                // has passed or could not be read.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Date tradeDate = dateFormat.parse(tradeTime);
                tradeDate.setHours(9);
                tradeDate.setMinutes(0);
                tradeDate.setSeconds(0);

                long currentTime = TimeManager.getTime().toMillis(false);
                return Math.max(tradeDate.getTime() - currentTime, 0L);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return 0L;
        }


        /**
         * Builds the deadline from lotResultTime at 16:15 local time; seconds stay at zero from
         * the date-only parse. It lets ParseException out instead of catching it, so each caller
         * supplies its own fallback.
         */
        private Date getFinishSubscribeDate() throws ParseException {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = dateFormat.parse(lotResultTime);
            date.setHours(16);
            date.setMinutes(15);
            return date;
        }
    }


    /**
     * Trading-window entry whose times are epoch-millisecond Longs: tradeStart and tradeEnd bound
     * the trading itself, and showStart and showEnd bound the span in which quotes are shown. The
     * fields are boxed, so an absent one throws NullPointerException when unboxed, and the public
     * methods that read them catch it and return their fallback.
     */
    public static class DarkInfo {
        @SerializedName("Code")
        private String code;
        @SerializedName("Name")
        private String name;
        @SerializedName("TradeStart")
        private Long tradeStart;
        @SerializedName("TradeEnd")
        private Long tradeEnd;
        @SerializedName("ShowStart")
        private Long showStart;
        @SerializedName("ShowEnd")
        private Long showEnd;

        @SerializedName("UseConfig")
        private String isDark;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }


        public boolean isDarkMode() {
            // Only the exact text "1" turns dark mode on; null and every other value leave it off.
            return "1".equalsIgnoreCase(isDark);
        }

        /**
         * 暗盘+公开交易中
         */
        public LabelProvider getState(IpoInfo info) {
            // With an IpoInfo it returns null before 00:00 of the begin day and IN_SUBSCRIBE until
            // the cutoff instant, then hands over to the dark-window rules; without one it goes
            // straight to those rules. These checks use before, so the exact begin midnight and
            // the exact cutoff fall into the later phase.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                if (info != null) {
                    //尚没到申请时间
                    if (currentDate.before(dateFormat.parse(info.beginTime))) {
                        return null;
                    } else if (currentDate.before(sdf.parse(info.endTime))) {//接受认购中
                        return HkIpoState.IN_SUBSCRIBE;
                    } else {
                        return getState();
                    }
                } else {
                    return getState();
                }
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return null;
        }

        /**
         * 只是暗盘交易(不包括公开交易)
         */
        private LabelProvider getState() {
            // Walks the dark-trading timeline: READY_TO_PUBLIC until 30 minutes before tradeStart,
            // DARK_TO_OPEN in that last half hour, DARK_TRADE until tradeEnd, DARK_TRADE_FINISHED
            // until showEnd, and null after that. Example: with tradeStart at 16:15, 15:44 gives
            // READY_TO_PUBLIC and 15:50 gives DARK_TO_OPEN.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                Date showEndDate = new Date(showEnd);
                // 1000 * 60 * 30 equals 1,800,000 ms. It is computed in int and then widened, and
                // it stays well inside int range.
                long halfHour = 1000 * 60 * 30;//30分钟
                long allowTime = tradeStart - halfHour;
                if (currentDate.before(new Date(allowTime))) {//距离开盘时间大于30分钟
                    return HkIpoState.READY_TO_PUBLIC;
                } else if (currentDate.before(new Date(tradeStart))) {//距离开盘时间不到30分钟
                    return HkIpoState.DARK_TO_OPEN;
                } else if (currentDate.before(new Date(tradeEnd))) {
                    return HkIpoState.DARK_TRADE;
                } else if (currentDate.before(showEndDate)) {
                    return HkIpoState.DARK_TRADE_FINISHED;
                }
                return null;
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return null;
        }

        public IPOStage getStage(IpoInfo info) {
            // Without an IpoInfo there are only two answers: DARK_TRADE once dark mode is on and
            // tradeStart has passed, otherwise BEFORE_SUBSCRIBE. With one, it follows the same
            // order as IpoInfo.getStage but places DARK_TRADE between TRADE and LOT_RESULT. So in
            // dark mode a started dark trade outranks the lot-result day, and outside dark mode
            // DARK_TRADE never appears.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                if (info == null) {
                    //暗盘模式下在交易中
                    if (isDarkMode() && currentDate.after(new Date(tradeStart))) {
                        return IPOStage.DARK_TRADE;
                    }
                    return IPOStage.BEFORE_SUBSCRIBE;
                } else {
                    Date tradeTimeDate = dateFormat.parse(info.tradeTime);
                    Date lotResultTimeDate = dateFormat.parse(info.lotResultTime);
                    Date endTimeDate = sdf.parse(info.endTime);
                    Date beginTimeDate = dateFormat.parse(info.beginTime);

                    //开始交易
                    if (currentDate.after(tradeTimeDate)) {
                        return IPOStage.TRADE;
                    }
                    //暗盘交易中 暗盘模式下
                    else if (isDarkMode() && currentDate.after(new Date(tradeStart))) {
                        return IPOStage.DARK_TRADE;
                    }
                    //抽签结果公布日
                    else if (currentDate.after(lotResultTimeDate)) {
                        return IPOStage.LOT_RESULT;
                    } else if (currentDate.after(endTimeDate)) {//接受认购结束
                        return IPOStage.FINISH_SUBSCRIBE;
                    } else if (currentDate.after(beginTimeDate)) {//接受认购中
                        return IPOStage.START_SUBSCRIBE;
                    }
                    //尚未开始接受认购
                    else {
                        return IPOStage.BEFORE_SUBSCRIBE;
                    }
                }
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return null;
        }

        /**
         * 获取暗盘交易时间
         * eg：06/19
         * 10:15-10:30
         */
        public String getTradeTimeForStage() {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd\nHH:mm");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            try {
                // Only the start carries a date. The end shows hour and minute alone, giving the
                // date, then the start-end times on the second line.
                return format.format(new Date(tradeStart)) + "-" + timeFormat.format(new Date(tradeEnd));
            } catch (Exception e) {
                Logger.logException(e);
            }
            return PriceFormatter.PLACEHOLDER;
        }

        /**
         * 是否为暗盘交易时间
         */
        public boolean isTradeTime() {
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                // Both bounds are inclusive, unlike the before/after checks elsewhere, which leave
                // out the exact boundary millisecond.
                return currentTime >= tradeStart && currentTime <= tradeEnd;
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return false;
        }

        /**
         * 是否为暗盘报价时间
         */
        public boolean isShowTime() {
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                // Inclusive on both ends, so the first and last millisecond of the quote span both
                // count.
                return currentTime >= showStart && currentTime <= showEnd;
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return false;
        }

        public boolean hasFlag() {
            // Moves tradeStart to 09:30:00 local time on its own day, keeping its millisecond
            // part, and is true strictly between that moment and tradeEnd. Example: with
            // tradeStart at 16:15, the flag holds from 09:30 that day until trading ends.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                Date validTime = new Date(tradeStart);
                validTime.setHours(9);
                validTime.setMinutes(30);
                validTime.setSeconds(0);
                Date endDate = new Date(tradeEnd);
                return currentDate.after(validTime) && currentDate.before(endDate);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return false;
        }

        /**
         * 是否请求暗盘报价(在请求时间段内有报价)
         */
        public boolean hasQuote() {
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                // Runs the same inclusive showStart-to-showEnd test as isShowTime.
                return currentTime >= showStart && currentTime <= showEnd;
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return false;
        }

        /**
         * 距离报价结束剩余的时间（单位：毫秒）
         */
        public long getShowEndTimeLeft() {
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                // Clamped at zero once showEnd has passed. Example: 5 minutes before showEnd it
                // returns 300,000.
                return Math.max(showEnd - currentTime, 0L);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return 0L;
        }

        /**
         * 暗盘交易是否开始
         */
        public boolean hasDarkTradeForStage() {
            try {
                // Uses the same 09:30 anchor on tradeStart's day as hasFlag, but with no upper
                // bound, so it stays true after trading ends.
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                Date validDate = new Date(tradeStart);
                validDate.setHours(9);
                validDate.setMinutes(30);
                validDate.setSeconds(0);
                return currentDate.after(validDate);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return false;
        }

        /**
         * 是否尚未到暗盘交易开始时间
         */
        public boolean needSmoothForStage() {
            try {
                // Strictly before tradeStart, so it turns false at tradeStart itself.
                return TimeManager.getTime().toMillis(false) < tradeStart;
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return false;
        }


        public DockStage getDockStage(IpoInfo info) {
            // The subscription phase ends at tradeStart. Before then the dock shows
            // START_SUBSCRIBE, inside the inclusive trading window DARK_TRADE, and afterwards, or
            // on any failure, TRADE. At exactly tradeStart, before is false while isTradeTime is
            // true, so the result is DARK_TRADE.
            try {
                long currentTime = TimeManager.getTime().toMillis(false);
                Date currentDate = new Date(currentTime);
                if (currentDate.before(getFinishSubscribeDate(info))) {
                    return DockStage.START_SUBSCRIBE;
                } else {
                    if (isTradeTime()) {
                        return DockStage.DARK_TRADE;
                    } else {
                        return DockStage.TRADE;
                    }
                }
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return DockStage.TRADE;
        }

        /**
         * 暗盘结束时间剩余的时间
         */
        public long getFinishTradeLeftTime() {
            try {
                // Clamped at zero. Example: 10 minutes before tradeEnd it returns 600,000.
                long currentTime = TimeManager.getTime().toMillis(false);
                return Math.max(tradeEnd - currentTime, 0L);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return 0L;
        }

        /**
         * 获取距离接受认购结束时间剩余时间
         */
        public long getFinishSubscribeLeftTime(IpoInfo info) {
            try {
                // The deadline comes from tradeStart alone, so this is the time left until dark
                // trading starts, floored at zero.
                Date finishDate = getFinishSubscribeDate(info);
                long currentTime = TimeManager.getTime().toMillis(false);
                return Math.max(finishDate.getTime() - currentTime, 0L);
            } catch (Exception pe) {
                Logger.logException(pe);
            }
            return 0L;
        }

        /**
         * 获取接受认购结束时间（暗盘交易开始时间）
         */
        private Date getFinishSubscribeDate(IpoInfo info) throws ParseException {
            // info is never read. A null tradeStart throws NullPointerException on unboxing, and
            // the callers' catch blocks absorb it.
            return new Date(tradeStart);
        }
    }
}
