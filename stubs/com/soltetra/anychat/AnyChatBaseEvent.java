/*
 * Outside code: a stand-in for the AnyChat video SDK (com.soltetra.anychat), which no registry
 * serves, written from its callers in this project.
 */
package com.soltetra.anychat;

/**
 * Stand-in: connection, login and room events of the video server.
 */
public interface AnyChatBaseEvent {

    void OnAnyChatConnectMessage(boolean bSuccess);

    void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

    void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

    void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

    void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

    void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
