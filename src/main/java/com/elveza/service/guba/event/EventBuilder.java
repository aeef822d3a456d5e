/*
 * ResponseEvent subclass with no body of its own; QaApiImpl chains its inherited setters to build
 * the events it posts.
 */
package com.elveza.service.guba.event;

import com.elveza.android.network.connect.ResponseEvent;

public class EventBuilder extends ResponseEvent {
}
