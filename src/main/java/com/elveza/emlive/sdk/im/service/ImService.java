package com.elveza.emlive.sdk.im.service;

/**
 * IM service of the live SDK, handed out by SdkServices.
 */
public interface ImService {
}
