package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer holding the token the IM login of the quiz game uses.
 */
public class MillionIMAuthResp extends Response {

    public MillionToken data;

    public static class MillionToken {
        public String token;
    }
}
