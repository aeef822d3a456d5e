/*
 * Fills a caller-owned MinuteData from a 5529 response in the same way as the 5523 parser, except
 * that the total is reduced by a caller-supplied offset and preCount is always 0 for non-push
 * replies. It returns false when the response, target or code is missing, when the request id or
 * code does not match, when the resulting total is not positive, or when the response has no data
 * list. Push replies reuse the total already stored in minuteData and fill null fields from row
 * count - 1 of pminuteData.
 */
package com.elveza.service.trade.minute;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.bean.MinuteData;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5513.Fields5513;
import com.elveza.android.sdk.net.socket.protocol.p5529.Fields5529;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;

import java.util.List;

public class HqResp5529Parser {

    public static final String TAG = "HQRespPackage5529";

    public static boolean parseMinuteDataWithOffset(MinuteData minuteData, Job job, int reqId,
            String codeWithMarket, long[][] pminuteData, int count, int rawOffset) {
        DataBundle respMapData = job.getResponse();
        if (respMapData == null || minuteData == null || StringUtils.isEmpty(codeWithMarket)) {
            Logger.error(TAG,
                    "P5529 response>>>respMapData=" + respMapData + ";minuteData=" + minuteData + ";codeWithMarket="
                            + codeWithMarket);
            return false;
        }
        int respReqId = respMapData.get(Fields5529.REQ_ID);
        if (respReqId != reqId) {
            Logger.error(TAG, "P5529 response>>>respReqId=" + respReqId + ";reqId=" + reqId);
            return false;
        }
        String requestCode = respMapData.get(Fields5529.REQUEST_CODE);
        Logger.error(TAG,
                "P5529 response>>>requestCode=" + requestCode + ";codeWithMarket=" + codeWithMarket);
        if (!codeWithMarket.equals(requestCode)) {
            return false;
        }
        boolean isPush = respMapData.get(ExtraField.PUSH_FLAG).isPush();
        if (!isPush) {
            // 原始总条数
            int rawTotal = respMapData.get(Fields5529.RAW_TOTAL) != null ? respMapData.get(Fields5529.RAW_TOTAL) : 0;
            // 去掉偏移后的总条数
            int newTotalCount = Math.max(0, rawTotal - Math.max(0, rawOffset));
            minuteData.setPreCount(0);
            minuteData.setTotalCount(newTotalCount);
            Logger.debug(TAG,
                    "P5529 first response>>>rawTotal count=" + rawTotal + ";newTotalCount=" + minuteData.getTotalCount()
                            + ";preCount=" + 0);
        }
        // A push reply depends on a positive total left here by an earlier non-push reply.
        if (minuteData.getTotalCount() <= 0) {
            Logger.error(TAG, "P5529 response>>>minuteData=" + minuteData);
            return false;
        }
        List<DataBundle> dataList = respMapData.get(Fields5529.DATA_LIST);
        if (dataList == null) {
            return false;
        }
        // 每条数据包含五个值
        long[][] data = new long[Math.min(minuteData.getTotalCount(), dataList.size())][5];
        minuteData.setCount(data.length);
        Logger.info(TAG, "P5529 response>>>isPushPackage=" + isPush + ";totalCnt=" + minuteData.getTotalCount()
                + ";dataList.size()=" + dataList.size() + ";count=" + minuteData.getCount());
        Integer slot0;
        Long slot1, slot2, slot3, slot4;
        for (int i = 0; i < data.length; i++) {
            DataBundle dataMap = dataList.get(i);
            // Row fields are read with the Fields5513 slot keys.
            slot0 = dataMap.get(Fields5513.ITEM_SLOT0);
            slot1 = dataMap.get(Fields5513.ITEM_SLOT1);
            slot2 = dataMap.get(Fields5513.ITEM_SLOT2);
            slot3 = dataMap.get(Fields5513.ITEM_SLOT3);
            slot4 = dataMap.get(Fields5513.ITEM_SLOT4);
            // Push items may leave fields null. A null field is filled from row count - 1 of
            // pminuteData; when pminuteData holds no such row, it stays 0.
            if (isPush) {
                // When pminuteData is null, count is 0, or the array is shorter than count, the
                // fallback row is all zeros.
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
                // Full replies need every field present, and the second value is multiplied by
                // ten.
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
