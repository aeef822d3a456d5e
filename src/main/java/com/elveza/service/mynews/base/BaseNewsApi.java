/*
 * Empty subclass of EventDispatcher that adds nothing of its own.
 */
package com.elveza.service.mynews.base;

import com.elveza.core.event.EventDispatcher;

public class BaseNewsApi extends EventDispatcher {
}
