package com.elveza.android.sdk.net.socket.protocol.p5533.dto;

/**
 * A used name row of a 5533 answer, as the used name updater collects it: the row with the used
 * name text kept for the search match.
 */
public class UsedNameInfo extends UsedNameDto {

    public String usedName;
}
