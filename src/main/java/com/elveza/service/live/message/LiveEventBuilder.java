package com.elveza.service.live.message;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * The result of a live-page request (type 1 channels, 2 banners), posted under the request's id.
 */
public class LiveEventBuilder extends ResponseEvent {
}
