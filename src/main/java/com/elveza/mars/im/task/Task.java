package com.elveza.mars.im.task;

import android.os.Bundle;

import com.elveza.mars.im.api.MarsTask;

/**
 * Base of every IM task: holds the properties bundle that the service turns into a Mars task
 * (cmd id, channels, auth) and hands the reply to {@link #onResponse(byte[])}.
 */
public abstract class Task implements MarsTask {

    private final Bundle properties = new Bundle();

    public Task() {
        properties.putBoolean("long_support", true);
        properties.putBoolean("short_support", false);
        properties.putBoolean("need_auth", true);
        // Every task here reads a reply, so none is send-only.
        properties.putBoolean("send_only", false);
    }

    @Override
    public Bundle getProperties() {
        return properties;
    }

    public void setCmdId(int cmdId) {
        properties.putInt("cmd_id", cmdId);
    }

    public void setNeedAuthed(boolean needAuthed) {
        properties.putBoolean("need_auth", needAuthed);
    }

    public void setShortLinkSupport(boolean support) {
        properties.putBoolean("short_support", support);
    }

    /**
     * @return a StnLogic.RESP_FAIL_HANDLE_* code
     */
    public abstract int onResponse(byte[] data);

    @Override
    public int decodeResponse(byte[] data) {
        return onResponse(data);
    }
}
