package com.elveza.emlive.sdk.social;

/**
 * Tells social screens that an entry changed; type says what changed and data carries it.
 */
public class SocialUpdateEvent {

    public int type;

    public Object data;
}
