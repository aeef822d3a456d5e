package com.elveza.emlive.sdk.redpacket.service;

/**
 * The implementation of {@link RedPacketService} that SdkServices hands out.
 */
public class RedPacketServiceImpl implements RedPacketService {
}
