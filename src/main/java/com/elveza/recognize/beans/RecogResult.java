package com.elveza.recognize.beans;

import com.elveza.recognize.consts.RecogConsts;

/**
 * The outcome of a recognition: result code 1 means success, the channel tells how the
 * picture was taken (scan, camera, gallery) and the file path where it was saved.
 */
public class RecogResult {

    private int resultCode;
    private RecogConsts.RECOG_CHANNEL channel;
    private String filePath;

    public RecogResult(int resultCode, RecogConsts.RECOG_CHANNEL channel, String filePath) {
        this.resultCode = resultCode;
        this.channel = channel;
        this.filePath = filePath;
    }

    public int getResultCode() {
        return resultCode;
    }

    public RecogConsts.RECOG_CHANNEL getChannel() {
        return channel;
    }

    public String getFilePath() {
        return filePath;
    }
}
