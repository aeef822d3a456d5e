/*
 * Fills a caller-owned MinuteData from a 5523 response and returns true only when rows were
 * written. The reply must match the caller's request id and market code. A non-push reply then
 * resets totalCount and preCount, while a push reply keeps the totals already stored in
 * minuteData, so a push is accepted only once those totals are positive. Rows are five-column long
 * arrays capped at totalCount. For push replies, missing fields are carried over from a row of the
 * caller's previous array pminuteData.
 */
package com.elveza.service.trade.minute;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.bean.MinuteData;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5523.Fields5523;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;

import java.util.List;

public class HqResp5523Parser {

    public static final String TAG = "HQRespPackage5523";

    public static boolean parseMinuteData(MinuteData minuteData, Job job, int reqId, String codeWithMarket,
            long[][] pminuteData, int count) {
        DataBundle respMapData = job.getResponse();
        // If any of these is missing, minuteData is left untouched and the method reports false.
        if (respMapData == null || minuteData == null || StringUtils.isEmpty(codeWithMarket)) {
            Logger.error(TAG,
                    "P5523 response>>>respMapData=" + respMapData + ";minuteData=" + minuteData + ";codeWithMarket="
                            + codeWithMarket);
            return false;
        }
        int respReqId = respMapData.get(Fields5523.REQ_ID);
        if (respReqId != reqId) {
            Logger.error(TAG, "P5523 response>>>respReqId=" + respReqId + ";reqId=" + reqId);
            return false;
        }
        String requestCode = respMapData.get(Fields5523.REQUEST_CODE);
        Logger.error(TAG,
                "P5523 response>>>requestCode=" + requestCode + ";codeWithMarket=" + codeWithMarket);
        if (!codeWithMarket.equals(requestCode)) {
            // 判断是否是这个功能的
            return false;
        }
        boolean isPush = respMapData.get(ExtraField.PUSH_FLAG).isPush();
        if (!isPush) {
            // 总条数
            int totalCnt = respMapData.get(Fields5523.TOTAL_COUNT) != null
                    ? respMapData.get(Fields5523.TOTAL_COUNT) : 0;
            // 返回之前啊以及有的数据条数
            int sPreCount = respMapData.get(Fields5523.PRE_COUNT) != null
                    ? respMapData.get(Fields5523.PRE_COUNT) : 0;
            // The server's pre-count is reduced by one before storing, e.g. 5 becomes 4 while 0
            // stays 0; Math.max keeps a negative value from the server at 0.
            if (sPreCount > 0) {
                sPreCount -= 1;
            }
            minuteData.setPreCount(Math.max(0, sPreCount));
            minuteData.setTotalCount(totalCnt);
            Logger.info(TAG, "P5523 first response>>>totalCnt=" + totalCnt + ";preCount=" + sPreCount);
        }
        // For push replies this tests the total left by an earlier non-push reply on the same
        // object.
        if (minuteData.getTotalCount() <= 0) {
            Logger.error(TAG, "P5523 response>>>minuteData=" + minuteData);
            return false;
        }
        List<DataBundle> dataList = respMapData.get(Fields5523.DATA_LIST);
        if (dataList == null) {
            return false;
        }
        // 每条数据包含五个值
        long[][] data = new long[Math.min(minuteData.getTotalCount(), dataList.size())][5];
        minuteData.setCount(data.length);
        Logger.info(TAG, "P5523 response>>>isPushPackage=" + isPush + ";totalCnt=" + minuteData.getTotalCount()
                + ";dataList.size()=" + dataList.size() + ";count=" + minuteData.getCount());
        Integer slot0;
        Long slot1, slot2, slot3, slot4;
        for (int i = 0; i < data.length; i++) {
            DataBundle dataMap = dataList.get(i);
            slot0 = dataMap.get(Fields5523.ITEM_SLOT0);
            slot1 = dataMap.get(Fields5523.ITEM_SLOT1);
            slot2 = dataMap.get(Fields5523.ITEM_SLOT2);
            slot3 = dataMap.get(Fields5523.ITEM_SLOT3);
            slot4 = dataMap.get(Fields5523.ITEM_SLOT4);
            // Push items may leave fields null. A null field takes its value from row count - 1 of
            // pminuteData; when pminuteData holds no such row, it stays 0.
            if (isPush) {
                // The fallback row is pminuteData[count - 1], e.g. count 120 picks index 119. Its
                // values are copied as stored, so slot1 taken from it is not multiplied by ten
                // again.
                long[] last = pminuteData != null && count > 0 && pminuteData.length >= count
                        ? pminuteData[count - 1] : new long[5];
                data[i][0] = slot0 == null ? last[0] : slot0;
                data[i][1] = slot1 == null ? last[1] : slot1 * 10;
                data[i][2] = slot2 == null ? last[2] : slot2;
                data[i][3] = slot3 == null ? last[3] : slot3;
                data[i][4] = slot4 == null ? last[4] : slot4;
            } else {
                // slot0是Integer类型的，如果为null会报nullPointer异常
                data[i][0] = slot0;
                // In full replies every field must be present, and the second value is scaled by
                // ten as in the push branch.
                data[i][1] = slot1 * 10;
                data[i][2] = slot2;
                data[i][3] = slot3;
                data[i][4] = slot4;
            }

        }
        minuteData.setData(data);
        return true;

    }

}
