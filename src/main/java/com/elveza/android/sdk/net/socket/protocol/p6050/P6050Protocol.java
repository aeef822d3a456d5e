/*
 * Encodes a 6050 five day minute request from a DataBundle and decodes the answer into a bundle
 * holding the code and a list of day bundles. The Object overloads cast and delegate to the typed
 * encode and decode, so requests must be DataBundle and responses byte arrays. Decode works on two
 * levels: it reads a day count, then for each day a three field header followed by that day's own
 * counted minute list, which it puts on the day bundle under MINUTES. The response bundle itself
 * holds REQUEST_CODE and DAYS only; minute rows are reached through each day.
 */
package com.elveza.android.sdk.net.socket.protocol.p6050;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 五日分时 (6050): the minutes of the last days of one code. The answer carries one bundle per day
 * under {@link #DAYS}: its date, previous close and trailing count, then its minutes under {@link
 * #MINUTES}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6050)
public class P6050Protocol extends SocketCodec implements CommonProtocolFields {

    /**
     * Client kind, written second through UInt8Parser; ANDROID goes out as 2 and IOS as 1.
     */
    public static final SocketField<ClientAgentType, SocketEnumParser<ClientAgentType, Short>> CLIENT_AGENT =
            SocketField.of("$clientagent", SocketEnumParser.of(ClientAgentType.class, UInt8Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CLIENT_VERSION =
            SocketField.of("$clientversion", Int32Parser.INSTANCE);
    /**
     * Bundle key is $code: it is written last in the request and is the single header field read
     * back from the answer.
     */
    public static final SocketField<String, StringParser> REQUEST_CODE = SocketField.of("$code", StringParser.INSTANCE);
    /**
     * A second string, stored under $codeid and written just before REQUEST_CODE; it is only sent,
     * never read back.
     */
    public static final SocketField<String, StringParser> CODE_ID = SocketField.of("$codeid", StringParser.INSTANCE);
    /**
     * 16 bit number of days asked for, written between START_DATE and REQUEST_OPTION.
     */
    public static final SocketField<Short, Int16Parser> DAY_COUNT = SocketField.of("$daycount", Int16Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> DAY_DATE = SocketField.of("$daydate", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> DAY_PREV_CLOSE =
            SocketField.of("$dayprevclose", Int64Parser.INSTANCE);
    /**
     * Set by decode on the response bundle, one entry per day in the order the answer lists them.
     */
    public static final DataKey<List<DataBundle>> DAYS = DataKey.of("$days");
    /**
     * 32 bit kind written first, ahead of the client fields.
     */
    public static final SocketField<Integer, Int32Parser> REQUEST_KIND = SocketField.of("$kind", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> MINUTE_AVG = SocketField.of("$minuteavg", Int64Parser.INSTANCE);
    /**
     * Fifth and last column of a minute row, after MINUTE_VOLUME.
     */
    public static final SocketField<Long, Int64Parser> MINUTE_EXTRA =
            SocketField.of("$minuteextra", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> MINUTE_PRICE =
            SocketField.of("$minuteprice", Int64Parser.INSTANCE);
    /**
     * Put on each day bundle, not on the response, so a caller reaches minutes by going through
     * DAYS first.
     */
    public static final DataKey<List<DataBundle>> MINUTES = DataKey.of("$minutes");
    public static final SocketField<Long, Int64Parser> MINUTE_TIME =
            SocketField.of("$minutetime", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> MINUTE_VOLUME =
            SocketField.of("$minutevolume", Int64Parser.INSTANCE);
    public static final SocketField<Byte, Int8Parser> REQUEST_MODE = SocketField.of("$mode", Int8Parser.INSTANCE);
    public static final SocketField<Byte, Int8Parser> REQUEST_OPTION = SocketField.of("$option", Int8Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> START_DATE = SocketField.of("$startdate", Int64Parser.INSTANCE);
    /**
     * 64 bit value read as the third field of each day header, just before that day's minute
     * count.
     */
    public static final SocketField<Long, Int64Parser> TRAILING_COUNT =
            SocketField.of("$trailingcount", Int64Parser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * Serialises the nine request fields into a fresh in-memory stream and returns its bytes; the
     * context is unused.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(REQUEST_KIND, CLIENT_AGENT, CLIENT_VERSION, REQUEST_MODE, START_DATE, DAY_COUNT,
                REQUEST_OPTION, CODE_ID, REQUEST_CODE).write(request, os);
        return os.toByteArray();
    }

    /**
     * The answer is one sequential stream, so every read below depends on the one before it having
     * consumed exactly its own bytes.
     */
    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(REQUEST_CODE).read(is);
        // The days follow the header, preceded by their count; each day is followed by its minutes.
        int count = UInt16Parser.INSTANCE.readFrom(is);
        List<DataBundle> rows = new ArrayList<>();
        // With a count of 2 the stream is read as: day 1 header, day 1 minute count and rows, then
        // day 2 header, day 2 minute count and rows; a count of 0 skips the loop and leaves DAYS
        // empty.
        for (int i = 0; i < count; i++) {
            // Each day's header must be read before its minutes because the minute count follows
            // TRAILING_COUNT in the stream.
            DataBundle day = CompositeParser.of(DAY_DATE, DAY_PREV_CLOSE, TRAILING_COUNT).read(is);
            // The minute list carries its own count, so days can have different numbers of
            // minutes; the list is attached to this day before moving on.
            day.put(MINUTES, ListParser.of(CompositeParser.of(MINUTE_TIME, MINUTE_PRICE, MINUTE_AVG, MINUTE_VOLUME,
                    MINUTE_EXTRA)).withLength(UInt16Parser.INSTANCE).read(is));
            rows.add(day);
        }
        // The day list is stored as it was built, in stream order.
        response.put(DAYS, rows);
        return response;
    }
}
