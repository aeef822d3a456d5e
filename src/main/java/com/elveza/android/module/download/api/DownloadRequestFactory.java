package com.elveza.android.module.download.api;

public interface DownloadRequestFactory {

    /**
     * 创建下载请求
     *
     * @param uri 文件的uri
     * @return 下载请求
     */
    DownloadRequest createRequest(String uri);
}
