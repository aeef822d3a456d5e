package com.elveza.sdk.home;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * The ads of one page from the market ad service, for the quote pages: code 609, the page id as
 * the tag and the MarketAdResponse as the response.
 */
public class MarketAdEvent extends ResponseEvent {
}
