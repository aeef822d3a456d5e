package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer holding the user's standing in the quiz game.
 */
public class MillionUserStateResp extends Response {

    private MillionUserState data;

    public MillionUserState getData() {
        return data;
    }
}
