package com.elveza.emlive.sdk.config.service;

/**
 * Configuration service of the live SDK, handed out by SdkServices.
 */
public interface ConfigService {
}
