package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer of the cash server about the account the user is paid on; its result and message.
 */
public class GetUserPayAccountResponse extends Response {
}
