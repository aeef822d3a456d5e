package com.elveza.emlive.sdk.label.model;

import com.elveza.emlive.sdk.Response;

/**
 * Server answer that carries one page of a label's posts.
 */
public class LabelSocialResponse extends Response {

    private LabelSocialEntity data;

    public LabelSocialEntity getData() {
        return data;
    }
}
