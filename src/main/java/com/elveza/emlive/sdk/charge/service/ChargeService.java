package com.elveza.emlive.sdk.charge.service;

/**
 * Recharge service of the live SDK, handed out by SdkServices.
 */
public interface ChargeService {
}
