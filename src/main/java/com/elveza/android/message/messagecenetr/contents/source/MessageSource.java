/*
 * Defines the message-center data source contract: subclasses implement the abstract request
 * builders, and the concrete methods at the end are aliases that screens call. Each alias forwards
 * to one abstract method, and only markAllRead and clear add fixed arguments. refresh and
 * requestUpdate both end in getNewMessages, and markRead forwards to getMessageStatus.
 */
package com.elveza.android.message.messagecenetr.contents.source;

import com.elveza.android.util.AppInfo;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * 消息中心数据源
 */
public abstract class MessageSource {

    /**
     * Version name from AppInfo, computed once per instance and sent by subclasses as FMd5 (and as
     * AppVersion during device registration).
     */
    protected String fundMd5 = AppInfo.getVersionName();
    /**
     * Sent by subclasses under ConfigVersion or MessageVersion, depending on the request.
     */
    protected String messageVersion = "v1";

    // ---------------公共接口-------------------

    /**
     * 获取消息
     */
    public abstract List<Message> getCenterMessages();

    /**
     * 获取消息详情
     */
    public abstract List<Message> getDetailMessages(String zjzh, String ucid,String cno,int ctype,int count);

    /**
     * 通用
     * 消息删除
     */
    public abstract void deleteMessage(String ucid);

    /**
     * 通用
     * 消息条目状态设置
     */
    public abstract void updateItemStatus(int type, int state, String ucid);

    /**
     * 获取最新消息
     */
    public abstract void getNewMessages();

    //----------------工具接口----------------------

    public abstract void clearMessages(String zjzh, int type);

    /**
     * 查询消息状态
     */
    public abstract void getMessageStatus(String zjzh, int type);

    /**
     * 设备注册
     */
    public abstract void registerDevice();

    /**
     * 查询消息设置
     */
    public abstract void getMessageSettings(String zjzh);

    // ----------------the names the screens call----------------------

    public List<Message> getMessageList() {
        return getCenterMessages();
    }

    public List<Message> load(String zjzh, String ucid, String cno, int ctype, int count) {
        return getDetailMessages(zjzh, ucid, cno, ctype, count);
    }

    /**
     * Forwards to getMessageStatus with the same account and type; no other call is made.
     */
    public void markRead(String zjzh, int type) {
        getMessageStatus(zjzh, type);
    }

    public void clear(String zjzh, int type) {
        clearMessages(zjzh, type);
    }

    /**
     * Marks every type read (ctype 0).
     */
    public void markAllRead(String zjzh) {
        clearMessages(zjzh, 0);
    }

    /**
     * Marks every type of the current account read.
     */
    public void clear() {
        // The empty account id makes TradeMessageSource fall back to UserInfo's current user,
        // while HkTradeMessageSource ignores the argument altogether.
        clearMessages("", 0);
    }

    public void refresh() {
        getNewMessages();
    }

    public void requestUpdate() {
        getNewMessages();
    }

    public void saveSwitch(int item, int status, String ucid) {
        updateItemStatus(item, status, ucid);
    }

    public void loadConfigs(String zjzh) {
        getMessageSettings(zjzh);
    }
}
