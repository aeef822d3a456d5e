package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer of a follow request; the message is shown to the user.
 */
public class AddFollowResponse extends Response {
}
