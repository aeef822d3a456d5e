package com.elveza.mars.im.api;

/**
 * A task as the IM service runs it: it encodes its request, decodes the reply and is told when it
 * ends.
 */
public interface MarsTask extends com.elveza.mars.im.remote.MarsTask {

    byte[] encodeRequest();

    /**
     * @return a StnLogic.RESP_FAIL_HANDLE_* code
     */
    int decodeResponse(byte[] data);

    void onTaskEnd(int errType, int errCode);
}
