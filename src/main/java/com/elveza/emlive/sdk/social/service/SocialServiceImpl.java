package com.elveza.emlive.sdk.social.service;

/**
 * The implementation of {@link SocialService} that SdkServices hands out.
 */
public class SocialServiceImpl implements SocialService {
}
