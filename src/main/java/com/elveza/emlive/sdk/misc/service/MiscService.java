package com.elveza.emlive.sdk.misc.service;

/**
 * Miscellaneous service of the live SDK, handed out by SdkServices.
 */
public interface MiscService {
}
