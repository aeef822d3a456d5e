package com.elveza.emlive.sdk.charge.service;

/**
 * The implementation of {@link ChargeService} that SdkServices hands out.
 */
public class ChargeServiceImpl implements ChargeService {
}
