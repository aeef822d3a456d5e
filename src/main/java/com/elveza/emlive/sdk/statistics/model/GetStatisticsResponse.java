package com.elveza.emlive.sdk.statistics.model;

import com.elveza.emlive.sdk.Response;

/**
 * Answer of a statistics report; result 1 means it was stored.
 */
public class GetStatisticsResponse extends Response {
}
