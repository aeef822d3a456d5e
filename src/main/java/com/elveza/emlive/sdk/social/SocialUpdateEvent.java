package com.elveza.emlive.sdk.social;

/**
 * Tells social screens on the EventBus that social entries changed.
 */
public class SocialUpdateEvent {
}
