/*
 * Outside code: a stand-in for the AnyChat video SDK (com.soltetra.anychat), which no registry
 * serves, written from its callers in this project.
 */
package com.soltetra.anychat;

/**
 * Stand-in: video call requests, replies and session starts.
 */
public interface AnyChatVideoCallEvent {

    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags,
                                 int dwParam, String userStr);
}
