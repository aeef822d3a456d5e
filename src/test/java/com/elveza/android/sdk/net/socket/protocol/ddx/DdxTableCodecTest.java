/*
 * Checks DdxTableCodec's little-endian request and answer layouts, and its static mergeRows.
 * mergeRows folds a list of dated rows into an int[][] of date and ddx pairs kept in date order.
 * The helpers build rows whose ddx is ten times the date, so any value shows which input row it
 * came from. They read the date column back for comparison.
 */
package com.elveza.android.sdk.net.socket.protocol.ddx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.SocketContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DdxTableCodecTest {

    private static List<DataBundle> rows(int... dates) {
        List<DataBundle> rows = new ArrayList<>();
        for (int date : dates) {
            rows.add(new DataBundle().put(DdxTableCodec.dateField, date).put(DdxTableCodec.ddxField, date * 10));
        }
        return rows;
    }

    private static int[] dates(int[][] rows) {
        int[] dates = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            dates[i] = rows[i][0];
        }
        return dates;
    }

    @Test
    public void encodesRequestAndDecodesDailyRows() {
        DataBundle request = new DataBundle()
                .put(DdxTableCodec.codeField, "SZ000001")
                .put(DdxTableCodec.dueDateField, 20240105)
                .put(DdxTableCodec.requestCountField, (short) 2);
        ByteBuffer expected = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // The code's length 8, its eight bytes, the due date as an int and the count as a short:
        // 16 bytes in all.
        expected.putShort((short) 8).put("SZ000001".getBytes()).putInt(20240105).putShort((short) 2);
        assertArrayEquals(expected.array(), new DdxTableCodec().encode(new SocketContext(), request));

        ByteBuffer answer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // Two rows of an int date and an int ddx, eight bytes each, decoded in arrival order.
        answer.putInt(20240104).putInt(-35).putInt(20240105).putInt(120);
        List<DataBundle> table = new DdxTableCodec().decode(new SocketContext(), answer.array()).get(DdxTableCodec.tableDataField);
        assertEquals(2, table.size());
        assertEquals(20240105, (int) table.get(1).get(DdxTableCodec.dateField));
        assertEquals(-35, (int) table.get(0).get(DdxTableCodec.ddxField));
    }

    @Test
    public void mergeReplacesTheSharedDateAndKeepsRowsInDateOrder() {
        int[][] old = DdxTableCodec.mergeRows(null, rows(1, 2, 3, 4), 2);
        // Marks the old row for date 4, so the merge below shows which copy survives.
        old[3][1] = -1;
        int[][] tail = DdxTableCodec.mergeRows(old, rows(3, 4, 5), 2);
        assertArrayEquals(new int[]{1, 2, 3, 4, 5}, dates(tail));
        assertEquals("the refreshed last day wins", 40, tail[3][1]);

        // New rows go in front of existing ones: 3 and 4 are added ahead, and the shared 5 appears
        // once.
        int[][] head = DdxTableCodec.mergeRows(DdxTableCodec.mergeRows(null, rows(5, 6, 7), 2), rows(3, 4, 5), 2);
        assertArrayEquals(new int[]{3, 4, 5, 6, 7}, dates(head));

        // assertEquals on arrays compares identity, so merging an empty list must return the very
        // same array.
        assertEquals(old, DdxTableCodec.mergeRows(old, new ArrayList<>(), 2));
    }

    @Test
    public void mergeOntoTheTailKeepsTheLatestRowsWithinTheCap() {
        // Dates 1 and 2 fall away, and only 4 to 7 remain.
        int[][] tail = DdxTableCodec.mergeRows(DdxTableCodec.mergeRows(null, rows(1, 2), 2), rows(3, 4, 5, 6, 7), 2);
        assertArrayEquals(new int[]{4, 5, 6, 7}, dates(tail));
    }

    @Test
    public void mergeInFrontKeepsTheOldRowsFromTheLastNewDate() {
        // Old 5 is dropped because it lies before the last new date, 6, while old 7 after it
        // stays; 6 comes from the new rows.
        int[][] head = DdxTableCodec.mergeRows(DdxTableCodec.mergeRows(null, rows(5, 6, 7), 2), rows(3, 4, 6), 2);
        assertArrayEquals(new int[]{3, 4, 6, 7}, dates(head));
    }
}
