package com.elveza.emlive.sdk.gift.service;

/**
 * Gift service of the live SDK, handed out by SdkServices.
 */
public interface GiftService {
}
