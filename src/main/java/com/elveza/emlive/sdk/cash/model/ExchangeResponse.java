package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer of an exchange: result 1 when it was booked, else the reason in the message.
 */
public class ExchangeResponse extends Response {
}
