package com.elveza.android.stockdetail.tradestatus;

/**
 * The trade status of a stock as the status row shows it when the quote gives no status text:
 * a detail with a remark.
 */
public class TradeStatus {
    private final Detail detail;

    public TradeStatus(String remark) {
        this.detail = new Detail(remark);
    }

    public Detail getDetail() {
        return detail;
    }

    /** The remark shown in the status row. */
    public static class Detail {
        private final String remark;

        Detail(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }
    }
}
