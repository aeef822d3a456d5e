package com.elveza.android.logevent.bean;

/**
 * An update of local data (such as the stock code table): the counts before and after, the result
 * and how long it took; the spend time holds the start time while the update runs.
 */
public class EmAppUpdateEventInfo {

    /** What was updated. */
    public enum UpdateMsgType {
        CODETABLE
    }

    private final String uid;
    private UpdateMsgType msgType;
    private int before;
    private int after;
    private String resultIn;
    private long spendTime;

    public EmAppUpdateEventInfo(String uid) {
        this.uid = uid;
    }

    public void setMsgType(UpdateMsgType msgType) {
        this.msgType = msgType;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public void setAfter(int after) {
        this.after = after;
    }

    public void setResultIn(String resultIn) {
        this.resultIn = resultIn;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }
}
