package com.elveza.android.sdk.net.socket;

/**
 * Posted on the EventBus when the cached level-2 permission of the user has changed (see
 * {@link PermissionManager2}).
 */
public class PermissionChangedEvent {
}
