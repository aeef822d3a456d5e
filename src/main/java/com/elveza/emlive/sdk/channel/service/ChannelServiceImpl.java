package com.elveza.emlive.sdk.channel.service;

/**
 * The implementation of {@link ChannelService} that SdkServices hands out.
 */
public class ChannelServiceImpl implements ChannelService {
}
