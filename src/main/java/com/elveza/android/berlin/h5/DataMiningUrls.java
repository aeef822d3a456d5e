package com.elveza.android.berlin.h5;

/**
 * Keys of the H5 pages opened for a result: the page hands its result data back under
 * {@link #extraResultData}.
 */
public class DataMiningUrls {

    public static final String extraResultData = "extraResultData";
}
