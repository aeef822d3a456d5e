/*
 * Defines a download request that carries a URI and collects optional hints through setters. Each
 * setter returns the request itself, so calls chain up to start, which hands the work off using
 * the given Context and may throw InvalidParamsException.
 */
package com.elveza.android.module.download.api;

import android.content.Context;

/**
 * 下载请求
 */
public abstract class DownloadRequest {

    private final String uri;

    public DownloadRequest(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * 设置文件的mime类型
     */
    public abstract DownloadRequest setMimeType(String mimeType);

    /**
     * 设置文件的contentDisposition，将自动解析出文件名
     */
    public abstract DownloadRequest setContentDisposition(String contentDisposition);

    /**
     * 开始下载
     *
     * @param context 上下文
     */
    public abstract void start(Context context) throws InvalidParamsException;

    public static class InvalidParamsException extends Exception {

        public InvalidParamsException(String detailMessage) {
            super(detailMessage);
        }
    }
}
