/*
 * Base class for network tasks. It holds the protobuf request, the decoded response and the ids,
 * and it encodes the request into a frame through MarsProtocolMessage.combine. Its onResponse ends
 * the task for any reply, and its onTaskEnd only logs, so subclasses supply decoding and result
 * handling.
 */
package com.elveza.mars.im.task;

import com.elveza.mars.im.ImLog;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.google.protobuf.MessageLite;
import com.elribex.android.util.haitunutil.LogUtil;
import com.tencent.mars.stn.StnLogic;

/**
 * Task的基类
 */
public abstract class MarsTask extends Task {

    private static final String TAG = "c";

    /**
     * Subclasses set this before the task is encoded.
     */
    protected MessageLite request;    // 请求结构
    /**
     * Stays null until a subclass decodes a reply into it.
     */
    protected MessageLite response;   // 回包结构

    /**
     * Left at 0 here. ProtoTask treats 0 as having no response to parse.
     */
    protected int protocol; // 协议id
    protected int cmdId;    // 业务标记

    protected MessageLite.Builder responseBuilder;   // 解包Builder

    /**
     * 构造函数
     *
     * @param cmdId 业务标记
     */
    public MarsTask(int cmdId) {
        this.cmdId = cmdId;
        // The id is kept both in this field and, through setCmdId, in the Task base.
        setCmdId(cmdId);
        // Short-link support is on by default, and ProtoTask turns it back off.
        setShortLinkSupport(true);
    }

    /**
     * 请求序列化
     */
    @Override
    public byte[] encodeRequest() {
        if (this.request != null) {
            try {
                // The frame is the flag byte followed by the serialized request.
                byte[] buffer = MarsProtocolMessage.combine(this.request.toByteArray(), (byte) this.cmdId);
                LogUtil.debug(TAG, "mars_im encoded request to buffer, cmdId:" + this.cmdId);
                ImLog.debug(TAG, "mars_im encoded request to buffer, cmdId:" + this.cmdId);
                return buffer;
            } catch (Exception e) {
                LogUtil.error(TAG, "mars_im req2buf exception:" + e.getMessage());
                ImLog.error(TAG, "mars_im req2buf exception:" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtil.debug(TAG, "mars_im req2buf, message is null");
            ImLog.debug(TAG, "mars_im req2buf, message is null");
        }

        // A null request and a failed encoding both produce an empty buffer.
        return new byte[0];
    }

    /**
     * 请求回包处理
     */
    @Override
    public int onResponse(byte[] data) {
        // Ends the task whatever data arrives, without decoding it.
        return StnLogic.RESP_FAIL_HANDLE_TASK_END;
    }

    /**
     * 任务完成通知
     *
     * @param errType 错误类型码
     * @param errCode 错误码
     */
    @Override
    public void onTaskEnd(int errType, int errCode) {
        LogUtil.debug(TAG, "mars_im onTaskEnd, cmdId:" + this.cmdId + ", errType:" + errType + ", errCode:" + errCode);
        ImLog.debug(TAG, "mars_im onTaskEnd, cmdId:" + this.cmdId + ", errType:" + errType + ", errCode:" + errCode);
    }

}
