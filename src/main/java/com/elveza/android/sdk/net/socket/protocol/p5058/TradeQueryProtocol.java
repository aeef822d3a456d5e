/*
 * Encodes and decodes protocol 5058, a per-code trade-detail query. The request names the columns
 * it wants as short field ids. The response echoes that id list, and decode builds each row's
 * layout from it before reading the rows into tableDataField. The ids come from a shared registry
 * filled by the static field declarations below. Many public constants are aliases that hold the
 * same field objects. When the context asks for it, decode also reports a delay taken from the
 * last row.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058;

import android.os.SystemClock;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.BaseProtocol;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.parser.number.CountParser;
import com.elveza.android.sdk.net.socket.parser.number.IntParser;
import com.elveza.android.sdk.net.socket.parser.number.LongParser;
import com.elveza.android.sdk.net.socket.parser.number.ShortParser;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;
import com.elveza.android.simplifiedspeedmeasure.SpeedMeasureClock;
import com.elveza.android.simplifiedspeedmeasure.SpeedMeasureReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5058)
public class TradeQueryProtocol extends BaseProtocol implements CommonProtocolFields {

    /**
     * Maps short ids to the fields registered at ids 1 to 5, and the fieldIdList parser resolves
     * ids through it. It must be declared before those registrations, because static initializers
     * run in text order and register would otherwise be called on null.
     */
    public static final FieldIdParser.Registry<Short>
            fieldIds = new FieldIdParser.Registry<Short>();

    public static final SocketField<String, StringParser>
            codeField = SocketField.of("code", StringParser.INSTANCE);
    /**
     * 请求字段ID列表
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>>
            fieldIdList = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(fieldIds, ShortParser.INSTANCE)).withLength(ShortParser.INSTANCE));

    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>>
            flagField = SocketField.of("$flag", SocketEnumParser.of(RequestType.class, ShortParser.INSTANCE));
    /**
     * Both aliases hold the same object as flagField, so a value put under any of the three names
     * is read back under the others.
     */
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE = flagField;
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> requestTypeField = flagField;

    public static final SocketField<Integer, IntParser>
            extPara1Field = SocketField.of("$extpara1", IntParser.INSTANCE);

    public static final SocketField<Integer, IntParser>
            extPara2Field = SocketField.of("$extpara2", IntParser.INSTANCE);

    public static final SocketField<ClearStatus, SocketEnumParser<ClearStatus, Short>>
            clearStatusField = SocketField.of("$clearstatus", SocketEnumParser.of(ClearStatus.class, ShortParser.INSTANCE));

    /**
     * Read with CountParser, the same parser that reads the row-count prefix in decode.
     */
    public static final SocketField<Integer, CountParser>
            totalCountField = SocketField.of("$totalCount", CountParser.INSTANCE);

    /**
     * A plain DataKey rather than a SocketField, so it is in neither struct. Decode fills it after
     * the rows are read.
     */
    public static final DataKey<DataBundle[]>
            tableDataField = DataKey.of("$tableData");

    public static final SocketField<Integer, IntParser>
            iTimeField = fieldIds.register(Short.valueOf((short) 1), SocketField.of("$iTime", IntParser.INSTANCE));

    public static final SocketField<Long, LongParser>
            liPriceField = fieldIds.register(Short.valueOf((short) 2), SocketField.of("$liPrice", LongParser.INSTANCE));
    public static final SocketField<Long, LongParser>
            liVolumeField = fieldIds.register(Short.valueOf((short) 3), SocketField.of("$liVolume", LongParser.INSTANCE));
    public static final SocketField<Long, LongParser>
            liTradeNumField = fieldIds.register(Short.valueOf((short) 4), SocketField.of("$liTradeNum", LongParser.INSTANCE));
    public static final SocketField<TradeFlagType, SocketEnumParser<TradeFlagType, Short>>
            tradeFlagField = fieldIds.register(Short.valueOf((short) 5), SocketField.of("$cTradeFlag", SocketEnumParser.of(TradeFlagType.class, ShortParser.INSTANCE)));

    /** The names the deal pages use for the same columns and keys. */
    public static final SocketField<String, StringParser> CODE = codeField, STOCK_CODE = codeField, stockCodeField = codeField;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = fieldIdList,
            REQUEST_FIELDS = fieldIdList, requestFieldsField = fieldIdList;
    public static final SocketField<Integer, IntParser> COUNT = extPara1Field, REQUEST_COUNT = extPara1Field,
            countField = extPara1Field;
    public static final DataKey<DataBundle[]> DEAL_DETAILS = tableDataField, DEAL_LIST = tableDataField,
            detailsField = tableDataField;
    public static final SocketField<Integer, IntParser> DEAL_TIME = iTimeField, dealTimeField = iTimeField;
    public static final SocketField<Long, LongParser> DEAL_PRICE = liPriceField, priceField = liPriceField,
            dealPriceField = liPriceField;
    public static final SocketField<Long, LongParser> DEAL_VOLUME = liVolumeField, dealVolumeField = liVolumeField;
    public static final SocketField<Long, LongParser> tradeCountField = liTradeNumField;
    public static final SocketField<TradeFlagType, SocketEnumParser<TradeFlagType, Short>> DEAL_FLAG = tradeFlagField,
            dealFlagField = tradeFlagField, DEAL_DIRECTION = tradeFlagField, dealDirectionField = tradeFlagField;

    @Override
    public Object encodeRequest(SocketContext header, Object data) {
        return encode(header, (DataBundle) data);
    }

    @Override
    public Object decodeResponse(SocketContext header, Object data) {
        return decode(header, (byte[]) data);
    }

    public byte[] encode(SocketContext header, DataBundle body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For a COUNT request, extPara2 is forced to 0 and the caller's bundle is changed in
        // place. Other request types send whatever value the caller set.
        if (body.get(flagField) == RequestType.COUNT) {
            body.put(extPara2Field, 0);
        }
        // The order here is the wire layout: protocol header, request header, code,
        // short-length-prefixed id list, flag, then the two extra parameters.
        StructParser.of(PROTOCOL_HEADER, REQUEST_HEADER, codeField, fieldIdList, flagField, extPara1Field, extPara2Field).writeTo(body, out);
        return out.toByteArray();
    }

    public DataBundle decode(SocketContext header, byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The response layout differs from the request. It has no request header, and the clear
        // status and total count follow the id list in place of the flag and parameters.
        DataBundle body = StructParser.of(PROTOCOL_HEADER, codeField, fieldIdList, clearStatusField, totalCountField).readFrom(in);
        // Each row's struct is built from the id list just read, so rows carry exactly the echoed
        // columns in that order. An echoed list of time then price reads an int then a long per
        // row, and the row count comes first.
        DataBundle[] array = ArrayParser.of(StructParser.of(body.get(fieldIdList))).withLength(CountParser.INSTANCE).readFrom(in);
        body.put(tableDataField, array);
        // Runs only after the rows are stored, since the report reads them from the body.
        reportSpeed(header, body);
        return body;
    }

    // Reports the delay of the last row's time when speed measurement is enabled; failures are ignored.
    private void reportSpeed(SocketContext header, DataBundle body) {
        try {
            if (!header.get(ExtraField.SPEED_MEASURE).isTrue()) {
                return;
            }
            String code = body.get(codeField);
            if (code == null) {
                return;
            }
            DataBundle[] array = body.get(tableDataField);
            if (array == null || array.length <= 0) {
                return;
            }
            // Only the newest position is used. With three rows, array[2] supplies the time.
            Integer time = array[array.length - 1].get(iTimeField);
            if (time == null) {
                return;
            }
            long baseL = SpeedMeasureClock.getInstance().getBaseTime();
            // Uses milliseconds since boot, not wall-clock time, as the report timestamp.
            long curL = SystemClock.elapsedRealtime();
            long l = SpeedMeasureReporter.computeDelay(time, baseL);
            String ip = EmSocketManager.getCurrentServer();
            // A zero or negative delay is dropped without a report.
            if (l > 0) {
                SpeedMeasureReporter.report(new DataBundle()
                        .put(SpeedMeasureReporter.KEY_CODE, code)
                        .put(SpeedMeasureReporter.KEY_TIMESTAMP, curL)
                        .put(SpeedMeasureReporter.KEY_DELAY, l)
                        .put(SpeedMeasureReporter.KEY_SERVER, ip));
            }
        } catch (Exception e) {
        }
    }

}
