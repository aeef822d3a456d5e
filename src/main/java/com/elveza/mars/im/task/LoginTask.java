/*
 * Sends the IM token to authenticate the long link and reacts to the server's login feedback. It
 * marks the proxy as logged in only when the result code is 1. It restarts login when the response
 * is missing or undecodable, and also when the code is 0, after first clearing the stored token.
 */
package com.elveza.mars.im.task;

import com.elveza.mars.im.ImLoginManager;
import com.elveza.mars.im.ImLog;
import com.elveza.mars.im.ImTokenStore;
import com.elveza.mars.im.MarsServiceProxy;
import com.elveza.mars.im.proto.MessageEntity;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * 长链接认证任务
 */
public class LoginTask extends ProtoTask {

    private static final String TAG = "d";

    /**
     * 构造函数
     *
     * @param token IMTOKEN，作为身份认证
     */
    public LoginTask(String token) {
        // Uses command id 1 and protocol id 100, and decodes the reply with a LoginFeedback
        // builder.
        super(1, 100, MessageEntity.App275IM_LoginFeedback.newBuilder());
        // The login task runs with the need-authed flag off.
        setNeedAuthed(false);

        this.request = MessageEntity.App275IM_Login.newBuilder()
                .setIMToken(token)
                .build();

        // 请求中带有 token，不输出请求内容
        LogUtil.debug(TAG, "mars_im init LoginTask");
        ImLog.debug(TAG, "mars_im init LoginTask");
    }

    /**
     * 业务onTaskEnd
     *
     * @param errType 错误类型码
     * @param errCode 错误码
     */
    @Override
    protected void onResult(int errType, int errCode) {
        // Runs on every outcome, before any retry is started.
        ImLoginManager.getInstance().stopLoginBlocked();
        // The response stays null when the task failed or the body could not be decoded, and both
        // cases lead to a new login attempt.
        if (this.response == null || !(this.response instanceof MessageEntity.App275IM_LoginFeedback)) {
            LogUtil.debug(TAG, "mars_im login response null, retry");
            ImLog.debug(TAG, "mars_im login response null, retry");

            MarsServiceProxy.startLogin();

            return;
        }

        MessageEntity.App275IM_LoginFeedback msg = (MessageEntity.App275IM_LoginFeedback) this.response;
        LogUtil.debug(TAG, "mars_im on im login response: " + msg.toString());
        ImLog.debug(TAG, "mars_im on im login response: " + msg.toString());

        // Any code other than 1 leaves the proxy marked as not logged in.
        MarsServiceProxy.instance.setLoggedIn(1 == msg.getResultCode());

        // Only code 0 clears the token and retries. Other non-1 codes end the attempt without a
        // retry.
        if (0 == msg.getResultCode()) {
            LogUtil.debug(TAG, "mars_im im login fail, clear im token, retry login");
            ImLog.debug(TAG, "mars_im im login fail, clear im token, retry login");

            // 发现Token失效，清空已保存的Token，并重试登录
            ImTokenStore.setToken(null);
            MarsServiceProxy.startLogin();
        }

    }

}
