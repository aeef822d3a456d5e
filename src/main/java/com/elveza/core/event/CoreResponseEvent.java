package com.elveza.core.event;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * The response events that the core layer posts on the EventBus ({@link EventDispatcher} builds
 * them); display-layer dispatchers subscribe to this type.
 */
public class CoreResponseEvent extends ResponseEvent {
}
