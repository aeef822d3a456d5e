package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer to a submitted answer: state 0 when it was taken, 1 when it came too late.
 */
public class MillionAnswerResp extends Response {

    public MillionAnswer data;

    public static class MillionAnswer {
        public int state;
    }
}
