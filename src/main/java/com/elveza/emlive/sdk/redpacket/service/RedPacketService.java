package com.elveza.emlive.sdk.redpacket.service;

/**
 * Red packet service of the live SDK, handed out by SdkServices.
 */
public interface RedPacketService {
}
