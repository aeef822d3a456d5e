/*
 * Callback that receives each search result or error as a ResponseEvent.
 */
package com.elveza.service.search.api;

import com.elveza.android.network.connect.ResponseEvent;

public interface SearchEventHandler {
	public boolean handleEvent(ResponseEvent event);
}
