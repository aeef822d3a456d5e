/*
 * Declares a codec for a LINUX server that sends one stock code string and reads eight 64-bit head
 * amounts as Long values. The amounts come in buy and sell pairs for super-large, large, medium
 * and small orders. QuoteTableCodec gets both lists through the two overridden hooks. The
 * annotation sets neither protocolId nor id, so both keep their default of 0.
 */
package com.elveza.android.sdk.net.socket.protocol.moneyflow;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Money flow of a stock for the day: buy and sell amounts by order size.
 */
@Nature(serverType = Nature.ServerType.LINUX)
public class MarketInfoProtocol extends QuoteTableCodec {

    public static final SocketField<String, StringParser> stockCodeField = SocketField.of("$stockCodeField", StringParser.INSTANCE);
    /**
     * Int64Parser makes each amount a Long, so values past the 32-bit limit of 2147483647 still
     * fit.
     */
    public static final SocketField<Long, Int64Parser> superLargeBuyField = SocketField.of("$superLargeBuyField", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> superLargeSellField = SocketField.of("$superLargeSellField", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> largeBuyField = SocketField.of("$largeBuyField", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> largeSellField = SocketField.of("$largeSellField", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> mediumBuyField = SocketField.of("$mediumBuyField", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> mediumSellField = SocketField.of("$mediumSellField", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> smallBuyField = SocketField.of("$smallBuyField", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> smallSellField = SocketField.of("$smallSellField", Int64Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // Returns a new array on each call, holding only the stock code.
        return new SocketField<?, ?>[] {stockCodeField};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // Within each size, buy comes before sell, going from super-large down to small; the codec
        // receives the fields in exactly this order.
        return new SocketField<?, ?>[] {superLargeBuyField, superLargeSellField, largeBuyField, largeSellField, mediumBuyField, mediumSellField, smallBuyField, smallSellField};
    }
}
