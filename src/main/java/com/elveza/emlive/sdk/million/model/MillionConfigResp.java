package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer holding the quiz game's settings.
 */
public class MillionConfigResp extends Response {

    public MillionConfig data;
}
