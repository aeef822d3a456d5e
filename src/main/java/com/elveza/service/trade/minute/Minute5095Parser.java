/*
 * Checks that a 5095 minute-line response belongs to the caller's request and stock, then copies
 * its rows into a long[n][5] table of time, price, volume, amount and count stored on the
 * MinuteData. Only a non-push (first) response sets the total and previous counts, and later push
 * responses rely on that stored total being positive. For push rows, any missing field is filled
 * from the caller's last held row, so the caller must pass its current table and row count.
 */
package com.elveza.service.trade.minute;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.data.MinuteData;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5095.Protocol5095;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;

import java.lang.reflect.Array;
import java.util.List;

public class Minute5095Parser {
    public static boolean parseMinuteData(MinuteData minuteData, Job job, int reqId, String codeWithMarket, long[][] pushMinuteParts, int partCount) {
        DataBundle mapData = job.getResponse();
        if (mapData == null || minuteData == null || StringUtils.isEmpty(codeWithMarket)) {
            Logger.e("HQRespPackage5095", "P5095 response>>>respMapData=" + mapData + ";minuteData=" + minuteData + ";codeWithMarket=" + codeWithMarket);
            return false;
        }
        // A response for another request id is rejected before any other field is read, so a late
        // reply to an earlier request cannot overwrite current data.
        int respReqId = mapData.get(Protocol5095.REQ_ID).intValue();
        if (respReqId != reqId) {
            Logger.e("HQRespPackage5095", "P5095 response>>>respReqId=" + respReqId + ";reqId=" + reqId);
            return false;
        }
        int totalCnt;
        int preCount;
        String requestCode = mapData.get(Protocol5095.REQUEST_CODE);
        Logger.e("HQRespPackage5095", "P5095 response>>>requestCode=" + requestCode + ";codeWithMarket=" + codeWithMarket);
        if (!codeWithMarket.equals(requestCode)) {
            return false;
        }
        // Push packages skip this block and keep the totals from an earlier non-push response; if
        // none has set a positive total yet, the check below returns false.
        boolean isPushPackage = mapData.get(ExtraField.PUSH_FLAG).isPush();
        if (!isPushPackage) {
            totalCnt = 0;
            preCount = 0;
            if (mapData.get(Protocol5095.TOTAL_COUNT) != null) {
                totalCnt = mapData.get(Protocol5095.TOTAL_COUNT).intValue();
            }
            if (mapData.get(Protocol5095.PRE_COUNT) != null) {
                preCount = mapData.get(Protocol5095.PRE_COUNT).intValue();
            }
            // Missing counts stay 0, and a negative previous count is clamped, e.g. -3 becomes 0.
            minuteData.setPreCount(Math.max(0, preCount));
            minuteData.setTotalCount(totalCnt);
            Logger.debug("HQRespPackage5095", "P5095 first response>>>totalCnt=" + totalCnt + ";preCount=" + preCount);
        }
        if (minuteData.getTotalCount() <= 0) {
            Logger.e("HQRespPackage5095", "P5095 response>>>minuteData=" + minuteData);
            return false;
        }
        List<DataBundle> valueListData = mapData.get(Protocol5095.DATA_LIST);
        if (valueListData == null) {
            return false;
        }
        // The row count is the smaller of the stored total and the list size, e.g. total 240 with
        // 5 rows gives 5, and 300 rows against total 240 gives 240 with the extra rows ignored.
        long[][] minuteParts = (long[][]) Array.newInstance(long.class, Math.min(minuteData.getTotalCount(), valueListData.size()), 5);
        minuteData.setCount(minuteParts.length);
        Logger.debug("HQRespPackage5095", "P5095 response>>>isPushPackage=" + isPushPackage + ";totalCnt=" + minuteData.getTotalCount() + ";dataList.size()=" + valueListData.size() + ";count=" + minuteData.getCount());
        for (int i = 0; i < minuteParts.length; i++) {
            DataBundle valueMapData = valueListData.get(i);
            Integer timeData = valueMapData.get(Protocol5095.TIME);
            Long priceData = valueMapData.get(Protocol5095.PRICE);
            Long volumeData = valueMapData.get(Protocol5095.VOLUME);
            Long amountData = valueMapData.get(Protocol5095.AMOUNT);
            Long countData = valueMapData.get(Protocol5095.COUNT);
            if (isPushPackage) {
                // missing push fields fall back to the last known minute entry (index partCount - 1),
                // or stay 0 when no row is held
                long[] last = pushMinuteParts != null && partCount > 0 && pushMinuteParts.length >= partCount
                        ? pushMinuteParts[partCount - 1] : new long[5];
                minuteParts[i][0] = timeData == null ? last[0] : timeData.intValue();
                // Received prices are scaled by 10, e.g. 1234 becomes 12340, while a fallback
                // value is copied as is without scaling.
                minuteParts[i][1] = priceData == null ? last[1] : priceData.longValue() * 10;
                minuteParts[i][2] = volumeData == null ? last[2] : volumeData.longValue();
                minuteParts[i][3] = amountData == null ? last[3] : amountData.longValue();
                minuteParts[i][4] = countData == null ? last[4] : countData.longValue();
            } else {
                // Non-push rows must carry all five fields, since each is unboxed directly.
                minuteParts[i][0] = timeData.intValue();
                minuteParts[i][1] = priceData.longValue() * 10;
                minuteParts[i][2] = volumeData.longValue();
                minuteParts[i][3] = amountData.longValue();
                minuteParts[i][4] = countData.longValue();
            }
        }
        // The table is replaced only after every row is parsed; an early false return leaves the
        // old data, though counts set above for a first response stay changed.
        minuteData.setData(minuteParts);
        return true;
    }
}
