/*
 * Reads and writes one day of the 6125 broker history as a DataBundle. The day is stored as a flat
 * struct of 22 fields: date and close, then four fields for each of five brokers. read parses the
 * struct with StructParser and then gathers each broker's four values into a BrokerRecord. The
 * resulting five-element array is stored under BrokerHistoryProtocol.brokers next to the flat
 * fields. write emits only the flat fields, so the brokers array has no effect on the bytes
 * written.
 */
package com.elveza.android.sdk.net.socket.protocol.p6125.parser;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.protocol.p6125.BrokerHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6125.dto.BrokerRecord;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One day of the broker history (6125): its date and close, then the five top brokers, each with
 * its three names and its percent. The brokers are also handed over together under
 * {@link BrokerHistoryProtocol#brokers}.
 */
public class TableDataListDecoder extends BaseParser<DataBundle> {

    /**
     * The order matters twice: it is the wire layout, and read finds broker i's fields at index 2
     * + 4i. Inserting a field before the brokers, or changing the group size, would misalign every
     * BrokerRecord.
     */
    private static final SocketField<?, ?>[] FIELDS = {
            BrokerHistoryProtocol.date, BrokerHistoryProtocol.close,
            BrokerHistoryProtocol.brokerName1, BrokerHistoryProtocol.brokerName1TC, BrokerHistoryProtocol.brokerName1EN, BrokerHistoryProtocol.brokerPercent1,
            BrokerHistoryProtocol.brokerName2, BrokerHistoryProtocol.brokerName2TC, BrokerHistoryProtocol.brokerName2EN, BrokerHistoryProtocol.brokerPercent2,
            BrokerHistoryProtocol.brokerName3, BrokerHistoryProtocol.brokerName3TC, BrokerHistoryProtocol.brokerName3EN, BrokerHistoryProtocol.brokerPercent3,
            BrokerHistoryProtocol.brokerName4, BrokerHistoryProtocol.brokerName4TC, BrokerHistoryProtocol.brokerName4EN, BrokerHistoryProtocol.brokerPercent4,
            BrokerHistoryProtocol.brokerName5, BrokerHistoryProtocol.brokerName5TC, BrokerHistoryProtocol.brokerName5EN, BrokerHistoryProtocol.brokerPercent5};

    @SuppressWarnings("unchecked")
    @Override
    protected DataBundle read(InputStream in) throws Exception {
        DataBundle day = StructParser.of(FIELDS).read(in);
        BrokerRecord[] brokers = new BrokerRecord[5];
        for (int i = 0; i < brokers.length; i++) {
            // Worked example: for broker 1 (i = 0), first is 2, covering FIELDS[2..5]; for broker
            // 5 (i = 4), first is 18, covering FIELDS[18..21], the last index of the 22-element
            // array.
            int first = 2 + i * 4;
            // The unchecked casts, covered by the suppression above, assume three String name
            // fields and an Integer percent. The percent is passed as BrokerRecord's buyVolume.
            brokers[i] = new BrokerRecord(day.get((SocketField<String, ?>) FIELDS[first]),
                    day.get((SocketField<String, ?>) FIELDS[first + 1]),
                    day.get((SocketField<String, ?>) FIELDS[first + 2]),
                    day.get((SocketField<Integer, ?>) FIELDS[first + 3]));
        }
        day.put(BrokerHistoryProtocol.brokers, brokers);
        return day;
    }

    @Override
    protected void write(DataBundle day, OutputStream out) throws Exception {
        // Writes only the flat fields, so the day must hold all 22 keys; the brokers array is
        // ignored.
        StructParser.of(FIELDS).write(day, out);
    }
}
