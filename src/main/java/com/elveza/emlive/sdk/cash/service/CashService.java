package com.elveza.emlive.sdk.cash.service;

/**
 * Cash service of the live SDK, handed out by SdkServices.
 */
public interface CashService {
}
