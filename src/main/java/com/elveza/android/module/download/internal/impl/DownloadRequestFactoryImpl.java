/*
 * Builds each request as a DownloadRequestImpl for the given URI, so callers only see the abstract
 * API types.
 */
package com.elveza.android.module.download.internal.impl;

import com.elveza.android.module.download.api.DownloadRequest;
import com.elveza.android.module.download.api.DownloadRequestFactory;

public class DownloadRequestFactoryImpl implements DownloadRequestFactory {

    @Override
    public DownloadRequest createRequest(String uri) {
        return new DownloadRequestImpl(uri);
    }
}
