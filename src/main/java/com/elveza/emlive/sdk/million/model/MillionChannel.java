package com.elveza.emlive.sdk.million.model;

/**
 * The live channel of a quiz show: its id, its state (1 and 4 are playing) and the FLV address of
 * its stream.
 */
public class MillionChannel {

    private int id;
    private int state;
    private String flvDownstreamAddress;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }
}
