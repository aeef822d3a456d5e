/*
 * A read-only notice record: nothing in this class assigns the fields, so a bare instance gives
 * null texts, not shown, and CanClose 0.
 */
package com.elveza.server.kaihu.bean;

/**
 * 开户首页公告：标题、内容、是否显示以及能否关闭（1 为可关闭）。
 */
public class NoticeInfo {
    private String Title;
    private String Content;
    private boolean IsShow;
    private int CanClose;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public boolean isShow() {
        return IsShow;
    }

    public int getCanClose() {
        return CanClose;
    }
}
