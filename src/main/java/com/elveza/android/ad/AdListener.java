package com.elveza.android.ad;

/**
 * Something shown only in a time window; an empty start or end leaves that side open.
 */
public interface AdListener {

    String getStartTime();

    String getEndTime();
}
