/*
 * Turns a 5513 response held by a finished Job into a MinuteData whose rows are five-column long
 * arrays, with preCount fixed at 0 and totalCount taken from the response. A null response, or one
 * whose request id differs from the caller's, yields null. A non-positive total yields a
 * MinuteData with no rows set.
 */
package com.elveza.service.trade.minute;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.bean.MinuteData;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5513.Fields5513;
import com.elveza.android.util.log.Logger;

import java.util.List;

public class HqResp5513Parser {

    public static final String TAG = "HQRespPackage5513";

    public static MinuteData parseFirstResponse(Job job, int reqId) {
        DataBundle respMapData = job.getResponse();
        if (respMapData == null) {
            Logger.debug(TAG, "5513 first response...respMapData=");
            return null;
        }
        // Matching the request id keeps a reply to a different request from being parsed as this
        // one.
        int respReqId = respMapData.get(Fields5513.REQ_ID);

        if (respReqId != reqId) {
            Logger.debug(TAG, "5513 first response...respReqId=" + respReqId + ",reqId="
                    + reqId);
            return null;
        }
        // The push flag is only logged here; push and non-push responses are parsed the same way.
        boolean isPush = respMapData.get(ExtraField.PUSH_FLAG).isPush();

        // 总条数
        int totalCnt = respMapData.get(Fields5513.TOTAL_COUNT) != null
                ? respMapData.get(Fields5513.TOTAL_COUNT) : 0;

        // 返回之前啊以及有的数据条数
        MinuteData minuteData = new MinuteData();
        minuteData.setPreCount(0);
        minuteData.setTotalCount(totalCnt);

        Logger.debug(TAG, "5513 first response...=" + totalCnt);
        Logger.info(TAG, "isPushPackage = " + isPush + ">>>totalCnt=" + totalCnt);

        if (minuteData.getTotalCount() <= 0) {
            return minuteData;
        }

        // Every list entry becomes a row, so the row count follows the list size, not totalCnt.
        List<DataBundle> dataList = respMapData.get(Fields5513.DATA_LIST);
        minuteData.setCount(dataList.size());

        // 每条数据包含五个值
        long[][] data = new long[dataList.size()][5];

        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            DataBundle dataMap = dataList.get(i);
            data[i][0] = dataMap.get(Fields5513.ITEM_SLOT0);
            // The second value is stored scaled by ten, e.g. 123 in the response becomes 1230.
            data[i][1] = dataMap.get(Fields5513.ITEM_SLOT1) * 10;
            data[i][2] = dataMap.get(Fields5513.ITEM_SLOT2);
            data[i][3] = dataMap.get(Fields5513.ITEM_SLOT3);
            data[i][4] = dataMap.get(Fields5513.ITEM_SLOT4);
        }
        minuteData.setData(data);
        return minuteData;
    }
}
