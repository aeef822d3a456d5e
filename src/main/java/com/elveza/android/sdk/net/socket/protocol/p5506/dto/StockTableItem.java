package com.elveza.android.sdk.net.socket.protocol.p5506.dto;

/**
 * A stock table row of a 5506 answer, as the table updater collects it before saving.
 */
public class StockTableItem extends StockDataDto {
}
