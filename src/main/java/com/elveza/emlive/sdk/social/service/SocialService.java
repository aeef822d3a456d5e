package com.elveza.emlive.sdk.social.service;

/**
 * Social service of the live SDK, handed out by SdkServices.
 */
public interface SocialService {
}
