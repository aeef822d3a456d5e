package com.elveza.emlive.sdk.cash.service;

/**
 * The implementation of {@link CashService} that SdkServices hands out.
 */
public class CashServiceImpl implements CashService {
}
