package com.elveza.emlive.sdk.pay.service;

/**
 * The implementation of {@link PayService} that SdkServices hands out.
 */
public class PayServiceImpl implements PayService {
}
