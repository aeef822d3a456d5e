package com.elveza.emlive.sdk.gift.service;

/**
 * The implementation of {@link GiftService} that SdkServices hands out.
 */
public class GiftServiceImpl implements GiftService {
}
