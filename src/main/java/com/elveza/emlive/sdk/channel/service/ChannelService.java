package com.elveza.emlive.sdk.channel.service;

/**
 * Channel service of the live SDK, handed out by SdkServices.
 */
public interface ChannelService {
}
