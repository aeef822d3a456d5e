package com.elveza.emlive.sdk.pay.service;

/**
 * Payment service of the live SDK, handed out by SdkServices.
 */
public interface PayService {
}
