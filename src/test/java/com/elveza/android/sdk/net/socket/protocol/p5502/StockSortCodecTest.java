/*
 * Round-trips StockSortCodec. A watchlist sort request is encoded and compared byte for byte with
 * a hand-built little-endian buffer. Then a hand-built answer is decoded into rows keyed by the
 * requested fields. Field ids come from P5501Request.SortFieldMapper, so the buffers follow
 * whatever ids it assigns.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.util.AppContextHolder;
import com.elveza.intl.LocaleManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockSortCodecTest {

    /**
     * The mapper's id for a field, narrowed to the single byte the wire carries.
     */
    private static byte id(SocketField<?, ?> field) {
        return P5501Request.SortFieldMapper.getId(field).byteValue();
    }

    /**
     * A short length, then the bytes. The length counts chars, which matches the byte count for
     * the ASCII symbols used here.
     */
    private static void putText(ByteBuffer buffer, String text) {
        buffer.putShort((short) text.length()).put(text.getBytes());
    }

    @Test
    public void encodesWatchlistSortRequestAndDecodesRowsToPlainSymbols() {
        // Both holders get the Robolectric application before the codec runs.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        LocaleManager.init(RuntimeEnvironment.getApplication());
        DataBundle request = new DataBundle()
                .put(StockSortCodec.protocolFlag, (short) 0)
                .put(StockSortCodec.sortId, 5)
                .put(StockSortCodec.sortType, SortType.DESC)
                .put(StockSortCodec.startPosition, 0)
                .put(StockSortCodec.requestCount, 2)
                .put(StockSortCodec.fieldIdList, new SocketField<?, ?>[]{P5501Request.CODE, P5501Request.market})
                .put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN)
                .put(StockSortCodec.requestData, new String[]{"SH|600000", "HK|00700"});
        // A 1 + 2 + 1 + 2 + 2 byte header, the field count 2 with its two ids, one more byte, then
        // 11 and 10 bytes of symbols: 33.
        ByteBuffer expected = ByteBuffer.allocate(33).order(ByteOrder.LITTLE_ENDIAN);
        expected.put((byte) 0).putShort((short) 5).put((byte) 1).putShort((short) 0).putShort((short) 2)
                .put((byte) 2).put(id(P5501Request.CODE)).put(id(P5501Request.market)).put((byte) 1);
        putText(expected, "SH|600000");
        putText(expected, "HK|00700");
        assertArrayEquals(expected.array(), new StockSortCodec().encode(new SocketContext(), request));

        // Flag, field count and ids, the short total 9 and the short row count 2, then for each
        // row its code text and an int market: 8 + 18 + 15 = 41.
        ByteBuffer answer = ByteBuffer.allocate(41).order(ByteOrder.LITTLE_ENDIAN);
        answer.put((byte) 0).put((byte) 2).put(id(P5501Request.CODE)).put(id(P5501Request.market))
                .putShort((short) 9).putShort((short) 2);
        putText(answer, "HKGREY|08001");
        answer.putInt(160);
        putText(answer, "SZ|000001");
        answer.putInt(0);
        DataBundle response = new StockSortCodec().decode(new SocketContext(), answer.array());

        List<DataBundle> rows = response.get(StockSortCodec.tableData);
        assertEquals(2, rows.size());
        assertEquals("grey-market rows come back under the plain HK market", "HK|08001", rows.get(0).get(P5501Request.CODE));
        // The raw 160 is not passed through; the row carries 116 beside the plain code.
        assertEquals(116, (int) rows.get(0).get(P5501Request.market));
        assertEquals("SZ|000001", rows.get(1).get(P5501Request.CODE));
        assertNull("no traditional-Chinese symbol outside that locale", rows.get(1).get(P5501Request.resolvedSymbol));
        // The total comes from the short 9, not from the two rows actually sent.
        assertEquals(9, (short) response.get(StockSortCodec.totalDataCount));
    }
}
