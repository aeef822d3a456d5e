package com.elveza.service.mynews.bean.selfmsg;

import java.util.List;

/**
 * One page of the messages about the self-selected stocks.
 */
public class SelfMsgData {
    private int pageCount;
    private List<SelfMsgItem> msgList;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<SelfMsgItem> getMsgList() {
        return msgList;
    }
}
