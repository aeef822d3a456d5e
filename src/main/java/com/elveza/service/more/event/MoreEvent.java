package com.elveza.service.more.event;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * The result of a request of {@code MoreService}, posted with the request's id as its request
 * type; on success its data is the answer, else it carries none.
 */
public class MoreEvent extends ResponseEvent {
}
