/*
 * Task that decodes protobuf replies. onResponse parses the frame with this task's protocol id and
 * merges the payload into the response builder, which fills response. onTaskEnd then calls the
 * onResult hook, so subclasses read the decoded response there.
 */
package com.elveza.mars.im.task;

import com.elveza.mars.im.ImLog;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.google.protobuf.MessageLite;
import com.elribex.android.util.haitunutil.LogUtil;
import com.tencent.mars.stn.StnLogic;

/**
 * proto buff 编码实现类
 */
public class ProtoTask extends MarsTask {

    private static final String TAG = "b";

    /**
     * @param cmdId   业务标记
     * @param protocol 协议id
     * @param builder 构造
     */
    public ProtoTask(int cmdId, int protocol, MessageLite.Builder builder) {
        super(cmdId);
        this.protocol = protocol;
        this.responseBuilder = builder;
        // Overrides the short-link setting made by MarsTask, so these tasks have it off.
        setShortLinkSupport(false);
    }

    @Override
    public int onResponse(byte[] data) {
        // A protocol id of 0 or a null body ends the task without decoding.
        if (protocol == 0 || data == null) {
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
        // The int protocol is cast to a byte, so ids from 0 to 127 keep their value. For example,
        // LoginTask's 100 stays 100.
        MarsProtocolMessage message = MarsProtocolMessage.parse((byte) protocol, data);
        decodeResponse(message);
        // Returned even when decoding failed. In that case response stays as it was.
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    @Override
    public void onTaskEnd(int errType, int errCode) {
        super.onTaskEnd(errType, errCode);
        // The base logging runs first, then the subclass hook.
        onResult(errType, errCode);
    }

    /**
     * 业务onTaskEnd
     * @param errType 错误类型码
     * @param errCode 错误码
     */
    protected void onResult(int errType, int errCode) {
    }

    /**
     * 反序列化结果
     * @param object 回包协议消息
     */
    public void decodeResponse(MarsProtocolMessage object) {

        try {
            // Parse errors are caught below and response is left unchanged, which is null if no
            // earlier reply was decoded.
            MessageLite response = this.responseBuilder.mergeFrom(object.getContentBytes()).build();
            if (response == null) {
                LogUtil.debug(TAG, "mars_im decodeResponse null");
                ImLog.debug(TAG, "mars_im decodeResponse null");
            } else {
                this.response = response;
            }

        } catch (Exception e) {
            LogUtil.error(TAG, "mars_im decodeResponse exception: " + e.getMessage());
            ImLog.error(TAG, "mars_im decodeResponse exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
