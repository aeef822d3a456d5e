package com.elveza.emlive.sdk.misc.service;

/**
 * The implementation of {@link MiscService} that SdkServices hands out.
 */
public class MiscServiceImpl implements MiscService {
}
