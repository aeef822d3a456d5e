package com.elveza.emlive.sdk.im.service;

/**
 * The implementation of {@link ImService} that SdkServices hands out.
 */
public class ImServiceImpl implements ImService {
}
