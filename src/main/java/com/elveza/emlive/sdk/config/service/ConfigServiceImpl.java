package com.elveza.emlive.sdk.config.service;

/**
 * The implementation of {@link ConfigService} that SdkServices hands out.
 */
public class ConfigServiceImpl implements ConfigService {
}
