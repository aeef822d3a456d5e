/*
 * Outside code: a stand-in for the AnyChat video SDK (com.soltetra.anychat), which no registry
 * serves, written from its callers in this project.
 */
package com.soltetra.anychat;

/**
 * Stand-in: events of server objects such as queues.
 */
public interface AnyChatObjectEvent {

    void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1,
                              int dwParam2, int dwParam3, int dwParam4, String strParam);
}
